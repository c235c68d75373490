/*
 * Exposes the View background extensions from ViewExtensions to Java callers through the companion
 * object, passing the arguments straight through.
 */
package com.ei.extensions

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes

class JavaCompatView {
    companion object {

        fun setBackgroundKeepPadding(view: View, background: Drawable?) {
            return view.setBackgroundKeepPadding(background)
        }

        fun setBackgroundResourceCompat(view: View, @DrawableRes resId: Int) {
            return view.setBackgroundResourceCompat(resId)
        }
    }
}
