// Stand-in for the AT Internet tracker: holds the visitor's privacy mode and the parameters kept in
// hits under a restricted mode.
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Privacy {
    public enum VisitorMode { OptIn, OptOut, Exempt }

    /**
     * Only stored; Screen.sendView never reads it, unlike the AT Internet tracker, which applies
     * the mode to the hits it sends.
     */
    private static VisitorMode visitorMode = VisitorMode.OptIn;
    private static final Map<String, List<String>> includeBuffers = new HashMap<>();

    private Privacy() {
    }

    public static void setVisitorOptOut() {
        visitorMode = VisitorMode.OptOut;
    }

    public static void setVisitorOptIn() {
        visitorMode = VisitorMode.OptIn;
    }

    public static void setVisitorMode(VisitorMode mode) {
        visitorMode = mode;
    }

    public static void extendIncludeBuffer(String... keys) {
        extendIncludeBufferForVisitorMode(VisitorMode.Exempt.name(), keys);
    }

    public static void extendIncludeBufferForVisitorMode(String visitorMode, String... keys) {
        List<String> buffer = includeBuffers.get(visitorMode);
        if (buffer == null) {
            buffer = new ArrayList<>();
            includeBuffers.put(visitorMode, buffer);
        }
        buffer.addAll(Arrays.asList(keys));
    }
}
