/*
 * Tests read-later storage through ReadLaterHelper: toggling from the app, adding from the push
 * broadcast, listing after sign-in, and the state kept on the server. Contents come from
 * ContentDetailTest's shared helpers. The steps run in order on one helper, so the server check
 * depends on the earlier adds and the removal. The last step builds a second helper to check a
 * list request made before its loading ends.
 */
package com.e_i.presse.view.readlater;

import static com.e_i.presse.TestUtils.await;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.content;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.contents;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.e_i.presse.helpers.readlater.ReadLaterBroadcastReceiver;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/** Read later, added and removed from the app and from a push, listed, and kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class ReadLaterTest extends BackendAppTest {

    @Test
    public void addRemovePushListAndSync() {
        MainActivity activity = Screens.home();
        BaseApplication app = BaseApplication.getApplication();
        UserRepository users = app.getUserRepository();
        ReadLaterHelper helper = app.getReadLaterHelper();
        // Waits until the shared helper reports wasInitialized, so the adds below act on loaded
        // storage.
        await(() -> helper.wasInitialized);

        List<ContentLight> articles = contents("Article");
        // The button toggles. The first article is added once, and the second is added then
        // removed, as the two checks below show.
        activity.userHasClickedOnReadLaterButton(articles.get(0));
        activity.userHasClickedOnReadLaterButton(articles.get(1));
        activity.userHasClickedOnReadLaterButton(articles.get(1));
        assertTrue(helper.contentAlreadyAddedInStorage(articles.get(0)));
        assertFalse(helper.contentAlreadyAddedInStorage(articles.get(1)));

        ContentLight video = content(contents("Video"), "video-0");
        // Sent as an explicit broadcast to the receiver, with the content key and a notification
        // id, as a push action would send it. The add is asynchronous, hence the wait.
        app.sendBroadcast(new Intent(ReadLaterBroadcastReceiver.ACTION_READ_LATER)
                .setComponent(new ComponentName(app, ReadLaterBroadcastReceiver.class))
                .putExtra(ReadLaterBroadcastReceiver.EXTRA_CONTENT_KEY, video.getKey())
                .putExtra(ReadLaterBroadcastReceiver.EXTRA_NOTIFICATION_ID, 7));
        await(() -> helper.contentAlreadyAddedInStorage(video));

        // signed in, the list first merges the local entries into the user's list on the server
        users.connectUser("jean.dupont@example.org", "secret1", false).observeForever(r -> {
            if (r.isSuccess()) users.setCurrentUser(r.getData().user); // as the login screen does
        });
        await(() -> users.getCurrentUserValue() != null);
        activity.userHasClickedOnReadLater();
        // Two rows are expected, the first article and the video; the removed second article is
        // not listed.
        shown(activity, ReadLaterFragment.class, f -> f.adapter.getItemCount() == 2);

        AtomicReference<List<ReadLaterContent>> server = new AtomicReference<>();
        // Synchronizing an empty local list with the flag true returns the server's list, from
        // which only ADDED entries are collected by key.
        app.getReadLaterContentRepository().synchronizeReadLaterContentList(new ArrayList<>(), true).observeForever(r -> {
            if (r.isFinal()) server.set(r.getData());
        });
        await(() -> server.get() != null);
        Set<String> added = new HashSet<>();
        for (ReadLaterContent stored : server.get()) if (stored.getState() == ReadLaterState.ADDED) added.add(stored.getKey());
        // The server must hold exactly the first article and the video, so the toggled-off article
        // is absent there too.
        assertEquals(new HashSet<>(List.of(articles.get(0).getKey(), video.getKey())), added);

        // signed in, the list is given even when asked before the stored list has loaded
        AtomicBoolean given = new AtomicBoolean();
        // A new helper is asked for the list straight away, before its storage has loaded, and a
        // final result must still arrive.
        new ReadLaterHelper(app.getReadLaterContentRepository(), users).getReadLaterContentList().observeForever(r -> {
            if (r.isFinal()) given.set(true);
        });
        await(given::get);
    }
}
