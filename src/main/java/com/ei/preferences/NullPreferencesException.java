/*
 * Checked exception with a fixed message, so callers must catch or declare it.
 */
package com.ei.preferences;

/**
 * Thrown when the preferences are read before any EIPreferences has been created.
 */
public class NullPreferencesException extends Exception {

    public NullPreferencesException() {
        super("Preferences were not instantiated");
    }
}
