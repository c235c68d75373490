/*
 * Provides the helpers the other screen tests import: listing contents by type, finding one by
 * key, loading a full content, finding a ready fragment anywhere in the fragment tree, and opening
 * web or native details. Each helper observes the repository's LiveData or polls the fragment
 * managers until a condition holds, so callers get data and views that are already set. The tests
 * open article pages built from templates and follow their share, related-content and keyword
 * links. They also check that a paid article stays behind the paywall, that a rich content shows
 * its components, that a live refreshes, and that a poll vote is counted.
 */
package com.e_i.presse.view.detailcontent;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeVideoComponent;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.audio.AudioDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.gallery.GalleryDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.live.LiveDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.survey.SurveyDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.survey.SurveyDetailFragmentViewModel.SurveyItem;
import com.e_i.presse.view.detailcontent.nativeviews.video.VideoDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.WebContentDetailFragment;
import com.e_i.presse.view.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/** Content details opened from a list as MainActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailTest extends BackendAppTest {

    /** The contents of one type, as the app lists them. */
    public static List<ContentLight> contents(String type) {
        // The AtomicReference carries the result out of the observer lambda, whose captured locals
        // cannot be reassigned.
        AtomicReference<List<ContentLight>> list = new AtomicReference<>();
        // Asks for page 1 with up to 10 items, so tests that pick by index or key only see the
        // first ten contents of that type.
        BaseApplication.getApplication().getContentRepository().getPagedContentsByType(type, "", 1, 10, false)
                .observeForever((ResourceBase<ContentLightList> r) -> {
                    // Resources that are not final, or final without data, are ignored, so the
                    // wait ends only with a list.
                    if (r.isFinal() && r.getData() != null) list.set(r.getData());
                });
        await(() -> list.get() != null);
        return list.get();
    }

    public static ContentLight content(List<ContentLight> list, String key) {
        // The lookup is linear and the first match wins; a missing key fails the test with the key
        // as the message.
        for (ContentLight content : list) if (content.getKey().equals(key)) return content;
        throw new AssertionError(key);
    }

    public static ContentBase load(ContentLight content) {
        AtomicReference<ContentBase> loaded = new AtomicReference<>();
        // The content is fetched by its URL, and the data of the first final resource becomes the
        // result.
        BaseApplication.getApplication().getContentRepository().getContent(content.getUrl()).observeForever(r -> {
            if (r.isFinal()) loaded.set(r.getData());
        });
        // A final resource with null data keeps the wait going, because the reference stays null.
        await(() -> loaded.get() != null);
        return loaded.get();
    }

    /** The attached fragment of that type once it holds what it should show. */
    public static <T extends Fragment> T shown(MainActivity activity, Class<T> type, Predicate<T> ready) {
        AtomicReference<T> found = new AtomicReference<>();
        // find runs again on each poll, because fragments can be added or replaced between checks.
        await(() -> find(activity.getSupportFragmentManager(), type, ready, found));
        return found.get();
    }

    /**
     * Searches depth first: each fragment of the manager is tested, then the child manager of each
     * added fragment, so a fragment nested in a pager or container is found. It stops at the first
     * fragment of the type that has a view and passes ready, and stores that fragment in found.
     */
    private static <T extends Fragment> boolean find(FragmentManager manager, Class<T> type, Predicate<T> ready, AtomicReference<T> found) {
        for (Fragment fragment : manager.getFragments()) {
            // The view is checked first so that ready can read view fields without finding them
            // null.
            if (type.isInstance(fragment) && fragment.getView() != null && ready.test(type.cast(fragment))) {
                found.set(type.cast(fragment));
                return true;
            }
            // getChildFragmentManager throws for a fragment with no host, so only added fragments
            // are searched into.
            if (fragment.isAdded() && find(fragment.getChildFragmentManager(), type, ready, found)) return true;
        }
        return false;
    }

    /** The web detail of that type showing the given content, once its page is loaded. */
    public static <T extends WebContentDetailFragment<?, ?>> T page(MainActivity activity, Class<T> type, ContentLight content) {
        // Matching on the content key picks the right page when a pager keeps its neighbours
        // loaded too.
        return shown(activity, type, f -> f.isWebViewLoaded && f.content.getKey().equals(content.getKey()));
    }

    /** Opens the content as a one-item list and returns its native detail once its rows are there, uncovered. */
    public static <T extends NativeContentDetailFragment<?, ?>> T open(MainActivity activity, Class<T> type, ContentLight content) {
        // Opening a one-item list at index 0 leaves no neighbouring page to show instead.
        activity.userHasClickedOnContent(Collections.singletonList(content), 0, UserPath.LIST);
        T detail = shown(activity, type, f -> f.content.getKey().equals(content.getKey()) && f.adapter.getItemCount() > 0);
        // The loading view must be gone once the rows are there.
        assertEquals(View.GONE, detail.loadingView.getVisibility());
        return detail;
    }

    static String html(WebContentDetailFragment<?, ?> fragment) {
        // Returns the HTML the fragment last passed to loadDataWithBaseURL, as recorded by
        // Robolectric's web view shadow.
        return shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
    }

    public static void click(WebContentDetailFragment<?, ?> fragment, String link) {
        // The link must be in the page's HTML before it is followed, and the link itself is the
        // failure message.
        assertTrue(link, html(fragment).contains(link));
        // Following calls the client's shouldOverrideUrlLoading directly, the route by which the
        // page's custom links reach the app.
        fragment.webViewClient.shouldOverrideUrlLoading(fragment.webView, link);
    }

    @Test
    public void articleFromTemplatesSwipesAndFollowsItsLinks() {
        MainActivity activity = Screens.home();
        List<ContentLight> articles = contents("Article");
        // Index 1 is opened from the full list, so the pager has neighbours on both sides.
        activity.userHasClickedOnContent(articles, 1, UserPath.LIST);

        ArticleDetailFragment article = page(activity, ArticleDetailFragment.class, articles.get(1));
        String html = html(article);
        assertTrue(html.contains(((Article) article.content).getBody()));
        // A leftover ${ marker would show that a template placeholder was not filled.
        assertFalse(html, html.contains("${"));

        PaginatedContentDetailFragment pager = Screens.find(activity, PaginatedContentDetailFragment.class);
        // Moving the pager to item 2 loads the next article, which is then awaited by its key.
        pager.pager.setCurrentItem(2);
        article = page(activity, ArticleDetailFragment.class, articles.get(2));

        click(article, "templatelink://share");
        // Sharing starts a chooser whose wrapped intent carries text ending with the article's
        // URL.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(article.content.getUrl()));

        ContentLight related = article.content.getRelatedContents().get(0);
        click(article, "templatelink://relatedContent/0");
        // The related content may open in any web detail type, so the base class is matched.
        page(activity, WebContentDetailFragment.class, related);

        // Back returns to the article, which is awaited again before its keyword link is followed.
        activity.userHasClickedOnBackButton();
        article = page(activity, ArticleDetailFragment.class, articles.get(2));
        click(article, "templatelink://keywords/0");
        await(() -> Screens.find(activity, ContentListWithToolbarFragment.class) != null);
        // The list opened for the keyword must carry that keyword's relative URL as its menu
        // keyword.
        assertEquals(article.content.getKeywords().get(0).getRelativeUrl(), ((MenuListContent) Screens.find(activity, ContentListWithToolbarFragment.class).menu).getKeyword());
    }

    @Test
    public void paidContentStaysBehindThePaywallAndRichContentShowsItsComponents() {
        MainActivity activity = Screens.home();
        List<ContentLight> articles = contents("Article");
        // The restricted detail of article-3 must show the paywall and not the text that follows
        // it in the body.
        ContentLight paid = content(articles, "article-3");
        activity.userHasClickedOnContent(Collections.singletonList(paid), 0, UserPath.LIST);
        String html = html(page(activity, RestrictedDetailFragment.class, paid));
        assertTrue(html, html.contains("class=\"paywall"));
        assertFalse(html, html.contains("Les détails suivent"));

        ContentLight rich = contents("RichContent").get(0);
        activity.userHasClickedOnContent(Collections.singletonList(rich), 0, UserPath.LIST);
        RichContentDetailFragment page = page(activity, RichContentDetailFragment.class, rich);
        html = html(page);
        assertTrue(html, html.contains("Conclusion."));
        assertFalse(html, html.contains("${"));
        // its pictures and its video are on the page
        RichContent components = (RichContent) page.content;
        // Component 1 holds images and component 2 a video; the URL of the second image and the
        // video source must both appear in the HTML.
        assertTrue(html, html.contains(((NativeImagesComponent) components.getComponents().get(1)).getImages().get(1).getUrl()));
        assertTrue(html, html.contains(((NativeVideoComponent) components.getComponents().get(2)).getSource()));
    }

    @Test
    public void nativeDetailsRefreshALiveAndCountAVote() {
        MainActivity activity = Screens.home();
        open(activity, GalleryDetailFragment.class, contents("Gallery").get(0));
        open(activity, VideoDetailFragment.class, contents("Video").get(0));
        // These three opens only check that each native detail shows rows with its loading view
        // gone.
        open(activity, AudioDetailFragment.class, contents("Audio").get(0));

        LiveDetailFragment live = open(activity, LiveDetailFragment.class, content(contents("Live"), "live-0"));
        AtomicInteger reloads = new AtomicInteger();
        // Every value delivered to the observer is counted, including the one already held when
        // observing begins.
        live.viewModel.getContentLiveData().observeForever(r -> reloads.incrementAndGet());
        // Advancing the main looper by the refresh period fires the scheduled reload without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveDetailFragment.REFRESH_TIMEOUT_IN_MILLISECONDS));
        // A count above one means at least one reload arrived after the initial value.
        await(() -> live.viewModel.getContentLiveData().getValue().isFinal() && reloads.get() > 1);

        ContentLight poll = content(contents("Poll"), "poll-0");
        SurveyDetailFragment survey = open(activity, SurveyDetailFragment.class, poll);
        SurveyOption option = ((Survey) survey.viewModel.getContent()).getOptions().get(1);
        int before = option.getNumberOfVotesReceived();
        // Votes for the second option, whose count was read just before.
        survey.userHasClickedOnVoteForSurvey(option, 1);
        // The test waits for voteEntity to be set before the reload below.
        await(() -> survey.viewModel.voteEntity != null);
        // Reloading the poll reads the backend's count, which must be one more than before.
        Survey counted = (Survey) load(poll);
        assertEquals(before + 1, counted.getOptions().get(1).getNumberOfVotesReceived());
        // The total across all options is what the survey rows must show once they are marked as
        // voted.
        int total = counted.getOptions().stream().mapToInt(SurveyOption::getNumberOfVotesReceived).sum();
        // Only rows marked as already voted and showing the new total match, so the wait lasts
        // until the view model's list is rebuilt after the vote.
        await(() -> survey.viewModel.getNativeItemListLiveData().getValue().stream().anyMatch(i -> i instanceof SurveyItem
                && ((SurveyItem) i).hasAlreadyVoted && ((SurveyItem) i).numberOfVotes == total));
    }
}
