/*
 * Tests navigation through deep links and the settings screen. link sends an ACTION_VIEW intent to
 * the running MainActivity through onNewIntent and waits for the expected fragment. The first test
 * opens settings and clicks each entry in turn, returning with the back button each time. The
 * second follows a website address, an app link to a list and an elections link, then a link with
 * no host part.
 */
package com.e_i.presse.view.settings;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BackendAppTest;
import com.e_i.presse.R;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment;
import com.e_i.presse.view.election.ElectionNotificationFragment;
import com.e_i.presse.view.election.ElectionResultFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.kiosk.favoriteedition.FavoriteEditionSelectionFragment;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;
import com.e_i.presse.view.purchase.InAppPurchaseRestorationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends BackendAppTest {

    /**
     * Returns the first fragment of the given type that Screens.find reports after the intent. The
     * Object array lets the waiting lambda store it, and cast checks the type.
     */
    private static <T extends Fragment> T link(MainActivity activity, String uri, Class<T> screen) {
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        Object[] found = new Object[1];
        await(() -> (found[0] = Screens.find(activity, screen)) != null);
        return screen.cast(found[0]);
    }

    /** presse://settings opens the settings; each entry opens its screen. */
    @Test
    public void settingsEntriesOpenTheirScreens() {
        MainActivity activity = Screens.home();
        SettingsFragment settings = link(activity, "presse://settings", SettingsFragment.class);
        // entries and screens are parallel arrays: the view at index i must open the fragment
        // class at the same index.
        int[] entries = {R.id.front_layout_textview, R.id.history_textview, R.id.notification_textview,
                R.id.election_textview, R.id.in_app_textview, R.id.favorite_edition_textview};
        Class<?>[] screens = {FrontPageSelectionFragment.class, HistorySettingsFragment.class, NotificationSelectionFragment.class,
                ElectionNotificationFragment.class, InAppPurchaseRestorationFragment.class, FavoriteEditionSelectionFragment.class};
        for (int i = 0; i < entries.length; i++) {
            // asSubclass turns the Class<?> into a Fragment class for the wait, and throws
            // ClassCastException if an entry is not a fragment.
            Class<? extends Fragment> screen = screens[i].asSubclass(Fragment.class);
            // Settings is looked up again on every pass, since the back button returns to it after
            // the previous screen.
            await(() -> Screens.find(activity, SettingsFragment.class) != null);
            Screens.find(activity, SettingsFragment.class).getView().findViewById(entries[i]).performClick();
            await(() -> Screens.find(activity, screen) != null);
            activity.userHasClickedOnBackButton();
        }
    }

    /** App links and the website's addresses open a detail, a list and the election results. */
    @Test
    public void deepLinksOpenDetailListAndElections() {
        MainActivity activity = Screens.home();
        String site = ApplicationData.getWebsiteBaseUrl();
        ContentDetailHolderFragment detail = link(activity, site + "/actualite/politique/article-1.html", ContentDetailHolderFragment.class);
        assertEquals("Article 2 : La nouvelle saison", detail.content.getTitle());
        activity.userHasClickedOnBackButton();
        link(activity, "presse://content/list?cmsUrl=/actualite/politique", ContentListWithToolbarFragment.class);
        await(() -> activity.viewModel.getElectionConfigurationValue() != null);
        // Uri.encode keeps the nested address, with its colon and slashes, as one url query value.
        ElectionResultFragment results = link(activity, "presse://elections?url=" + Uri.encode(site + "/elections/rivebourg"), ElectionResultFragment.class);
        // The WebView may not exist right after the fragment is found, so both its presence and
        // its last loaded URL are awaited.
        await(() -> results.webView != null && (site + "/elections/rivebourg").equals(shadowOf(results.webView).getLastLoadedUrl()));
        // a link without a host part leaves the app where it is
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("presse:settings")));
        assertFalse(activity.isFinishing());
    }
}
