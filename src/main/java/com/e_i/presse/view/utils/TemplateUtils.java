/*
 * Turns a display zoom factor into one of five zoom level names, prefixed with a device marker for
 * tablets, so callers get a single string such as "tablet zoom3".
 */
package com.e_i.presse.view.utils;

/**
 * Method used to manage the different operation concerning the templates and the different zoom
 * level of the application
 */
public class TemplateUtils {
    // region VARIABLES
    public static final String DEVICE_TABLET = "tablet ";
    public static final String FIRST_ZOOM_LEVEL = "zoom1";
    public static final String SECOND_ZOOM_LEVEL = "zoom2";
    public static final String THIRD_ZOOM_LEVEL = "zoom3";
    public static final String FOURTH_ZOOM_LEVEL = "zoom4";
    public static final String FIFTH_ZOOM_LEVEL = "zoom5";
    // endregion

    // region METHODS
    public static String getDeviceAndZoomLevel(boolean isTablet, float zoomLevel) {
        // The tablet marker ends with a space, so a tablet at 1.3 gives "tablet zoom3" while a
        // phone gets just "zoom3".
        return (isTablet ? DEVICE_TABLET : "") + TemplateUtils.convertZoomLevelToString(zoomLevel);
    }

    public static String convertZoomLevelToString(Float zoomLevel) {
        String convertedZoomLevel = TemplateUtils.FIRST_ZOOM_LEVEL;

        // Zero and any factor below 1.15 keep zoom1; unboxing the Float here means the argument
        // must not be null.
        if (zoomLevel != 0.0) {
            // Thresholds are tested from highest down, so the first match wins: 1.5 fails 1.6 but
            // passes 1.45, giving zoom4.
            if (zoomLevel >= 1.6f) {
                convertedZoomLevel = TemplateUtils.FIFTH_ZOOM_LEVEL;
            } else if (zoomLevel >= 1.45f) {
                convertedZoomLevel = TemplateUtils.FOURTH_ZOOM_LEVEL;
            } else if (zoomLevel >= 1.3f) {
                convertedZoomLevel = TemplateUtils.THIRD_ZOOM_LEVEL;
            } else if (zoomLevel >= 1.15f) {
                convertedZoomLevel = TemplateUtils.SECOND_ZOOM_LEVEL;
            }
        }

        return convertedZoomLevel;
    }
    // endregion
}
