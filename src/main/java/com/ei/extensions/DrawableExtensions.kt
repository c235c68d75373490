/*
 * Tints a drawable in place after mutate(), so other drawables sharing its state keep their color.
 */
package com.ei.extensions

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

fun Drawable.tint(@ColorInt color: Int): Drawable = this.mutate().apply {
    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}
