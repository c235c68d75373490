/*
 * Builds the home screen so the application and its crash reporter are in place, logs a crash
 * through LogHelper, and polls the stub's received reports until one has CUSTOM_DATA containing
 * the three logged words joined by spaces.
 */
package com.e_i.presse.helpers.log;

import static com.e_i.presse.TestUtils.await;

import com.e_i.presse.Backend;
import com.e_i.presse.BackendAppTest;
import com.e_i.presse.stubserver.BackendServer;
import com.e_i.presse.view.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reports. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends BackendAppTest {

    /** A report logged by the app reaches the backend's logcrash through the crash reporter the application sets up. */
    @Test
    public void loggedCrashReachesTheBackend() {
        Screens.home();
        // Returns the server already started for this class, not a new one.
        BackendServer backend = Backend.start();
        LogHelper.logCrash("lecteur", "page", "absente");
        // String.valueOf turns a report without CUSTOM_DATA into "null" instead of throwing.
        await(() -> backend.crashReports().stream().anyMatch(r -> String.valueOf(r.get("CUSTOM_DATA")).contains("lecteur page absente")));
    }
}
