/*
 * Opens home, takes content article-4 from the stub's Article list and opens it as from a
 * headline, then waits for the effects of the detail page. Reading must set the history state to
 * READ, bring a suggestion whose key differs from the read content, and show a view count one
 * above the count the list reported. It then turns history off and expects the same content to
 * read as NEW again. The content, contents and page helpers are shared with ContentDetailTest.
 */
package com.e_i.presse.helpers.contenthistory;

import static com.e_i.presse.TestUtils.await;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.content;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.contents;
import static com.e_i.presse.view.detailcontent.ContentDetailTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A read content enters the history (off when history is turned off), gets a suggestion and a view more. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndSuggestionTest extends BackendAppTest {

    @Test
    public void readContentIsInHistoryGetsASuggestionAndAView() {
        MainActivity activity = Screens.home();
        NavigationHistoryHelper history = BaseApplication.getApplication().getNavigationHistoryHelper();
        ContentLight read = content(contents("Article"), "article-4");
        // Checking NEW first makes sure the READ state awaited later comes from this reading.
        assertEquals(HistoryState.NEW, history.getContentHistoryState(read));

        // A one-item list with index 0 opens exactly this content, through the HEADLINE path.
        activity.userHasClickedOnContent(Collections.singletonList(read), 0, UserPath.HEADLINE);
        ArticleDetailFragment article = page(activity, ArticleDetailFragment.class, read);
        // Each of these values is polled with await, with its 10 s limit, rather than read once.
        await(() -> history.getContentHistoryState(read) == HistoryState.READ);
        await(() -> article.suggestionBar.getSuggestedContent() != null);
        // A suggestion equal to the content being read would fail here.
        assertNotEquals(read.getKey(), article.suggestionBar.getSuggestedContent().getKey());
        await(() -> article.viewModel.getViewCount().getValue() != null);
        // For example, a content the list showed with 12 views must show 13; the cast unboxes the
        // LiveData's Integer.
        assertEquals(read.getViews() + 1, (int) article.viewModel.getViewCount().getValue());

        // With history turned off the state reads NEW again, whatever the duration passed.
        history.addSettings(false, HistorySettings.Duration.LONG);
        assertEquals(HistoryState.NEW, history.getContentHistoryState(read));
    }
}
