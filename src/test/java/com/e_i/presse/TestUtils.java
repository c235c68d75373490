/*
 * Holds two helpers for tests: await polls a condition and runs pending main-looper work between
 * polls, failing after 10 s; resetPicasso clears Picasso's static instance by reflection.
 */
package com.e_i.presse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the main looper and the app's executor threads work until a condition holds (at most 10 s).
 */
public final class TestUtils {

    private TestUtils() {
    }

    public static void await(BooleanSupplier condition) {
        // The deadline is fixed once; a condition that is already true returns at once without
        // idling the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Idling runs whatever the executor threads posted to the main looper; the 50 ms sleep
            // gives those threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * For an @After: Picasso's singleton outlives the test's application, and the next application's onCreate sets it
     * again (which Picasso refuses).
     */
    public static void resetPicasso() throws ReflectiveOperationException {
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The field is static, so the target object is null; clearing it lets the next application
        // install its own instance.
        singleton.set(null, null);
    }
}
