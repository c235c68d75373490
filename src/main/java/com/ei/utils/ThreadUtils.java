/*
 * Checks for the main thread and dispatches work to it through one shared Handler on the main
 * looper.
 */
package com.ei.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // Runs synchronously on the main thread; when posted, it runs later and the caller
            // does not wait.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
