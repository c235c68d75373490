// Stand-in for the in-house ACRA 4.x fork: collects the configured report fields for silent and
// uncaught exceptions and posts them, form-encoded, to the configured form URI. Values the app
// provides for its own fields (APP_NAME, OS, USER_ID, USER_NAME, SHARED_PREFERENCES, _WSVERSION) are
// read from its Application's logcrash getters and PLATFORM constant.
package org.acra;

import android.app.Application;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ACRA";

    private final Map<String, String> customData = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> reportedOnce = Collections.synchronizedSet(new HashSet<>());
    private final ReentrantLock sendLock = new ReentrantLock();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ACRA-sender");
        thread.setDaemon(true);
        return thread;
    });
    private Application application;
    private ACRAConfiguration config;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean installed;
    private String appStartDate;
    private String initialConfiguration;

    void init(Application application, ACRAConfiguration config) {
        this.application = application;
        this.config = config;
        appStartDate = now();
        initialConfiguration = application.getResources().getConfiguration().toString();
        // Installed once: a second init must not put this reporter behind a handler that wraps it.
        if (!installed) {
            installed = true;
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public String putCustomData(String key, String value) {
        return customData.put(key, value);
    }

    public String removeCustomData(String key) {
        return customData.remove(key);
    }

    /** Held while a report is being sent. */
    public Lock getSendExceptionLock() {
        return sendLock;
    }

    /** Sends a report without stopping the app; level and description go into its custom data. */
    public void handleSilentException(Throwable e, String level, String description) {
        if (config != null) {
            Map<String, String> report = collect(e, Thread.currentThread(), true, level, description);
            sender.execute(() -> {
                sendLock.lock();
                try {
                    send(report);
                } finally {
                    sendLock.unlock();
                }
            });
        }
    }

    /** Like handleSilentException, once per level and description for the life of the process. */
    public void handleSilentExceptionOnce(Throwable e, String level, String description) {
        if (config != null && reportedOnce.add(level + description)) {
            handleSilentException(e, level, description);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (config != null) {
            Map<String, String> report = collect(e, thread, false, null, null);
            // Sent from a new thread (no network on the main thread) while this one holds the lock.
            try {
                if (sendLock.tryLock(10, TimeUnit.SECONDS)) {
                    try {
                        Thread sending = new Thread(() -> send(report));
                        sending.start();
                        sending.join(20000);
                    } finally {
                        sendLock.unlock();
                    }
                }
            } catch (InterruptedException interrupted) {
                Log.e(TAG, "Crash report not sent", interrupted);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }

    private Map<String, String> collect(Throwable e, Thread thread, boolean silent, String level, String description) {
        Map<String, String> data = new LinkedHashMap<>(customData);
        if (level != null) {
            data.put(level, description);
        }
        Map<String, String> report = new LinkedHashMap<>();
        for (ReportField field : config.reportContent) {
            String value;
            try {
                value = value(field, e, thread, silent, data);
            } catch (Exception collectFailure) {
                value = null;
            }
            report.put(field.name(), value == null ? "" : value);
        }
        return report;
    }

    private String value(ReportField field, Throwable e, Thread thread, boolean silent, Map<String, String> data) throws Exception {
        switch (field) {
            case REPORT_ID: return UUID.randomUUID().toString();
            case APP_NAME: return fromApplication("getLogcrashAppName");
            case APP_VERSION_CODE: return String.valueOf(packageInfo().versionCode);
            case APP_VERSION_NAME: return packageInfo().versionName;
            case PACKAGE_NAME: return application.getPackageName();
            case FILE_PATH: return application.getFilesDir().getAbsolutePath();
            case PHONE_MODEL: return Build.MODEL;
            case BRAND: return Build.BRAND;
            case PRODUCT: return Build.PRODUCT;
            case MANUFACTURER: return Build.MANUFACTURER;
            case OS: return fromApplication("PLATFORM");
            case OS_VERSION: return Build.VERSION.RELEASE;
            case BUILD: return Build.FINGERPRINT;
            case TOTAL_MEM_SIZE: return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
            case AVAILABLE_MEM_SIZE: return String.valueOf(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
            case CUSTOM_DATA: return lines(data);
            case STACK_TRACE:
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                return trace.toString();
            case INITIAL_CONFIGURATION: return initialConfiguration;
            case CRASH_CONFIGURATION: return application.getResources().getConfiguration().toString();
            case DISPLAY: return application.getResources().getDisplayMetrics().toString();
            case USER_APP_START_DATE: return appStartDate;
            case USER_CRASH_DATE: return now();
            case DUMPSYS_MEMINFO:
                Runtime runtime = Runtime.getRuntime();
                // ACRA 4.x fills this field with the output of dumpsys meminfo for the process;
                // here it holds only the Java heap figures of the Runtime.
                return "max=" + runtime.maxMemory() + "\ntotal=" + runtime.totalMemory() + "\nfree=" + runtime.freeMemory();
            case IS_SILENT: return String.valueOf(silent);
            case INSTALLATION_ID: return installationId();
            case DEVICE_FEATURES:
                StringBuilder features = new StringBuilder();
                for (FeatureInfo feature : application.getPackageManager().getSystemAvailableFeatures()) {
                    features.append(feature.name != null ? feature.name : "glEsVersion=" + feature.getGlEsVersion()).append('\n');
                }
                return features.toString();
            case ENVIRONMENT: return "externalStorageState=" + Environment.getExternalStorageState() + "\ndataDirectory=" + Environment.getDataDirectory();
            case SHARED_PREFERENCES: return fromApplication("getLogcrashUserPreferences");
            case THREAD_DETAILS: return "id=" + thread.getId() + "\nname=" + thread.getName() + "\npriority=" + thread.getPriority()
                    + (thread.getThreadGroup() != null ? "\ngroupName=" + thread.getThreadGroup().getName() : "");
            case USER_ID: return fromApplication("getLogcrashUsername");
            case USER_NAME: return fromApplication("getLogcrashUserFullName");
            case _WSVERSION: return fromApplication("getLogCrashVersion");
            default:
                // DEVICE_ID, RADIOLOG, SETTINGS_SYSTEM, SETTINGS_SECURE: not readable without system permissions.
                return null;
        }
    }

    private PackageInfo packageInfo() throws Exception {
        return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
    }

    private String fromApplication(String member) {
        try {
            Object value = member.startsWith("get")
                    ? application.getClass().getMethod(member).invoke(application)
                    : application.getClass().getField(member).get(null);
            return value == null ? null : value.toString();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String lines(Map<String, String> data) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            text.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
        }
        return text.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }

    private String installationId() throws IOException {
        File file = new File(application.getFilesDir(), "ACRA-INSTALLATION");
        if (!file.exists()) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
            }
        }
        try (Scanner scanner = new Scanner(new FileInputStream(file), "UTF-8")) {
            return scanner.nextLine();
        }
    }

    /**
     * A failure is only logged and the report is then lost; ACRA 4.x first writes each report to a
     * file and sends unsent ones again on a later start.
     */
    private void send(Map<String, String> report) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : report.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(config.formUri).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code >= 400) {
                Log.e(TAG, "Report refused by " + config.formUri + ": HTTP " + code);
            }
        } catch (Exception e) {
            Log.e(TAG, "Report not sent to " + config.formUri, e);
        }
    }
}
