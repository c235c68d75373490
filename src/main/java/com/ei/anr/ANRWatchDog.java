/*
 * A background thread checks that the main thread is responsive. It posts ticker through
 * mainHandler, sleeps timeoutMs, and if the ticker has not run by then, the main looper was busy
 * the whole time. The volatile tickHandled flag is the only state the two threads share. The
 * thread runs until it is interrupted.
 */
package com.ei.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ei.utils.Log;

/**
 * Thread that posts a tick to the main thread every interval; a tick still pending after the
 * interval means the main thread is blocked, and the listener is told once per blocking.
 */
public class ANRWatchDog extends Thread {

    public static final long DEFAULT_ANR_TIMEOUT_MS = 5000L;

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final long timeoutMs;
    public ANRListener anrListener;
    /**
     * True at the start, so the first loop posts a tick.
     */
    public volatile boolean tickHandled = true;

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tickHandled = true;
        }
    };

    public ANRWatchDog() {
        this(DEFAULT_ANR_TIMEOUT_MS);
    }

    public ANRWatchDog(long timeoutMs) {
        super("ANR-WatchDog");
        this.timeoutMs = timeoutMs;
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        this.anrListener = listener;
        return this;
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            // No new tick is posted while one is still pending, so a long block gives a single
            // report until the main thread runs the tick again.
            if (tickHandled) {
                reported = false;
                tickHandled = false;
                mainHandler.post(ticker);
            }
            try {
                // With the default 5000 ms, only a block of at least 5 s can be reported. A block
                // lasting between one and two intervals may be missed, depending on when it starts
                // relative to the tick.
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                // Interrupting the thread ends it, both during the sleep and between loops.
                return;
            }
            // A debugger stopping the main thread on a breakpoint is not an ANR.
            if (!tickHandled && !reported && !Debug.isDebuggerConnected() && anrListener != null) {
                reported = true;
                Log.w("ANR detected");
                anrListener.onAppNotResponding(new ANRError(timeoutMs, Looper.getMainLooper().getThread().getStackTrace()));
            }
        }
    }
}
