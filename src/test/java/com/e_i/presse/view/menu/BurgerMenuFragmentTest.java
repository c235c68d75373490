/*
 * Drives the burger menu of the home screen through Robolectric, against the backend started once
 * for the class. The test selects the menu tab and waits for the menu fragment and its rows. It
 * then uses open to click one row per menu kind, waits for the fragment that row should put on
 * top, and presses back before the next. Rows are found through the view model's menu list, so
 * positions in that list must match adapter positions. External links and the terms footer are
 * checked through the intents the activity starts, not through a new fragment.
 */
package com.e_i.presse.view.menu;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.Backend;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuExternal;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.businessmodel.menu.MenuSubscription;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.citylist.CityMenuFragment;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.contentlistbyblock.themedscreen.ThemedScreenWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.menu.viewitem.Item;
import com.e_i.presse.view.menu.viewitem.MenuItem;
import com.e_i.presse.view.menu.viewitem.PromotionalItem;
import com.e_i.presse.view.purchase.InAppPurchaseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class BurgerMenuFragmentTest {

    /**
     * Runs once before all tests of the class, so Backend.start is not repeated per test.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** Each menu type of the burger menu opens its screen; section lists show their keyword's contents. */
    @Test
    public void everyMenuTypeOpensItsScreen() {
        MainActivity activity = Screens.home();
        activity.bottomNavigationView.setSelectedItemId(R.id.menu);
        BurgerMenuFragment[] burger = new BurgerMenuFragment[1];
        // The one-element array lets the lambda store the fragment it finds, since a captured
        // local must be effectively final. The wait ends only once the fragment exists and its
        // adapter holds more than two rows.
        await(() -> (burger[0] = Screens.find(activity, BurgerMenuFragment.class)) != null && burger[0].adapter.getItemCount() > 2);
        assertEquals(View.GONE, burger[0].loadingView.getVisibility());

        // a folder's entries follow it
        open(activity, burger[0], m -> "Rugby".equals(m.getTitle()), ContentListWithToolbarFragment.class);
        List<ItemBase> rugby = Screens.items(activity, ContentListWithToolbarFragment.class, f -> f.adapter);
        // Only ContentItem rows are checked, and each needs a keyword whose relative URL is the
        // folder's. allMatch over no content rows is true, so this check alone does not prove any
        // content was listed.
        assertTrue(rugby.stream().filter(i -> i instanceof ContentItem).allMatch(i -> ((ContentItem) i).content.getKeywords().stream().anyMatch(k -> "/sport/rugby".equals(k.getRelativeUrl()))));
        activity.onBackPressed();

        open(activity, burger[0], m -> "Dernières vidéos".equals(m.getTitle()), ContentListWithToolbarFragment.class);
        List<ItemBase> videos = Screens.items(activity, ContentListWithToolbarFragment.class, f -> f.adapter);
        assertTrue(videos.stream().filter(i -> i instanceof ContentItem).allMatch(i -> ((ContentItem) i).content.getType() == ContentType.VIDEO));
        activity.onBackPressed();

        open(activity, burger[0], m -> "Tout le sport".equals(m.getTitle()), ThemedScreenWithToolbarFragment.class);
        activity.onBackPressed();
        open(activity, burger[0], m -> m instanceof MenuLocationList, CityMenuFragment.class);
        activity.onBackPressed();
        open(activity, burger[0], m -> m instanceof MenuSubscription, InAppPurchaseFragment.class);
        activity.onBackPressed();
        // An external entry leaves BurgerMenuFragment as the current fragment, so the wait inside
        // open is met at once. The real result is the started ACTION_VIEW intent, which is awaited
        // next.
        open(activity, burger[0], m -> m instanceof MenuExternal, BurgerMenuFragment.class);
        Intent[] view = new Intent[1];
        await(() -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("/annonces", view[0].getData().getPath());
        assertEquals(BurgerMenuFragment.class, activity.controller.getCurrentFrag().getClass());

        // the terms, in the footer, open their page in the browser
        int footer = burger[0].adapter.getItemCount() - 1;
        // Scrolling and then idling the main looper lets the RecyclerView lay out the last row.
        // Without this, findViewHolderForAdapterPosition returns null for a row that is off
        // screen.
        burger[0].recyclerView.scrollToPosition(footer);
        shadowOf(Looper.getMainLooper()).idle();
        burger[0].recyclerView.findViewHolderForAdapterPosition(footer).itemView.findViewById(R.id.conditions_textview).performClick();
        // The intent is read without waiting, so the test expects the footer click to have started
        // it already.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(ApplicationData.getTermsAndConditionsUrl(), terms.getDataString());
    }

    /** Clicks the burger row whose menu matches and waits for the screen it opens. */
    private static void open(MainActivity activity, BurgerMenuFragment burger, Predicate<MenuBase> menu, Class<? extends Fragment> screen) {
        // Waits for the fragment's list view to exist before reading rows or scrolling.
        await(() -> burger.recyclerView != null);
        List<MenuItem> rows = burger.viewModel.getMenu().getValue();
        int position = 0;
        while (!(rows.get(position) instanceof Item && menu.test(((Item) rows.get(position)).menu))) position++;
        burger.recyclerView.scrollToPosition(position);
        // Idling lets the scroll lay out the target row so its holder can be found; assertNotNull
        // fails the test if it cannot.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = burger.recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        // the subscription row opens from its offer button
        (rows.get(position) instanceof PromotionalItem ? row.itemView.findViewById(R.id.menu_textview) : row.itemView).performClick();
        // The wait checks the controller's current fragment by type, so a screen of the same type
        // already on top satisfies it at once.
        await(() -> screen.isInstance(activity.controller.getCurrentFrag()));
    }
}
