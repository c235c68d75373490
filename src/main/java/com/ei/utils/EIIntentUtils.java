/*
 * Builds and launches implicit Android intents for the store page, dialer, web, maps, calendar,
 * email, SMS and sharing. Most fire* methods build an intent and pass it to fireIntent. fireIntent
 * starts the intent only when queryIntentActivities finds at least one activity for it. It adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. It returns false when nothing
 * resolves or any exception is thrown. The calendar methods set a flag on the current activity's
 * intent before launching.
 */
package com.ei.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ei.EIApplication;
import com.ei.containers.Date;

public class EIIntentUtils {

    public static Intent getPlayStoreIntent(Context context, String appPackageName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    /**
     * Returns an unstarted view intent whose data is "tel:" followed by the number exactly as
     * given.
     */
    public static Intent getDialerIntent(Activity activity, String tel){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + tel));
        return intent;
    }

    public static Intent getWebIntent(Context context, String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static boolean firePlayStoreIntent(Context context, String appPackageName){
        return fireIntent(context, getPlayStoreIntent(context, appPackageName));
    }

    /**
     * Prefers opening the installed app; only when that returns false does it fall back to the
     * store page, and it returns true if either launch started.
     */
    public static boolean fireAppIntentOrLinkToStore(Activity activity, String appPackageName) {
        if (fireAppIntent(activity, appPackageName)) {
            return true;
        } else {
            return firePlayStoreIntent(activity, appPackageName);
        }
    }

    public static boolean fireAppIntent(Activity activity, String appPackageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity; fireIntent then fails in its query and returns false from its catch
        // block.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appPackageName);
        return fireIntent(activity, intent);
    }

    public static boolean fireGMapsIntent(Context context, String destination) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Only spaces are turned into '+', so "city hall" becomes "geo:0,0?q=city+hall"; other
        // characters go into the URI unchanged.
        i.setData(Uri.parse("geo:0,0?q=" + destination.replaceAll(" ", "+")));
        return fireIntent(context, i);
    }

    public static boolean fireGMapsIntent(Context context, double latitude, double longitude, String name) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The coordinates serve both as map centre and as query, with the name as the pin label,
        // so (48.5, 2.25, "Home") gives "geo:48.5,2.25?q=48.5,2.25(Home)".
        String latLng = latitude + "," + longitude;
        i.setData(Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + name + ")"));
        return fireIntent(context, i);
    }

    public static boolean fireCalendarInsertEventIntent(Context context, @Nullable String title, @Nullable String description, @Nullable String place, @Nullable Date dateBegin, @Nullable Date dateEnd) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.DESCRIPTION, description)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, place)
            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

        // Begin and end times are added only for non-null dates, as epoch milliseconds, so the
        // calendar app chooses its own times for absent ones.
        if (dateBegin != null)
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dateBegin.getTimeInMillis());
        if (dateEnd != null)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateEnd.getTimeInMillis());

        // The extra is set on the current activity's own launching intent, before fireIntent runs,
        // so it stays set even when no calendar app resolves.
        if (EIApplication.getApplication().getCurrentActivity() != null) {
            EIApplication.getApplication().getCurrentActivity().getIntent().putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
        }

        return fireIntent(context, intent);
    }

    public static boolean fireDialerIntent(Context context, String phoneNumber) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("tel:" + phoneNumber));
        return fireIntent(context, i);
    }

    public static boolean fireSMSIntent(Activity activity, String body) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // "sms:" has no recipient, so the messaging app asks for one; the text travels in the
        // "sms_body" extra.
        i.setData(Uri.parse("sms:"));
        i.putExtra("sms_body", body);
        return fireIntent(activity, i);
    }

    public static boolean fireWebIntent(Context context, String url) {
        return fireIntent(context, getWebIntent(context, url));
    }

    public static boolean fireViewCalendarIntent(Context context) {
        // Appends "time/<now in millis>" to the calendar provider URI so the calendar app opens at
        // the current moment.
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, System.currentTimeMillis());
        Intent intent = new Intent(Intent.ACTION_VIEW)
            .setData(builder.build());

        if (EIApplication.getApplication().getCurrentActivity() != null) {
            EIApplication.getApplication().getCurrentActivity().getIntent().putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true);
        }

        return fireIntent(context, intent);
    }

    public static boolean fireEmailIntent(Context context, String email, String subject, String body) {
        // Uri.fromParts encodes the address as the scheme-specific part of a mailto URI;
        // ACTION_SENDTO with mailto resolves to email apps.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        if (subject != null) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (body != null) {
            i.putExtra(Intent.EXTRA_TEXT, body);
        }
        return fireIntent(context, i);
    }

    public static boolean fireShareIntent(Activity activity, String title, String subject, String text) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The share intent is wrapped in a chooser titled with title; plain-text type limits the
        // targets to apps accepting text/plain.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);
        i.setType("text/plain");
        return fireIntentChooser(activity, title, i);
    }

    /**
     * Checks resolvability without starting anything; any exception from the package manager
     * counts as unresolved.
     */
    public static boolean isIntentResolved(Context context, Intent intent) {
        try {
            return context.getPackageManager().queryIntentActivities(intent, 0).size() != 0;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean fireIntent(Context context, Intent intent) {
        try {
            // An empty result means no installed activity handles the intent, so false is returned
            // without trying to start it.
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                // This mutates the caller's intent; NEW_TASK is needed because startActivity from
                // a non-Activity context requires it.
                if(!(context instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Exceptions from resolving or starting, such as a null intent or a refused start, end
            // here and make the method return false.
            Log.e(e);
        }
        return false;
    }

    public static boolean fireIntentChooser(Activity activity, String title, Intent intent) {
        try {
            // Resolution is checked on the inner intent, not the chooser, so false means no app
            // can take the shared content at all.
            if (activity.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                activity.startActivity(Intent.createChooser(intent, title));
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean fireIntentForResult(Activity activity, Intent intent, int requestCode) {
        try {
            if (activity.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                // The result comes back to this activity's onActivityResult with requestCode.
                activity.startActivityForResult(intent, requestCode);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean fireIntentForResult(Fragment fragment, Context context, Intent intent, int requestCode) {
        try {
            // context only supplies the package manager; the result is delivered to the fragment's
            // onActivityResult with requestCode.
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                fragment.startActivityForResult(intent, requestCode);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
