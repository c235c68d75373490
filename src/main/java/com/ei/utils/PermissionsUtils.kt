/*
 * Turns an rxpermissions2 Permission into a label for users. It looks up the permission by name
 * and prefers the label of its permission group, falling back to the permission's own label.
 */
package com.ei.utils

import android.content.pm.PackageManager
import com.ei.extensions.getAppString
import com.ei.extensions.getEiApplication
import com.tbruyelle.rxpermissions2.Permission

fun Permission.getUserReadableName(): CharSequence{
    val packageManager = getEiApplication().packageManager
    val permissionInfo = packageManager.getPermissionInfo(name, 0)

    // An unknown group name, like a permission with no group, leaves groupInfo null, and a
    // labelRes of 0 also skips to the permission label.
    val groupInfo = permissionInfo.group?.let {
        try {
            packageManager.getPermissionGroupInfo(it, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
    val groupLabel = groupInfo?.labelRes?.takeIf { it > 0 }?.let { getAppString(it) }
    return groupLabel ?: permissionInfo.loadLabel(packageManager)
}
