/*
 * Tells whether a touch-exploring screen reader is on and sends spoken announcements. The
 * AccessibilityManager is read anew on each call.
 */
package com.ei.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.ei.EIApplication

/**
 * State of the screen reader (TalkBack) and spoken announcements.
 */
object AccessibilityUtils {

    /**
     * Null when the resources context is null or the service is missing.
     */
    private val manager: AccessibilityManager?
        get() = EIApplication.getResourcesContext()?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager

    /**
     * True only while a screen reader explores the screen by touch; false before the application
     * exists.
     */
    fun isEnabled(): Boolean {
        val accessibilityManager = manager ?: return false
        // Accessibility turned on without touch exploration, for example by a switch service
        // alone, gives false.
        return accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
    }

    /**
     * Has the screen reader speak the text; nothing happens when accessibility is off.
     */
    fun announceForAccessibility(text: String) {
        val accessibilityManager = manager ?: return
        // sendAccessibilityEvent throws IllegalStateException when accessibility is off, hence the
        // check.
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(text)
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }
}
