/*
 * Produces a tinted copy: a new ARGB_8888 bitmap of equal size is drawn from the source through a
 * SRC_IN filter, so the source's alpha shape is kept in the given color.
 */
package com.ei.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.annotation.ColorInt

fun Bitmap.tintBitmap(@ColorInt color: Int): Bitmap {
    Paint().apply {
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }.let { p ->
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).drawBitmap(this@tintBitmap, 0.0f, 0.0f, p)
        }
    }
}
