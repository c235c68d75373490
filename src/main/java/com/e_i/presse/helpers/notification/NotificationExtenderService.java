/*
 * Builds and posts each incoming OneSignal push as its own notification. On Android O and later it
 * first makes sure the default channel exists with the custom sound. It then parses the raw
 * payload and routes a tap either to an accepted deep link or to MainActivity. A read-later action
 * is added when the data carries a content key, and the large icon is downloaded and shrunk. The
 * payload's priority is mapped to a NotificationCompat priority by osPriorityToAndroidPriority.
 */
package com.e_i.presse.helpers.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.readlater.ReadLaterBroadcastReceiver;
import com.e_i.presse.utils.IntentUtils;
import com.e_i.presse.view.home.MainActivity;
import com.ei.utils.Log;
import com.onesignal.OSNotificationReceivedResult;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationExtenderService extends com.onesignal.NotificationExtenderService {

    /**
     * Names both the channel created on Android O and later and the channel of every notification
     * built here, so the two uses must stay equal.
     */
    public static final String DEFAULT_CHANNEL_ID = "default_channel_id";

    /**
     * Downloads and decodes the image synchronously on the calling thread. An empty URL, or any
     * Throwable during download or decoding, yields null, with only a warning logged.
     */
    private Bitmap getBitmap(String bitMapUrl) {
        Bitmap bitmap = null;

        if (!StringUtils.isEmpty(bitMapUrl)) {
            try {
                URL url = new URL(bitMapUrl);
                InputStream inputStream = url.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Throwable t) {
                Log.w("Could not download image!");
            }
        }
        return bitmap;
    }

    /**
     * Looks up a raw resource named notification_sound by name. getIdentifier returns 0 when no
     * such resource exists, and then null is returned, so the channel and the builder get a null
     * sound.
     */
    private Uri getSound() {
        // Read Default Sound
        String packageName = getBaseContext().getPackageName();
        int resourceId = getBaseContext().getResources().getIdentifier("notification_sound", "raw", packageName);
        if (resourceId != 0) {
            return Uri.parse("android.resource://" + packageName + "/" + resourceId);
        } else {
            return null;
        }
    }

    /**
     * Shrinks an image larger than the system large-icon size so that it fits, keeping its aspect
     * ratio. For example, with a 64 by 64 area, a 200 by 100 image takes the wider branch, coeff
     * is 0.5, and the image becomes 64 by 32. Smaller images and any failure return the bitmap
     * unchanged.
     */
    private Bitmap resizeBitmapForLargeIconArea(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        try {

            int maxHeight = (int) getBaseContext().getResources().getDimension(android.R.dimen.notification_large_icon_height);
            int maxWidth = (int) getBaseContext().getResources().getDimension(android.R.dimen.notification_large_icon_width);

            int h = bitmap.getHeight();
            int w = bitmap.getWidth();

            if (w > maxWidth || h > maxHeight) {

                // The longer side is pinned to its limit, and the other side is scaled by the
                // ratio and truncated to int. A square image takes the last branch and fills the
                // whole area.
                if (h > w) {
                    float coeff = (float) w / (float) h;
                    w = (int) (maxHeight * coeff);
                    h = maxHeight;
                } else if (w > h) {
                    float coeff = (float) h / (float) w;
                    h = (int) (maxWidth * coeff);
                    w = maxWidth;
                } else {
                    w = maxWidth;
                    h = maxHeight;
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }

        } catch (Throwable t) {
            // do nothing
        }

        return bitmap;
    }

    /**
     * It returns true whenever it completes, which tells the OneSignal SDK not to display the
     * notification itself. A raw payload that fails to parse therefore shows nothing.
     */
    @Override
    public boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {

                // The channel is created when it is missing. On later pushes it is fetched
                // instead, and if it has no sound, the sound from getSound is set on it and it is
                // submitted again.
                NotificationChannel defaultChannel = manager.getNotificationChannel(DEFAULT_CHANNEL_ID);
                if (defaultChannel == null) {
                    // create the default channel
                    CharSequence name = getString(R.string.push_label_title);
                    String description = getString(R.string.setting_notification_title);
                    NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(description);

                    // Create sound attributes
                    channel.setSound(getSound(), new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());

                    manager.createNotificationChannel(channel);
                } else {
                    // update the default channel if its sound has not been set properly
                    if (defaultChannel.getSound() == null) {
                        defaultChannel.setSound(getSound(), new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
                        manager.createNotificationChannel(defaultChannel);
                    }
                }
            }
        }

        String notificationId = notification.payload.notificationID;
        // One random int is used both as the notification id and as the read-later broadcast
        // request code.
        int notifId = new Random().nextInt();
        JSONObject notificationPayload = null;
        try {
            notificationPayload = new JSONObject(notification.payload.rawPayload);
        } catch (JSONException e) {
            Log.w(e);
        }

        if (notificationPayload != null) {
            // set up intent for clicking on a notification
            Intent intent = new Intent(this, MainActivity.class);

            String readLaterContentKey = "";

            // check if we received a deep link
            if (notification.payload.additionalData != null) {
                String deepLink = notification.payload.additionalData.optString("deepLink", null);
                if (!StringUtils.isEmpty(deepLink)) {
                    Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                    // A deep link replaces the MainActivity intent only when
                    // IntentUtils.isIntentSafe accepts it; otherwise a tap opens MainActivity.
                    if (IntentUtils.isIntentSafe(deepLinkIntent)) {
                        // valid deepLink
                        intent = deepLinkIntent;
                    }
                }
                // A missing key adds no read-later action, since optString then returns an empty
                // string.
                readLaterContentKey = notification.payload.additionalData.optString("key");
            }
            // if we have the id from OneSignal include it to the Intent
            intent.putExtra("notification_id", notificationId);

            // build pending intent for starting activity on click of notification
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String body = notificationPayload.optString("alert", null);

            // A missing pri field defaults to 6, which osPriorityToAndroidPriority maps to
            // PRIORITY_DEFAULT. The alert text serves as the content text, the expanded text and
            // the ticker.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, DEFAULT_CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setColor(ContextCompat.getColor(this, R.color.main_color))
                    .setContentText(body)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSound(getSound())
                    .setTicker(body)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                    .setPriority(osPriorityToAndroidPriority(notificationPayload.optInt("pri", 6)));


            if (!StringUtils.isEmpty(readLaterContentKey)) {
                Intent readLaterIntent = new Intent(this, ReadLaterBroadcastReceiver.class);
                readLaterIntent.setAction("com.e_i.presse.READLATER");
                readLaterIntent.putExtra("NOTIFICATION_CONTENT_KEY", readLaterContentKey);
                readLaterIntent.putExtra("notif_id", notifId);
                // The broadcast carries the content key and notifId. notifId also serves as the
                // request code of this PendingIntent.
                PendingIntent readLaterPendingIntent = PendingIntent.getBroadcast(this, notifId, readLaterIntent, 0);

                notificationBuilder.addAction(R.drawable.ic_read_later_filled_grey, this.getString(R.string.common_action_read_later), readLaterPendingIntent);
            }

            notificationBuilder.setSmallIcon(R.drawable.ic_notification_small);

            // The icon is downloaded before the notification is posted, so a slow image delays the
            // whole notification. Without a bicon URL, no large icon is set.
            Bitmap largeIconBitmap = getBitmap(notificationPayload.optString("bicon", null));
            if (largeIconBitmap != null) {
                notificationBuilder.setLargeIcon(resizeBitmapForLargeIconArea(largeIconBitmap));
            }

            NotificationManagerCompat.from(this).notify(notifId, notificationBuilder.build());
        }

        return true;
    }

    /**
     * Maps by thresholds: above 9 gives MAX, 8 to 9 HIGH, 6 to 7 DEFAULT, 4 to 5 LOW, and 3 or
     * below MIN. For example, 7 fails the checks for above 9 and above 7, then passes the check
     * for above 5, giving PRIORITY_DEFAULT.
     */
    public static int osPriorityToAndroidPriority(int oSPriority) {
        int priority;

        if (oSPriority > 9)
            priority = NotificationCompat.PRIORITY_MAX;
        else if (oSPriority > 7)
            priority = NotificationCompat.PRIORITY_HIGH;
        else if (oSPriority > 5)
            priority = NotificationCompat.PRIORITY_DEFAULT;
        else if (oSPriority > 3)
            priority = NotificationCompat.PRIORITY_LOW;
        else
            priority = NotificationCompat.PRIORITY_MIN;

        return priority;
    }
}
