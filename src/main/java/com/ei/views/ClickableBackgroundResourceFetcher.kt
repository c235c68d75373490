/*
 * Resolves the theme attribute selectableItemBackground to a drawable resource id, either from a
 * given context on each call or once, lazily, from the application's resources context.
 */
package com.ei.views

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DrawableRes
import com.ei.EIApplication

object ClickableBackgroundResourceFetcher {

    @DrawableRes
    fun getContextSpecificSelectableItemRes(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)

        return value.resourceId
    }

    val defaultSelectableItemRes: Int by lazy {
        val value = TypedValue()
        val context = EIApplication.getResourcesContext()

        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)

        value.resourceId
    }

}
