// Stand-in for the Chartbeat Android SDK: the analytics service can't be reached here, so the tracker
// only keeps the state the app gives it (account, user type, current view and its sections).
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Tracker {
    public static boolean DEBUG_MODE;

    private static String accountId;
    private static String domain;
    private static String userType;
    private static String viewId;
    private static String viewTitle;
    private static boolean paused;
    private static final List<String> sections = new ArrayList<>();

    private Tracker() {
    }

    /**
     * Only stores the account and domain and ignores the context, whereas the Chartbeat SDK uses
     * the context to start tracking.
     */
    public static void setupTracker(String accountId, String domain, Context context) {
        Tracker.accountId = accountId;
        Tracker.domain = domain;
    }

    public static void setUserAnonymous() {
        userType = "anonymous";
    }

    public static void setUserLoggedIn() {
        userType = "logged-in";
    }

    public static void setUserPaid() {
        userType = "paid";
    }

    public static void pauseTracker() {
        paused = true;
    }

    public static void userInteracted() {
        paused = false;
    }

    public static void userLeftView(String viewId) {
        if (viewId.equals(Tracker.viewId)) {
            Tracker.viewId = null;
        }
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
        Tracker.viewId = viewId;
        Tracker.viewTitle = viewTitle;
        paused = false;
        sections.clear();
    }

    public static void setSections(Collection<String> sections) {
        Tracker.sections.clear();
        if (sections != null) {
            Tracker.sections.addAll(sections);
        }
    }
}
