/*
 * Drives MainActivity through each full-screen viewer reached from a detail: a gallery pager, a
 * video web view, an audio player and a rich content's free-HTML component, then a gallery whose
 * pages include an ad. Each step opens a detail with the shared helpers, clicks its header picture
 * through clickHeader, and waits with shown until the viewer's fragment reaches a given state
 * before asserting on it. The audio step registers media info with Robolectric's shadow media
 * player before the click. The ad case first stores a user authorisation in SessionData, which the
 * gallery's ad needs.
 */
package com.e_i.presse.view.contentviewer;

import static com.e_i.presse.TestUtils.await;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.click;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.content;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.contents;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.open;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.page;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.contentviewer.audio.AudioFragment;
import com.e_i.presse.view.contentviewer.freehtml.FreeHtmlComponentFragment;
import com.e_i.presse.view.contentviewer.gallery.GalleryFragment;
import com.e_i.presse.view.contentviewer.video.VideoFragment;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.audio.AudioDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.gallery.GalleryDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.video.VideoDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

/** The full-screen viewers MainActivity opens from a detail. */
@RunWith(RobolectricTestRunner.class)
public class ContentViewerTest extends BackendAppTest {

    /** Clicks the picture in the header of the native detail. */
    private static void clickHeader(NativeContentDetailFragment<?, ?> detail) {
        // The header row may not be laid out yet when the detail first appears, so the holder at
        // position 0 is awaited before it is cast and clicked.
        await(() -> detail.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ((NativeHeaderViewHolder) detail.recyclerView.findViewHolderForAdapterPosition(0)).imageView.performClick();
    }

    @Test
    public void galleryVideoAudioAndFreeHtmlViewers() {
        MainActivity activity = Screens.home();
        GalleryDetailFragment detail = open(activity, GalleryDetailFragment.class, contents("Gallery").get(0));
        ContentBase gallery = detail.viewModel.getContent();
        clickHeader(detail);
        // More than one page is needed so that setCurrentItem(1) has a second image to move to,
        // and the legend must then match that image's caption.
        GalleryFragment pager = shown(activity, GalleryFragment.class, f -> f.viewPager.getAdapter().getCount() > 1);
        pager.viewPager.setCurrentItem(1);
        assertEquals(gallery.getImages().get(1).getCaption(), pager.textViewLegend.getText().toString());
        // Going back must return to the gallery detail with its items loaded before the next
        // detail is opened from the same activity.
        activity.onBackPressed();
        shown(activity, GalleryDetailFragment.class, f -> f.adapter.getItemCount() > 0);

        VideoDetailFragment videoDetail = open(activity, VideoDetailFragment.class, contents("Video").get(0));
        Video video = (Video) videoDetail.viewModel.getContent();
        clickHeader(videoDetail);
        // The player shows the video by loading a URL into a web view; the shadow records the last
        // URL loaded so it can be compared with the content's source.
        VideoFragment player = shown(activity, VideoFragment.class, f -> shadowOf(f.webView).getLastLoadedUrl() != null);
        assertEquals(video.getSource(), shadowOf(player.webView).getLastLoadedUrl());

        AudioDetailFragment audioDetail = open(activity, AudioDetailFragment.class, content(contents("Audio"), "audio-0"));
        Audio audio = (Audio) audioDetail.viewModel.getContent();
        // Registers a 60 000 ms duration with no preparation delay for the audio's source, so the
        // shadow player can prepare it at once after the click.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getSourceUrl()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        clickHeader(audioDetail);
        AudioFragment listening = shown(activity, AudioFragment.class, f -> f.isPrepared);
        // Playback is expected to start once the fragment is prepared, and a click on the play
        // button then stops it.
        assertTrue(listening.mediaPlayer.isPlaying());
        listening.playButton.performClick();
        assertTrue(!listening.mediaPlayer.isPlaying());

        // a rich content's free-HTML component opens on its own text
        ContentLight rich = contents("RichContent").get(0);
        activity.userHasClickedOnContent(Collections.singletonList(rich), 0, UserPath.LIST);
        // Clicking the templatelink URL for component 0 inside the rich content's page is what
        // opens the free-HTML fragment.
        click(page(activity, RichContentDetailFragment.class, rich), "templatelink://component/0");
        FreeHtmlComponentFragment html = shown(activity, FreeHtmlComponentFragment.class, f -> shadowOf(f.webView).getLastLoadDataWithBaseURL() != null);
        // The fragment loads the component's HTML with a base URL, and the check reads the data
        // passed to that call.
        assertTrue(shadowOf(html.webView).getLastLoadDataWithBaseURL().data.startsWith("<h2>Le reportage</h2>"));
    }

    /** With an ad among the gallery's pages, the last image is the page the viewer keeps. */
    @Test
    public void galleryKeepsAPageAfterItsAd() {
        // Google's vendor let in, as DidomiHelper stores the consent (the gallery's ad needs it)
        SessionData.setUserAuthorisation(new UserAuthorisation(true, false, false, false, false, false, false, false, false, null, null));
        MainActivity activity = Screens.home();
        clickHeader(open(activity, GalleryDetailFragment.class, contents("Gallery").get(0)));
        // The count of 7 is awaited before any page is selected; selecting 6, the last index,
        // lands on the page after the ad.
        GalleryFragment pager = shown(activity, GalleryFragment.class, f -> f.viewPager.getAdapter().getCount() == 7); // six images and an ad
        pager.viewPager.setCurrentItem(6);
        // The title counts images only, so the last page reads 6/6 even with seven pages, while
        // the view model's position follows the pager index 6.
        assertEquals("6/6", pager.toolbar.toolbarTitle.getText().toString());
        assertEquals(6, pager.viewModel.getPosition());
    }
}
