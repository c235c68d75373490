// Stand-in for the in-house ACRA 4.x fork: sets up the error reporter that collects crash reports and
// posts them to the configured form URI.
package org.acra;

import android.app.Application;

import org.acra.annotation.ReportsCrashes;

public final class ACRA {
    private static final ErrorReporter errorReporter = new ErrorReporter();
    private static ACRAConfiguration config;

    private ACRA() {
    }

    public static ACRAConfiguration getNewDefaultConfig(Application application) {
        return new ACRAConfiguration(application.getClass().getAnnotation(ReportsCrashes.class));
    }

    public static void setConfig(ACRAConfiguration configuration) {
        config = configuration;
    }

    /** Reports are sent only once this has run; until then the reporter drops them. */
    public static void init(Application application) {
        errorReporter.init(application, config != null ? config : getNewDefaultConfig(application));
    }

    public static ErrorReporter getErrorReporter() {
        return errorReporter;
    }
}
