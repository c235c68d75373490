/*
 * Abstract Android Application base whose onCreate publishes the instance in a static field, sets
 * up ACRA crash reporting when a report URL is given, prepares preferences and caches, cookies and
 * the locale, clears the download folder and registers lifecycle callbacks. Subclasses supply the
 * locale, crash-report identity, session manager, preferences, cache cleaning and permission
 * handling. It also keeps a process-wide UI-block flag, remembers the current activity, chooses an
 * OkHttp client with or without certificate pinning, and uses a timer to flag that the app went to
 * background when an activity transition outlasts 2 seconds.
 */
package com.ei;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ei.anr.ANRError;
import com.ei.anr.ANRWatchDog;
import com.ei.controls.activities.EIActivity;
import com.ei.lifecycle.LifecycleComponentsManager;
import com.ei.lifecycle.components.DiagnosisHelperManager;
import com.ei.preferences.EIPreferences;
import com.ei.session.EISessionManager;
import com.ei.utils.Log;
import com.ei.webservice.WebServiceClient;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;

import okhttp3.OkHttpClient;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Silent ACRA mode sends reports without prompting the user; the listed fields are the only ones
 * collected, and the destination URI is set at runtime in initAcra.
 */
@ReportsCrashes(
        mode = ReportingInteractionMode.SILENT,
        formKey = "",
        customReportContent = {
                ReportField.OS,
                ReportField.OS_VERSION,
                ReportField.APP_NAME,
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.MANUFACTURER,
                ReportField.BRAND,
                ReportField.BUILD,
                ReportField.CRASH_CONFIGURATION,
                ReportField.CUSTOM_DATA,
                ReportField.DEVICE_FEATURES,
                ReportField.DEVICE_ID,
                ReportField.DISPLAY,
                ReportField.DUMPSYS_MEMINFO,
                ReportField.ENVIRONMENT,
                ReportField.FILE_PATH,
                ReportField.INITIAL_CONFIGURATION,
                ReportField.INSTALLATION_ID,
                ReportField.IS_SILENT,
                ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL,
                ReportField.PRODUCT,
                ReportField.RADIOLOG,
                ReportField._WSVERSION,
                ReportField.REPORT_ID,
                ReportField.SETTINGS_SECURE,
                ReportField.SETTINGS_SYSTEM,
                ReportField.SHARED_PREFERENCES,
                ReportField.STACK_TRACE,
                ReportField.THREAD_DETAILS,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE,
                ReportField.USER_ID,
                ReportField.USER_NAME
        }
)

public abstract class EIApplication extends Application {

    public static final String LOGCRASH_VERSION = "3";

    public static final String PLATFORM = "AN";

    // Assigned at the start of onCreate; the static accessors return null before that.
    public static EIApplication eiApplication;

    // Filled in onCreate after initSession, so getLocale returns the device default until then.
    public static Locale locale;

    // Shared across all activities: one flag plus the object that last asked for the block.
    public static boolean uiBlocked = false;

    public static Object uiBlockedObject = null;

    // Delay after startDetectBackgroundTransitionTimer before wasInBackground turns true if the
    // timer is not stopped first.
    public final int ACTIVITY_TRANSITION_DURATION_MS = 2000; // 2s max of activity transition
    public boolean wasInBackground;
    public Timer backgroundTransitionTimer;
    public TimerTask backgroundTransitionTimerTask;

    // Created lazily by getUncaughtHandler and then reused.
    public EIUncaughtExceptionHandler eiUncaughtExceptionHandler = null;

    // Cleared by unregisterCurrentActivity only when the same instance unregisters, so a late call
    // from an older activity keeps the newer one.
    public EIActivity currentActivity;

    // The flag is set even with a null activity; a second call replaces the recorded owner object.
    public static void blockUI(Object o, EIActivity activity) {
        uiBlockedObject = o;
        uiBlocked = true;
        if (activity != null) {
            activity.blockUI();
        }
    }

    // Does nothing when not blocked, and does not check which object requested the block.
    public static void freeUI(EIActivity activity) {
        if (uiBlocked) {
            uiBlockedObject = null;
            uiBlocked = false;
            if (activity != null) {
                activity.freeUI();
            }
        }
    }

    public static EIApplication getApplication() {
        return eiApplication;
    }

    public static final Locale getLocale() {
        return locale == null ? Locale.getDefault() : locale;
    }

    // Returns the application itself as Context, so callers depend on onCreate having run.
    public static Context getResourcesContext() {
        return eiApplication;
    }

    public static Object getUiBlockedObject() {
        return uiBlockedObject;
    }

    public static boolean isUiBlocked() {
        return uiBlocked;
    }

    public abstract Locale getApplicationLocale();

    public abstract String getLogcrashAppName();

    @NonNull
    public abstract String getLogcrashURL();

    // Default logcrash values: null for optional fields and the fixed string "1" for the required
    // ones; subclasses override them to report real user data.
    public String getLogcrashUserFullName() {
        return null;
    }

    public abstract String getLogcrashUsername();

    @NonNull
    public String getLogcrashIsUserRoot() {
        return "1";
    }

    @NonNull
    public String getLogcrashIsUserAuthenticated() {
        return "1";
    }

    @NonNull
    public String getLogcrashUserAuthenticationMode() {
        return "1";
    }

    @NonNull
    public String getLogcrashConfirmationMobileEnrollmentStatus() {
        return "1";
    }

    public String getLogcrashUserPreferences() {
        return null;
    }

    public final String getLogCrashVersion() {
        return LOGCRASH_VERSION;
    }

    // Folder relative to getFilesDir(); returning null turns off cleanDownloadProviderPath.
    public abstract String getFileDownloadedProviderPath();

    public Class<? extends EIActivity> getClientPermissionActivity() {
        return null;
    }

    public abstract void onPermissionDenied(FragmentManager fragmentManager, Permission permission);

    public abstract EISessionManager getSessionManager();

    public abstract EIPreferences createPreferences();

    public abstract void cleanCaches();

    // Deletes only direct children of the folder; File.delete fails on non-empty subfolders, so
    // nested content stays.
    public void cleanDownloadProviderPath() {
        if (getFileDownloadedProviderPath() == null) {
            return;
        }

        Log.v("clean downloaded files");
        File downloadFolder = new File(getResourcesContext().getFilesDir(), getFileDownloadedProviderPath());
        if (downloadFolder.isDirectory()) {
            String[] children = downloadFolder.list();
            if (children != null) {
                for (String child : children) {
                    new File(downloadFolder, child).delete();
                }
            }
        }
    }

    public EIActivity getCurrentActivity() {
        return currentActivity;
    }

    public DiagnosisHelperManager getDiagnosisHelperManager() {
        return new DiagnosisHelperManager();
    }

    // Returns a new manager on each call; a subclass returning null skips callback registration in
    // onCreate.
    @Nullable
    public LifecycleComponentsManager getLifecycleComponentsManager() {
        return new LifecycleComponentsManager();
    }

    // Null means no pinning; any non-null map, even empty, makes getOkHttpClient pick the pinned
    // client.
    public HashMap<String, String> getPinsForCertificatePinning() {
        return null;
    }

    public OkHttpClient getOkHttpClient() {
        if (getPinsForCertificatePinning() != null) {
            return getOkHttpClientWithCertificatePinning();
        }
        return getOkHttpClientWithoutCertificatePinning();
    }

    public OkHttpClient getOkHttpClientWithoutCertificatePinning() {
        return updateClientWithInterceptors(WebServiceClient.getClient());
    }

    public OkHttpClient getOkHttpClientWithCertificatePinning() {
        return updateClientWithInterceptors(WebServiceClient.getClientWithCertificatePinning(getPinsForCertificatePinning()));
    }

    // Hook applied to both client variants; the default returns the client unchanged.
    public OkHttpClient updateClientWithInterceptors(OkHttpClient client) {
        return client;
    }

    // The handler captures the default handler present at creation; when reached through initAcra
    // that is after ACRA.init.
    public EIUncaughtExceptionHandler getUncaughtHandler() {
        if (eiUncaughtExceptionHandler == null) {
            eiUncaughtExceptionHandler = new EIUncaughtExceptionHandler();
        }
        return eiUncaughtExceptionHandler;
    }

    public boolean reportANRs() {
        return false;
    }

    // The watchdog sends each ANR as a silent ACRA exception, using "ANR report" as message when
    // the error message is empty.
    public void initANRReporter() {
        // Create service
        new ANRWatchDog()
                .setANRListener(new ANRWatchDog.ANRListener() {
                    @Override
                    public void onAppNotResponding(ANRError error) {
                        Log.e("ANR: send ANR report");

                        ACRA.getErrorReporter()
                                .handleSilentException(error, "-_ERROR_-",
                                        !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "ANR report");
                    }
                })
                .start(); // Start service
    }

    // All crash reporting is skipped when the URL is null; the config must be set before
    // ACRA.init, and the handler is installed afterwards so it wraps what ACRA left as default.
    public void initAcra() {

        if (getLogcrashURL() != null) {

            ACRAConfiguration c = ACRA.getNewDefaultConfig(this);
            c.setFormUri(getLogcrashURL());

            // Init ACRA
            ACRA.setConfig(c);
            ACRA.init(this);

            // uncaught exceptions
            Thread.setDefaultUncaughtExceptionHandler(getUncaughtHandler());

            // ANR
            if (reportANRs()) {
                initANRReporter();
            }
        }
    }

    // The preferences object returned by createPreferences is not kept here; cleanCaches runs
    // after it.
    public void initSession() {
        createPreferences();

        cleanCaches();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because later steps, such as cleanDownloadProviderPath via
        // getResourcesContext, read the static instance.
        eiApplication = this;

        // A failing ACRA setup is logged and swallowed so the rest of startup still runs.
        try {
            initAcra();
        } catch (Exception e) {
            Log.e("Exception while initializing ACRA.");
            Log.e(e);
        }

        initSession();

        CookieSyncManager.createInstance(this);

        locale = getApplicationLocale();

        cleanDownloadProviderPath();

        if (getLifecycleComponentsManager() != null) {
            getLifecycleComponentsManager().registerCallbacks(this);
        }
    }

    public void registerCurrentActivity(EIActivity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void unregisterCurrentActivity(EIActivity currentActivity) {
        if (this.currentActivity == currentActivity) {
            this.currentActivity = null;
        }
    }

    // After 2000 ms without stopDetectBackgroundTransitionTimer, the task sets wasInBackground on
    // the timer's own thread.
    public void startDetectBackgroundTransitionTimer() {
        backgroundTransitionTimer = new Timer();
        backgroundTransitionTimerTask = new TimerTask() {
            @Override
            public void run() {
                wasInBackground = true;
            }
        };
        backgroundTransitionTimer.schedule(backgroundTransitionTimerTask,
                ACTIVITY_TRANSITION_DURATION_MS);
    }

    // Cancels both task and timer and resets the flag, so a transition shorter than 2 seconds
    // never marks the app as backgrounded.
    public void stopDetectBackgroundTransitionTimer() {
        if (backgroundTransitionTimerTask != null) {
            backgroundTransitionTimerTask.cancel();
        }
        if (backgroundTransitionTimer != null) {
            backgroundTransitionTimer.cancel();
        }
        wasInBackground = false;
    }

    // Uncaught-exception handler that adds a description to the ACRA report and then hands the
    // exception to the handler that was default before it.
    public class EIUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        public final Thread.UncaughtExceptionHandler defaultUEH;

        EIUncaughtExceptionHandler() {
            defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e(e);

            // Only the thread that gets ACRA's send lock reports; concurrent crashes just log, and
            // the lock is released in finally even if reporting throws.
            Lock lock = ACRA.getErrorReporter().getSendExceptionLock();

            if (lock.tryLock()) {
                try {
                    // The description is added before delegating so it is part of the report, then
                    // removed after the delegate returns.
                    ACRA.getErrorReporter().putCustomData("-_DESCRIPTION_-",
                            "-_" + e.getClass().getCanonicalName() + " : "
                                    + e.getMessage() + "_-");
                    defaultUEH.uncaughtException(t, e);
                    ACRA.getErrorReporter().removeCustomData("-_DESCRIPTION_-");
                } catch (Exception exception) {
                    Log.e("Unable to send crash");
                    Log.e(exception);
                } finally {
                    lock.unlock();
                }
            } else {
                Log.e("Unable to send exception report, lock unavailable");
            }
        }
    }

}
