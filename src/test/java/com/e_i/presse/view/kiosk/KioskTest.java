/*
 * Tests the kiosk tab end to end through MainActivity: the catalog grouped by universe, the choice
 * of favourite edition, downloading, reading and deleting editions, the library's empty state, and
 * the unpacking of page archives. Tests start with laterLaunch so the session skips onboarding,
 * and the @After method puts the first-launch flags back. Clicks go through the catalog adapter
 * into the application's newspaper repository, whose downloaded products list is read both by
 * downloaded() and by the library screens. find, laterLaunch and resetLaunchFlags are public and
 * reused by ElectionTest.
 */
package com.e_i.presse.view.kiosk;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.kiosk.catalog.CatalogFragment;
import com.e_i.presse.view.kiosk.favoriteedition.FavoriteEditionSelectionFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;
import com.e_i.presse.view.kiosk.librarymodification.LibraryModifcationFragment;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.InAppPromotionElement;
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement;
import com.e_i.presse.view.pdfreader.PdfFormatReaderFragment;
import com.e_i.presse.view.purchase.InAppPurchaseFragment;
import com.evdarix.lib.pdfreader.ReaderActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The kiosk tab of the app against the backend stand-in (only today's editions are free there). */
@RunWith(RobolectricTestRunner.class)
public class KioskTest extends BackendAppTest {

    /** Positions in the first universe: today's edition of Rivebourg (reader archive), yesterday's, and today's of Montclair (pages). */
    private static final int RIV_TODAY = 0, RIV_YESTERDAY = 1, MON_TODAY = 3;

    @After
    public void resetLaunchFlags() {
        // Undoes laterLaunch so later tests see the default start.
        SessionData.setIsFirstLaunch(true);
        SessionData.setOnBoardingHasBeenDisplayed(false);
    }

    /**
     * Searches depth first: each fragment is tested before its children, and only fragments with a
     * created view count, so one still in the manager without a view is skipped. Children are
     * searched only for added fragments, because asking a fragment that is not attached for its
     * child manager throws. Returns null when nothing matches.
     */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static List<ElementBase> catalogList(MainActivity activity) {
        CatalogFragment catalog = find(activity, CatalogFragment.class);
        // Returns an empty list while the catalog or its adapter is absent, so size checks inside
        // await keep polling instead of throwing.
        return catalog == null || catalog.adapter == null ? new ArrayList<>() : catalog.adapter.getCurrentList();
    }

    /** A later start of the app, as its session tells it (the first start opens the onboarding). */
    public static ActivityController<MainActivity> laterLaunch() {
        // Marks the session as past its first start with onboarding shown, so MainActivity opens
        // the home instead of starting OnBoardingActivity.
        SessionData.setIsFirstLaunch(false);
        SessionData.setOnBoardingHasBeenDisplayed(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static MainActivity openKiosk() {
        MainActivity activity = laterLaunch().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.kiosk);
        // The catalog is ready when it has its three elements: a promotion at index 0, then two
        // universes.
        await(() -> catalogList(activity).size() == 3);
        return activity;
    }

    private static void clickEdition(MainActivity activity, int position) {
        // The 1 is the catalog index of the first universe, whose datedEditionList the position
        // constants index.
        find(activity, CatalogFragment.class).adapter.userHasClickedOnDownloadButton(1, position);
    }

    private static List<DownloadedProductBase> downloaded() {
        List<DownloadedProductBase> products = BaseApplication.getApplication().getNewsPaperRepository().getDownloadedProductsValue();
        // The repository may report null before anything has loaded; an empty list is returned
        // then, so size checks can poll.
        return products == null ? new ArrayList<>() : products;
    }

    @Test
    public void catalogByUniverseAndFavoriteEdition() {
        MainActivity activity = openKiosk();
        List<ElementBase> list = catalogList(activity);
        // The promotion at index 0 follows the favourite edition; after the favourite changes, the
        // test waits for "une-MON" in its image URL.
        assertTrue(((InAppPromotionElement) list.get(0)).imageUrl.contains("une-RIV"));
        UniverseElement daily = (UniverseElement) list.get(1);
        assertEquals("Quotidien", daily.title);
        assertEquals(5, daily.datedEditionList.size());
        assertTrue(daily.isfavorite);
        assertEquals("Magazines", ((UniverseElement) list.get(2)).title);

        find(activity, CatalogFragment.class).adapter.userHasClickedOnModifyButton();
        await(() -> find(activity, FavoriteEditionSelectionFragment.class) != null
                && find(activity, FavoriteEditionSelectionFragment.class).viewModel.getFavoriteLiveData().getValue() != null);
        // Header "Quotidien", Rivebourg, Montclair
        find(activity, FavoriteEditionSelectionFragment.class).userHasClickedOnEdition(2);

        await(() -> catalogList(activity).size() == 3 && ((InAppPromotionElement) catalogList(activity).get(0)).imageUrl.contains("une-MON"));
    }

    @Test
    public void downloadReadAndDeleteEditions() {
        MainActivity activity = openKiosk();
        clickEdition(activity, MON_TODAY);
        await(() -> downloaded().size() == 1);
        DownloadedPdfProduct pages = (DownloadedPdfProduct) downloaded().get(0);
        // The page edition is unpacked into a folder of images, so "full_3.jpg" must exist there
        // after the download.
        assertTrue(new File(pages.filePath, "full_3.jpg").exists());

        // Waits for the first download to end before starting the second, since the catalog tracks
        // downloading with the single flag isEditionDownloading.
        await(() -> !find(activity, CatalogFragment.class).isEditionDownloading);
        clickEdition(activity, RIV_TODAY);
        await(() -> downloaded().size() == 2);
        // Downloads are appended in order, so the archive edition is at index 1.
        DownloadedEvdarixProduct archive = (DownloadedEvdarixProduct) downloaded().get(1);
        assertTrue(new File(archive.filePath, "material.json").exists());

        // The page reader shows the three pages of the edition, the archive opens in the reader activity
        await(() -> catalogList(activity).size() == 3 && ((UniverseElement) catalogList(activity).get(1)).datedEditionList.get(MON_TODAY).isDownloaded);
        // A downloaded edition opens instead of downloading again, which is why the test first
        // waits for isDownloaded.
        clickEdition(activity, MON_TODAY);
        await(() -> find(activity, PdfFormatReaderFragment.class) != null);
        PdfFormatReaderFragment reader = find(activity, PdfFormatReaderFragment.class);
        assertEquals(3, reader.adapter.getCount());
        // nextButton moves the view pager from page 0 to page 1.
        reader.nextButton.performClick();
        await(() -> reader.pagesViewPager.getCurrentItem() == 1);
        activity.onBackPressed();

        await(() -> find(activity, CatalogFragment.class) != null && ((UniverseElement) catalogList(activity).get(1)).datedEditionList.get(RIV_TODAY).isDownloaded);
        clickEdition(activity, RIV_TODAY);
        // The archive edition starts ReaderActivity instead of a fragment. Building that activity
        // from the intent and drawing its window on a bitmap of its own size must run without
        // error.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), started.getComponent().getClassName());
        View reading = Robolectric.buildActivity(ReaderActivity.class, started).setup().get().getWindow().getDecorView();
        reading.draw(new Canvas(Bitmap.createBitmap(reading.getWidth(), reading.getHeight(), Bitmap.Config.ARGB_8888)));

        // A paid edition is not downloaded: the purchase screen opens instead
        clickEdition(activity, RIV_YESTERDAY);
        await(() -> find(activity, InAppPurchaseFragment.class) != null);
        assertEquals(2, downloaded().size());
        activity.onBackPressed();

        // Library, then library modification: the Montclair edition is deleted with its files
        await(() -> find(activity, LibraryFragment.class) != null && find(activity, LibraryFragment.class).adapter.getItemCount() == 3);
        find(activity, LibraryFragment.class).modifyButton.performClick();
        await(() -> find(activity, LibraryModifcationFragment.class) != null
                && find(activity, LibraryModifcationFragment.class).viewModel.getDownloadedProducts().getValue() != null);
        LibraryModifcationFragment modification = find(activity, LibraryModifcationFragment.class);
        // The order of the two editions in the modification list is read rather than assumed: the
        // Montclair edition, key "MON", is at index 1 if that item holds it, otherwise at index 2.
        int position = ((EditionElement) modification.viewModel.getDownloadedProducts().getValue().get(1)).editionKey.equals("MON") ? 1 : 2;
        modification.userHasClickedOnEdition(position);
        // Selecting one edition must make the selection count 1 before the delete button is
        // pressed.
        await(() -> modification.viewModel.getSizeOfDownloadEditionsLiveData().getValue().number == 1);
        modification.deletetextView.performClick();
        await(() -> modification.getChildFragmentManager().findFragmentByTag("delete_edition_confirmation") != null);
        ((MessageDialog) modification.getChildFragmentManager().findFragmentByTag("delete_edition_confirmation")).handlePositiveButtonClick();
        // Accepting "delete_edition_confirmation" removes the page edition: only the archive
        // product remains, and the pages folder no longer exists.
        await(() -> downloaded().size() == 1);
        assertTrue(downloaded().get(0) instanceof DownloadedEvdarixProduct);
        assertFalse(new File(pages.filePath).exists());
    }

    /** The library empties with its last edition, as when the edition's files are gone from the storage. */
    @Test
    public void libraryEmptiesWithItsLastEdition() {
        MainActivity activity = openKiosk();
        clickEdition(activity, MON_TODAY);
        // With one download the library reports 2 items.
        await(() -> find(activity, LibraryFragment.class) != null && find(activity, LibraryFragment.class).adapter.getItemCount() == 2);
        // Deletes every downloaded product through the repository rather than through the screens.
        // The library must then show its empty view and report no items.
        BaseApplication.getApplication().getNewsPaperRepository().deleteDownloadProducts(downloaded());
        LibraryFragment library = find(activity, LibraryFragment.class);
        await(() -> library.noElementsToDisplayView.getVisibility() == View.VISIBLE);
        assertEquals(0, library.adapter.getItemCount());
    }

    /** A page archive entry that leaves its folder (here for a sibling folder sharing its name's start) stops the unpacking. */
    @Test
    public void pageArchiveCannotWriteOutsideItsFolder() throws IOException {
        // A temporary root holds the archive and the "out" folder it unpacks into.
        File root = Files.createTempDirectory("kiosk").toFile();
        File archive = new File(root, "page.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("full_1.jpg"));
            zip.write(1);
            // The first entry stays inside "out". This one resolves to "out2", a sibling whose
            // name starts with "out", and unpacking is expected to reject it all the same.
            zip.putNextEntry(new ZipEntry("../out2/page_1.jpg"));
            zip.write(1);
        }
        try {
            // unzip must throw IOException; reaching fail() means the second entry was accepted.
            DatedEditionDownloadHelper.unzip(archive, new File(root, "out"));
            fail();
        } catch (IOException expected) {
            // Entries are handled in order, so the first file is already written when the second
            // entry stops the unpacking, and nothing is created in "out2".
            assertTrue(new File(root, "out/full_1.jpg").exists());
            assertFalse(new File(root, "out2").exists());
        }
    }
}
