// Stand-in for the Smart Display SDK 7.x core: only the configuration error type the app catches.
package com.smartadserver.android.coresdk.util;

public class SCSConfiguration {
    public static class ConfigurationException extends Exception {
        public ConfigurationException(String message) {
            super(message);
        }
    }
}
