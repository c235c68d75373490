/*
 * Exposes the Bitmap tint extension as a companion-object call usable from Java.
 */
package com.ei.extensions

import android.graphics.Bitmap
import androidx.annotation.ColorInt

class JavaCompatBitmap {
    companion object {

        fun getTintedBitmap(bitmap: Bitmap, @ColorInt color: Int): Bitmap {
            return bitmap.tintBitmap(color)
        }
    }
}
