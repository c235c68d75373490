/*
 * Bit flags for a call, each a distinct power of two, so they combine with | and the static
 * helpers test them independently.
 */
package com.ei.webservice;

/**
 * Flags of a main web service call, combined with '|': what the screen does while the call runs
 * and when it fails.
 */
public class WebServiceCallPolicy {

    /** Show the loading dialog while the call runs. */
    public static final int HANDLE_LOADING = 1;
    /** Show the error message when the call fails. */
    public static final int HANDLE_ERRORS = 1 << 1;
    /** Block the UI while the call runs. */
    public static final int BLOCK_UI = 1 << 2;
    /** Go back to the previous screen when the call fails. */
    public static final int DO_BACK_ON_ERROR = 1 << 3;
    /** Do not replace the screen with the reload view when the call fails. */
    public static final int IGNORE_RELOAD_VIEW = 1 << 4;

    /**
     * For example, HANDLE_LOADING | HANDLE_ERRORS is 3, so handleLoading(3) and handleErrors(3)
     * are true while blockUI(3) is false.
     */
    public static boolean handleLoading(int flags) {
        return (flags & HANDLE_LOADING) != 0;
    }

    public static boolean handleErrors(int flags) {
        return (flags & HANDLE_ERRORS) != 0;
    }

    public static boolean blockUI(int flags) {
        return (flags & BLOCK_UI) != 0;
    }

    public static boolean doBackOnError(int flags) {
        return (flags & DO_BACK_ON_ERROR) != 0;
    }

    /**
     * A flags value of 0 makes every one of these tests false.
     */
    public static boolean ignoreReloadView(int flags) {
        return (flags & IGNORE_RELOAD_VIEW) != 0;
    }
}
