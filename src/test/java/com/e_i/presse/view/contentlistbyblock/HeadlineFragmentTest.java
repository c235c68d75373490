/*
 * Starts the test backend once in a class-wide setup and grants Google's vendor consent through
 * SessionData. It then opens the home screen and reads the front page items from
 * HeadlineFragment's adapter. It checks the order of block headers, that the first item is a
 * content row, and that magazine, gallery and ad items are all in the list. Finally it checks that
 * the RecyclerView has rows.
 */
package com.e_i.presse.view.contentlistbyblock;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.Backend;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.repository.content.object.BannerItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.MagazineItem;
import com.e_i.presse.repository.content.object.MediaGalleryItem;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.contentlistbyblock.headline.HeadlineFragment;
import com.e_i.presse.view.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadlineFragmentTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test of the class, so the backend is up before the home screen is
        // built.
        Backend.start();
    }

    /** The home tab opens on the front page, its blocks assembled from the backend's lists. */
    @Test
    public void frontPageShowsTheBlocksOfTheSelectedFrontPage() {
        // Google's vendor let in, as DidomiHelper stores the consent (ad slots need it)
        SessionData.setUserAuthorisation(new UserAuthorisation(true, false, false, false, false, false, false, false, false, null, null));
        // The authorisation is set before the home screen is built, so the front page is assembled
        // with ad slots from the start.
        MainActivity activity = Screens.home();
        HeadlineFragment[] headline = new HeadlineFragment[1];
        // the election widget's banner comes with the list rebuilt once the election configuration is in
        await(() -> (headline[0] = Screens.find(activity, HeadlineFragment.class)) != null && headline[0].adapter.getCurrentList() != null
                && headline[0].adapter.getCurrentList().snapshot().stream().anyMatch(i -> i instanceof BannerItem));
        // snapshot() is a fixed copy of the paged list, so the checks below all read the same
        // items even if paging goes on loading.
        List<ItemBase> items = headline[0].adapter.getCurrentList().snapshot();
        List<String> headers = new ArrayList<>();
        // Only header items are collected, in list order, so the assertion also checks the order
        // of the blocks.
        for (ItemBase item : items) if (item instanceof BlockHeaderItem) headers.add(((BlockHeaderItem) item).getTitle());
        // the first block's header is hidden on the front page
        assertEquals(List.of("Politique", "Sport", "En images", "Rivebourg"), headers);
        assertTrue(items.get(0) instanceof ContentItem);
        assertTrue(items.stream().anyMatch(i -> i instanceof MagazineItem));
        assertTrue(items.stream().anyMatch(i -> i instanceof MediaGalleryItem));
        assertTrue(items.stream().anyMatch(i -> i instanceof DfpAdItem));
        // A child count above zero shows the items have reached the view, not just the adapter's
        // list.
        assertTrue(headline[0].recyclerView.getChildCount() > 0);
    }
}
