/*
 * Drives the election feature end to end through MainActivity under Robolectric. It accepts the
 * launch popup tagged "election", adds towns through the settings and search fragments, and checks
 * the subscription list held by the application's election repository. It then opens the results
 * page through a deep link. The helpers share nothing but the activity's fragment manager, which
 * they search again on each call because fragments are replaced as the flow moves on. The steps
 * must run in this order, since the second subscription is checked at index 1 after the first one
 * exists.
 */
package com.e_i.presse.view.election;

import static com.e_i.presse.TestUtils.await;
import static com.e_i.presse.view.kiosk.KioskTest.find;
import static com.e_i.presse.view.kiosk.KioskTest.laterLaunch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.kiosk.KioskTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The election campaign from the launch popup to the results page. */
@RunWith(RobolectricTestRunner.class)
public class ElectionTest extends BackendAppTest {

    @After
    public void resetLaunchFlags() {
        // Sets the session back to a first launch after laterLaunch marked it otherwise, so the
        // next test in the same process starts from the default; a KioskTest instance is made only
        // to reuse its method.
        new KioskTest().resetLaunchFlags();
    }

    /**
     * Returns false instead of throwing while the list is null or the row has no bound view holder
     * yet, so it can be polled inside await until the click lands. performClick returns whether a
     * click listener ran, so a row without a listener also keeps the wait going.
     */
    private static boolean clickRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.performClick();
    }

    /**
     * Reads the repository's current list on every call and keeps its order, which the test relies
     * on when it checks index 1.
     */
    private static List<String> subscriptions() {
        List<String> keys = new ArrayList<>();
        for (ElectionSubscription subscription : BaseApplication.getApplication().getElectionRepository().getSubscriptionListValue()) {
            keys.add(subscription.getKey());
        }
        return keys;
    }

    /** Adds a town from the settings screen, accepting the notification consent when it is asked. */
    private static void search(MainActivity activity, String text) {
        await(() -> find(activity.getSupportFragmentManager(), ElectionNotificationFragment.class) != null);
        ElectionNotificationFragment settings = find(activity.getSupportFragmentManager(), ElectionNotificationFragment.class);
        settings.addTownButton.performClick();
        // The add button may open either the search screen or the "rgpd" consent dialog. The
        // positive button is pressed only when the dialog is present, and the search screen is
        // then awaited again.
        await(() -> find(activity.getSupportFragmentManager(), ElectionTownSearchFragment.class) != null
                || settings.getChildFragmentManager().findFragmentByTag("rgpd") != null);
        if (settings.getChildFragmentManager().findFragmentByTag("rgpd") != null) {
            ((MessageDialog) settings.getChildFragmentManager().findFragmentByTag("rgpd")).handlePositiveButtonClick();
            await(() -> find(activity.getSupportFragmentManager(), ElectionTownSearchFragment.class) != null);
        }
        // Setting the text starts the search; nothing waits for results here, so callers await the
        // adapter themselves.
        find(activity.getSupportFragmentManager(), ElectionTownSearchFragment.class).searchEditText.setText(text);
    }

    @Test
    public void popupTownSearchSubTownSubscriptionsAndResults() {
        // Marks notifications as enabled in the Robolectric shadow before launch, so the app reads
        // them as on.
        shadowOf((NotificationManager) BaseApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        ActivityController<MainActivity> controller = laterLaunch();
        MainActivity activity = controller.get();
        // The launch popup is a dialog fragment tagged "election"; pressing its positive button
        // leads to the settings fragment that search() waits for.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("election") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("election")).getDialog().findViewById(R.id.positive_button).performClick();

        // "rive": Rivebourg (two polling districts) alone, as the list shows the typed text and the rest of each name
        search(activity, "rive");
        await(() -> find(activity.getSupportFragmentManager(), ElectionTownSearchFragment.class).citySearchRecyclerView.getAdapter().getItemCount() > 0);
        // Waits for any result first, then asserts exactly one, so a list that is still filling
        // when the check runs fails the test.
        assertEquals(1, find(activity.getSupportFragmentManager(), ElectionTownSearchFragment.class).citySearchRecyclerView.getAdapter().getItemCount());
        await(() -> clickRow(find(activity.getSupportFragmentManager(), ElectionTownSearchFragment.class).citySearchRecyclerView, 0));
        await(() -> find(activity.getSupportFragmentManager(), ElectionSubTownFragment.class) != null);
        // Clicks the second row of the sub-town list and waits until the repository holds the key
        // "riv-2".
        await(() -> clickRow(find(activity.getSupportFragmentManager(), ElectionSubTownFragment.class).recyclerView, 1));
        await(() -> subscriptions().contains("riv-2"));

        // A town with one district is subscribed from the search itself
        search(activity, "26200");
        await(() -> clickRow(find(activity.getSupportFragmentManager(), ElectionTownSearchFragment.class).citySearchRecyclerView, 0));
        // With a single district, the click on the search row subscribes at once with no sub-town
        // screen, and the new key is appended after "riv-2".
        await(() -> subscriptions().size() == 2);
        assertEquals("mon-1", subscriptions().get(1));

        // The results page, from the app's link to it
        String results = ApplicationData.getWebsiteBaseUrl() + "/elections/rivebourg";
        // newIntent delivers the link to the running activity. The results address is URL-encoded
        // into the url query parameter, and the fragment's url field must equal the decoded
        // original.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://elections?url=" + Uri.encode(results))));
        await(() -> find(activity.getSupportFragmentManager(), ElectionResultFragment.class) != null);
        assertEquals(results, find(activity.getSupportFragmentManager(), ElectionResultFragment.class).url);
    }
}
