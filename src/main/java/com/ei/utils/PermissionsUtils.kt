package com.ei.utils

import com.ei.extensions.getAppString
import com.ei.extensions.getEiApplication
import com.tbruyelle.rxpermissions2.Permission

/**
 * Prefers the label of the permission's group and falls back to the permission's own label when
 * the group has no label resource.
 */
fun Permission.getUserReadableName(): CharSequence{
    val packageManager = getEiApplication().packageManager
    val permissionInfo = packageManager.getPermissionInfo(name, 0)

    val groupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group ?: "", 0)
    val groupLabel = groupInfo.labelRes.takeIf { it > 0 }?.let { getAppString(it) }
    return groupLabel ?: permissionInfo.loadLabel(packageManager)
}
