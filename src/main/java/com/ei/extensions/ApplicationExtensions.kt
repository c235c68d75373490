/*
 * Shortcuts that resolve strings and the application object through the EIApplication singleton.
 */
package com.ei.extensions

import androidx.annotation.StringRes
import com.ei.EIApplication

fun getAppString(@StringRes res: Int): String {
    return EIApplication.getApplication().getString(res)
}

fun getEiApplication(): EIApplication = EIApplication.getApplication()
