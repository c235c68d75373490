/*
 * Schedules and cancels one-shot wake-up broadcasts through AlarmManager, wrapping the given
 * Intent in a broadcast PendingIntent keyed by an alarm id. A cancel only matches an alarm
 * scheduled with the same id and an Intent that filter-equals the scheduled one. The one-argument
 * overloads share ALARM_ID, so scheduling again with an equal Intent replaces the earlier alarm.
 */
package com.ei.controls.broadcast;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ei.EIApplication;
import com.ei.compatibility.DeviceCapacities;
import com.ei.utils.Log;

public class EIBroadcastScheduler {

    public static final int ALARM_ID = 205;

    public static void cancelAlarm(Intent intent) {
        cancelAlarm(intent, ALARM_ID);
    }

    public static void scheduleAlarm(Intent intent, long when) {
        scheduleAlarm(intent, when, ALARM_ID);
    }

    public static void cancelAlarm(Intent intent, int alarmId) {
        Context context = EIApplication.getResourcesContext();
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);
        alarmMgr.cancel(alarmIntent);
        Log.v("Canceling alarm " + intent.toString());
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleAlarm(Intent intent, long when, int alarmId) {
        Context context = EIApplication.getResourcesContext();
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent, 0);

        // From API 19, plain set() may be deferred by the system, so setExact is used to keep the
        // requested time. With RTC_WAKEUP, when is wall-clock milliseconds since the epoch, and
        // the alarm wakes the device.
        if (DeviceCapacities.isPostOrEqualsApi(Build.VERSION_CODES.KITKAT)) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, when, alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, when, alarmIntent);
        }
        Log.v("Register alarm " + intent.toString() + " when in millis " + when);
    }

}
