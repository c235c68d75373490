/*
 * Checks the pages of the home screen's horizontal menu and how they survive activity recreation.
 * The first test reads the menu adapter's page titles, moves the view pager to a section list, a
 * themed screen and the My News page, and collects each page's items through Screens.items. The
 * second builds its own activity controller, opens the themed screen and recreates the activity,
 * expecting the same block headers afterwards. headers reduces an item list to the titles of its
 * block header items, so both tests compare screens by their block headers.
 */
package com.e_i.presse.view.horizontalmenu;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.R;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment;
import com.e_i.presse.view.contentlistbyblock.themedscreen.ThemedScreenFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.mynews.MyNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuContentFragmentTest extends BackendAppTest {

    /** The horizontal menu's pages: section list, themed screen, My News and its keyword choice. */
    @Test
    public void horizontalMenuPagesShowTheirContents() {
        MainActivity activity = Screens.home();
        MenuContentFragment home = Screens.find(activity, MenuContentFragment.class);
        // Pages 1 to 3 are used below, so at least four pages must be known before any is
        // selected.
        await(() -> home.adapter.getCount() > 3);
        assertEquals("Politique", home.adapter.getPageTitle(2));

        home.viewPager.setCurrentItem(2);
        List<ItemBase> politics = Screens.items(activity, HorizontalMenuContentListFragment.class, f -> f.adapter);
        // Every content item on the section page must carry a keyword whose relative URL is the
        // politics section; items of other kinds, such as block headers, pass unchecked.
        assertTrue(politics.stream().allMatch(i -> !(i instanceof ContentItem)
                || ((ContentItem) i).content.getKeywords().stream().anyMatch(k -> "/actualite/politique".equals(k.getRelativeUrl()))));

        home.viewPager.setCurrentItem(3);
        // The themed screen is expected to hold a single block, so its header list has one title.
        assertEquals(List.of("Montclair"), headers(Screens.items(activity, ThemedScreenFragment.class, f -> f.adapter)));

        // My News starts on its keyword choice; two keywords chosen become its two blocks
        home.viewPager.setCurrentItem(1);
        // The keyword list appears only after the page is selected, so the test waits for it
        // before clicking its first two children.
        await(() -> activity.findViewById(R.id.my_news_selection_list) != null);
        ViewGroup chips = activity.findViewById(R.id.my_news_selection_list);
        chips.getChildAt(0).performClick();
        chips.getChildAt(1).performClick();
        View validate = activity.findViewById(R.id.validate_button);
        validate.performClick();
        List<ItemBase> myNews = Screens.items(activity, MyNewsFragment.class, f -> f.adapter);
        // Each chosen keyword gives one block, so two clicks before validating give two block
        // headers.
        assertEquals(2, headers(myNews).size());
    }

    /** The themed screen comes back with its menu when the activity is recreated, as on a rotation. */
    @Test
    public void themedScreenIsRecreated() {
        // The activity from Screens.home is finished first, so only the controller's activity is
        // in use when it is recreated.
        Screens.home().finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MenuContentFragment home = Screens.find(controller.get(), MenuContentFragment.class);
        await(() -> home.adapter.getCount() > 3);
        home.viewPager.setCurrentItem(3);
        Screens.items(controller.get(), ThemedScreenFragment.class, f -> f.adapter);
        // recreate destroys the activity and builds a new one, so controller.get() afterwards
        // returns the new instance and its fragments are looked up again.
        controller.recreate();
        assertEquals(List.of("Montclair"), headers(Screens.items(controller.get(), ThemedScreenFragment.class, f -> f.adapter)));
    }

    private static List<String> headers(List<ItemBase> items) {
        List<String> titles = new ArrayList<>();
        // Items of other types are skipped, and titles keep the order of the list.
        for (ItemBase item : items) if (item instanceof BlockHeaderItem) titles.add(((BlockHeaderItem) item).getTitle());
        return titles;
    }
}
