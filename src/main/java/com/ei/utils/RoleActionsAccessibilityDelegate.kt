/*
 * Accessibility delegate that gives a view a custom role description and a fixed set of actions.
 * The secondary constructors wrap one action in a list, or build a click action whose spoken label
 * is clickDescription.
 */
package com.ei.utils

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

open class RoleActionsAccessibilityDelegate(
    private val roleDescription: CharSequence?,
    private val accessibilityActions: List<AccessibilityActionCompat>?
) : AccessibilityDelegateCompat() {

    constructor(roleDescription: CharSequence?, accessibilityAction: AccessibilityActionCompat) : this(
        roleDescription,
        listOf(accessibilityAction)
    )

    constructor(roleDescription: CharSequence?, clickDescription: String?) : this(
        roleDescription,
        AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, clickDescription)
    )

    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        // The class name is emptied so that services don't announce the view's widget type, which
        // leaves the role to roleDescription.
        info.className = ""
        roleDescription?.let{
            info.roleDescription = it
        }
        accessibilityActions?.forEach {
            info.addAction(it)
        }
    }
}
