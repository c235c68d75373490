/*
 * Loads a drawable resource and tints it with a colour resource. The id overload returns null for
 * id 0 and otherwise passes the loaded drawable to the drawable overload. That overload leaves the
 * drawable untouched when it is null or the colour id is 0, and it returns the reference it was
 * given.
 */
package com.e_i.presse.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    public static Drawable tintDrawable(@NonNull Context context,
                                        @DrawableRes int drawableId, @ColorRes int colorResId) {
        Drawable drawable = null;
        if (drawableId != 0) {
            drawable = ContextCompat.getDrawable(context, drawableId);
            drawable = tintDrawable(context, drawable, colorResId);
        }
        return drawable;
    }

    public static Drawable tintDrawable(@NonNull Context context, Drawable drawable, @ColorRes int colorResId) {
        if (drawable != null && colorResId != 0) {
            // mutate gives the drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(context, colorResId));
            drawable.invalidateSelf();
        }

        return drawable;
    }
}
