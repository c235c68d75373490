/*
 * Checks that the medias tab splits content by type. After the tab is selected, the image page's
 * items must all be galleries. After the tab's ViewPager moves to index 1, the video page's items
 * must all be videos. Screens.items waits for each page's adapter, and assertOnly applies the same
 * two checks to both pages.
 */
package com.e_i.presse.view.multimedia;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.Backend;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.multimedia.image.MultimediaImageFragment;
import com.e_i.presse.view.multimedia.video.MultimediaVideoFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultimediaTabFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The medias tab lists galleries on its first page and videos on its second. */
    @Test
    public void mediasTabListsGalleriesAndVideos() {
        MainActivity activity = Screens.home();
        activity.bottomNavigationView.setSelectedItemId(R.id.medias);
        assertOnly(ContentType.GALLERY, Screens.items(activity, MultimediaImageFragment.class, f -> f.adapter));
        await(() -> Screens.find(activity, MultimediaTabFragment.class) != null);
        // The tab fragment is looked up again because the page switch is made on its ViewPager.
        Screens.find(activity, MultimediaTabFragment.class).viewPager.setCurrentItem(1);
        assertOnly(ContentType.VIDEO, Screens.items(activity, MultimediaVideoFragment.class, f -> f.adapter));
    }

    private static void assertOnly(ContentType type, List<ItemBase> items) {
        // At least one content row is required first, so the allMatch below cannot pass on a list
        // with no content.
        assertTrue(items.stream().anyMatch(i -> i instanceof ContentItem));
        assertTrue(items.stream().filter(i -> i instanceof ContentItem).allMatch(i -> ((ContentItem) i).content.getType() == type));
    }
}
