/*
 * Checks the search flow. The search dialog, found by its tag, takes a term, and its positive
 * action opens SearchFragment. Every content row of the results must contain the term in its title
 * or text, ignoring case.
 */
package com.e_i.presse.view.search;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.Backend;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** A search typed in the search dialog opens the results, matching the terms. */
    @Test
    public void searchDialogOpensMatchingResults() {
        MainActivity activity = Screens.home();
        activity.userHasClickedOnSearchButton();
        SearchDialog[] dialog = new SearchDialog[1];
        // Waits until the dialog is added and its input field exists before typing.
        await(() -> (dialog[0] = (SearchDialog) activity.getSupportFragmentManager().findFragmentByTag("search")) != null && dialog[0].searchInputEditText != null);
        dialog[0].searchInputEditText.setText("conseil");
        dialog[0].handlePositiveButtonClick();
        List<ItemBase> results = Screens.items(activity, SearchFragment.class, f -> f.searchAdapter);
        assertTrue(results.stream().anyMatch(i -> i instanceof ContentItem));
        // Title and text are joined and lower-cased, then searched for the lower-case term.
        assertTrue(results.stream().filter(i -> i instanceof ContentItem).allMatch(i -> (((ContentItem) i).content.getTitle() + ((ContentItem) i).content.getText()).toLowerCase().contains("conseil")));
    }
}
