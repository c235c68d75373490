/*
 * Hands a hand-built push result straight to the notification extender service, then inspects the
 * notification it posts: the intent behind a tap must carry the deep link as its data and the push
 * id as an extra. Firing the notification's first action must bring the read-later count to 1,
 * watched through the helper's LiveData with await.
 */
package com.e_i.presse.helpers.notification;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.view.Screens;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends BackendAppTest {

    /** A push shows a notification that opens its deep link; its read-later action keeps the content. */
    @Test
    public void pushOpensItsDeepLinkAndKeepsItsContentForLater() throws Exception {
        // The home screen is built first so the application and its helpers are set up before the
        // push arrives.
        Screens.home();
        String deepLink = "presse://content/detail?cmsUrl=/actualite/politique/article-1.html";
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = new OSNotificationPayload();
        received.payload.notificationID = "push-1";
        received.payload.rawPayload = "{\"alert\":\"La nouvelle saison\"}";
        // The extra data carries the deep link and a key naming the same article as the deep
        // link's path.
        received.payload.additionalData = new JSONObject().put("deepLink", deepLink).put("key", "article-1");
        // The service is created through Robolectric so it has a context, and the processing call
        // is made directly instead of through push delivery.
        Robolectric.setupService(NotificationExtenderService.class).onNotificationProcessing(received);

        NotificationManager manager = BaseApplication.getApplication().getSystemService(NotificationManager.class);
        // Takes the first posted notification; none posted would make get(0) throw
        // IndexOutOfBoundsException.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(deepLink, open.getDataString());
        assertEquals("push-1", open.getStringExtra(OneSignalHelper.NOTIFICATION_ID_KEY));

        // A one-element array gives the observer lambda a slot it can write; it stays null until
        // the LiveData emits.
        Integer[] count = new Integer[1];
        // observeForever keeps the LiveData active without a lifecycle owner, so the count updates
        // while the test polls.
        BaseApplication.getApplication().getReadLaterHelper().getNumberOfReadLaterContents().observeForever(n -> count[0] = n);
        // The first action is taken as the read-later one; send fires its PendingIntent.
        notification.actions[0].actionIntent.send();
        // Waits for exactly 1: the one content from this push kept for later.
        await(() -> count[0] != null && count[0] == 1);
    }
}
