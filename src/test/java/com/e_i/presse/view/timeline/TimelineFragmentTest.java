/*
 * Checks under Robolectric that the home screen's timeline badge matches the count held by the
 * view model. It then checks that selecting the timeline tab hides the badge and shows a
 * TimelineFragment whose adapter holds at least one ContentItem.
 */
package com.e_i.presse.view.timeline;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.e_i.presse.Backend;
import com.e_i.presse.R;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the whole class, before any test builds a screen.
        Backend.start();
    }

    /** The badge counts today's live news; opening the timeline tab hides it and lists them. */
    @Test
    public void timelineTabListsLiveNewsAndClearsItsBadge() {
        MainActivity activity = Screens.home();
        // The count arrives asynchronously, so the test waits for a non-null value; unboxing a
        // null on the next line would throw.
        await(() -> activity.viewModel.getTimelineLiveData().getValue() != null);
        int count = activity.viewModel.getTimelineLiveData().getValue();
        assertEquals(count > 0 ? View.VISIBLE : View.GONE, activity.badgeTextView.getVisibility());
        if (count > 0) assertEquals(String.valueOf(count), activity.badgeTextView.getText().toString());

        activity.bottomNavigationView.setSelectedItemId(R.id.timeline);
        assertEquals(View.GONE, activity.badgeTextView.getVisibility());
        // The one-slot array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        TimelineFragment[] timeline = new TimelineFragment[1];
        await(() -> (timeline[0] = Screens.find(activity, TimelineFragment.class)) != null
                && timeline[0].adapter.getCurrentList().stream().anyMatch(i -> i instanceof ContentItem));
    }
}
