/*
 * Runs the whole onboarding flow in one Robolectric test, using the backend from BackendAppTest.
 * The start button leads to the front-page choice, where a partial city name is searched and the
 * first hit is chosen; the view model must then hold the chosen layout. The notification step is
 * accepted with nothing chosen. That must finish onboarding, mark it as shown in SessionData and
 * start MainActivity. The start intent is then replayed to build the main screen and confirm
 * onboarding is not launched again.
 */
package com.e_i.presse.view.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.TestUtils;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Intro, front page chosen through the city search, notifications, then the main screen for good.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest extends BackendAppTest {

    @Test
    public void introFrontPageByCityNotificationsThenMain() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        TestUtils.await(() -> activity.findViewById(R.id.button_start).isEnabled());
        activity.findViewById(R.id.button_start).performClick();

        // Both conditions are re-read on each poll, because current() looks the fragment up again.
        // The adapter must hold exactly two entries before the search is used.
        TestUtils.await(() -> current(activity) instanceof FrontPageSelectionFragment
                && ((FrontPageSelectionFragment) current(activity)).frontPageSelectionAdapter.getItemCount() == 2);
        FrontPageSelectionFragment frontPages = (FrontPageSelectionFragment) current(activity);
        frontPages.searchBar.requestFocus();
        // This is a partial name; the first search result is expected to be the town whose layout
        // key is asserted below.
        frontPages.searchBar.setText("Montc");
        TestUtils.await(() -> frontPages.searchRecyclerView.findViewHolderForAdapterPosition(0) != null);
        frontPages.searchRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        frontPages.finishButton.performClick();
        // The selection reaches the activity's view model after finishButton is clicked, so it is
        // awaited rather than read at once.
        TestUtils.await(() -> activity.viewModel.getSelectedFrontPageLayout() != null);
        assertEquals("montclair", activity.viewModel.getSelectedFrontPageLayout().getKey());

        TestUtils.await(() -> current(activity) instanceof NotificationSelectionFragment
                && ((NotificationSelectionFragment) current(activity)).loadingView.getVisibility() == View.GONE);
        // No notification is selected before accepting, and the empty subscription check at the
        // end relies on that.
        activity.findViewById(R.id.accept_button).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(SessionData.onBoardingHasBeenDisplayed());

        // No notification chosen: the main screen stays, onboarding is not shown again.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestUtils.await(() -> home.controller.getCurrentFrag() != null);
        // Drains every activity the home screen started; none may target the onboarding activity's
        // component.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(activity.getComponentName(), next.getComponent());
        }
        assertTrue(BaseApplication.getApplication().getNotificationModelRepository().getSubscribedNotificationModelsValue().isEmpty());
    }

    private static Fragment current(OnBoardingActivity activity) {
        // Looks up whatever fragment currently sits in fragment_holder, so each call sees the
        // latest step.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }
}
