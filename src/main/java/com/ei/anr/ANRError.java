/*
 * An Error whose message gives the blocking threshold in milliseconds. Its stack trace is replaced
 * by the main thread's, so the report points at the blocked code.
 */
package com.ei.anr;

/**
 * Reports an Application Not Responding state; its stack trace is the one of the blocked main
 * thread.
 */
public class ANRError extends Error {

    public ANRError(long blockedMs, StackTraceElement[] mainThreadStackTrace) {
        super("Main thread blocked for more than " + blockedMs + " ms");
        setStackTrace(mainThreadStackTrace);
    }
}
