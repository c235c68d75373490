/*
 * Exposes the Drawable tint extension as a companion-object call usable from Java.
 */
package com.ei.extensions

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class JavaCompat {
    companion object {

        fun drawableTint(drawable: Drawable, @ColorInt color: Int): Drawable {
            return drawable.tint(color)
        }
    }
}
