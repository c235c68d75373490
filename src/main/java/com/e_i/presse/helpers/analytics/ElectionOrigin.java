package com.e_i.presse.helpers.analytics;

/**
 * This enum contains all the possible entry point of the analytics tunnels for the election mode.
 */
public enum ElectionOrigin {
    /** The entry point is the banner */
    BANNER,
    /** The entry point is the settings menu */
    SETTINGS_MENU,
    /** The entry point is a link coming from the content */
    CONTENT_LINK,
    /** The entry point is the pop-up */
    POP_UP
    ;
}
