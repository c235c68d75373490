/*
 * Builds a 12-page edition archive in a temporary folder and unpacks it through CompleteArchive.
 * The tests then check the unpacked files, and check that tapping a leafmode link on the first
 * page makes the reader jump to page 12. unpackEdition writes a fresh archive for each test under
 * the rule's folder. The reader test registers the unpacked folder with a PdfReader configuration
 * before starting ReaderActivity.
 */
package com.evdarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evdarix.foundation.CompleteArchive;
import com.evdarix.foundation.Foundation;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.ReaderActivity;
import com.evdarix.lib.pdfreader.ui.ReaderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvdarixReaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** An edition of 12 pages whose first page is wholly a link to page 12. */
    private File unpackEdition() throws Exception {
        // Page 1 is 100 by 100 and holds one link spot covering all of it, so a tap anywhere on
        // the page hits the link.
        StringBuilder pages = new StringBuilder("{\"width\":100,\"height\":100,\"spots\":[{\"type\":\"link\","
                + "\"url\":\"evdarix://reader/leafmode/12\",\"x\":0,\"y\":0,\"width\":100,\"height\":100}]}");
        // Pages 2 to 12 have no spots, giving 12 pages in all.
        for (int i = 2; i <= 12; i++) {
            pages.append(",{\"width\":100,\"height\":100}");
        }
        File archive = temp.newFile("evdarix_ED_20240131.complete");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("material.json"));
            zip.write(("{\"pdf\":\"edition.pdf\",\"pages\":[" + pages + "]}").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("media/audio/track.mp3"));
            // Three bytes, the length the first test checks after unpacking.
            zip.write(new byte[]{1, 2, 3});
        }
        File folder = new File(temp.getRoot(), "unzipproducts/evdarix_ED_20240131");
        new CompleteArchive(Foundation.createContext(RuntimeEnvironment.getApplication()), archive)
                .unpackTo(folder.getPath());
        return folder;
    }

    @Test
    public void archiveUnpacksToItsFiles() throws Exception {
        File folder = unpackEdition();

        assertTrue(new String(Files.readAllBytes(new File(folder, "material.json").toPath()), StandardCharsets.UTF_8).contains("leafmode/12"));
        assertEquals(3, new File(folder, "media/audio/track.mp3").length());
    }

    @Test
    public void leafmodeLinkOpensThatPage() throws Exception {
        File folder = unpackEdition();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The PdfReader instance is not kept; the test relies on its construction to set up what
        // ReaderActivity opens next.
        new PdfReader(launcher, folder.getPath(), new PdfReader.Configuration() {
            public boolean areSectionsEnabled() { return true; }
            public boolean usePageNumbersAsArticleSections() { return false; }
            public boolean isArticlesSharingEnabled() { return false; }
            public String getNavigationTitleForDocument() { return "Edition"; }
        });
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        // The reader view is expected to be the first child of the content frame.
        ReaderView readerView = (ReaderView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        float x = readerView.getWidth() / 2f;
        float y = readerView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a quick tap at the centre of page 1,
        // inside the link spot.
        readerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        readerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // Index 11 is page 12, because both the pager and the reader count pages from zero.
        assertEquals(11, readerView.pagesView.getCurrentItem());
        assertEquals(11, readerView.getCurrentPageIndex());
    }
}
