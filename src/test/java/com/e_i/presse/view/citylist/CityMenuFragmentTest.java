/*
 * Goes from home to the town menu, waits for the cities list, opens the first city with at least
 * two keywords, then its second keyword entry. The content list that opens must hold at least one
 * content item. Each step polls the controller's current fragment, since screens change after the
 * clicks return. The backend is started here directly instead of through BackendAppTest, so
 * Picasso is not reset after this test.
 */
package com.e_i.presse.view.citylist;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.Backend;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.citylist.keywordlist.CityKeywordFragment;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityMenuFragmentTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** The town menu lists the cities; a city with two keywords asks for one, which opens its list. */
    @Test
    public void cityThenKeywordOpensItsContentList() {
        MainActivity activity = Screens.home();
        activity.userHasClickedOnMenu(new MenuLocationList(null, null));
        CityMenuFragment[] cities = new CityMenuFragment[1];
        // The array lets the condition both look up the fragment and keep it; the wait ends once
        // the cities LiveData holds a non-empty list.
        await(() -> (cities[0] = Screens.find(activity, CityMenuFragment.class)) != null && cities[0].viewModel.getCitiesList().getValue() != null
                && cities[0].viewModel.getCitiesList().getValue().data != null && !cities[0].viewModel.getCitiesList().getValue().data.isEmpty());
        List<City> list = cities[0].viewModel.getCitiesList().getValue().data;
        int position = 0;
        while (list.get(position).keywordList.size() < 2) position++;
        cities[0].userHasClickedOnElement(position);

        await(() -> activity.controller.getCurrentFrag() instanceof CityKeywordFragment);
        CityKeywordFragment keywords = (CityKeywordFragment) activity.controller.getCurrentFrag();
        // More than one item is needed so that index 1 exists.
        await(() -> keywords.adapter != null && keywords.adapter.getItemCount() > 1);
        keywords.userHasClickOnElement(1);
        await(() -> activity.controller.getCurrentFrag() instanceof ContentListWithToolbarFragment);
        // items waits for the list fragment's adapter to show items.
        List<ItemBase> contents = Screens.items(activity, ContentListWithToolbarFragment.class, f -> f.adapter);
        // Other kinds of ItemBase may be mixed in; one ContentItem is enough.
        assertTrue(contents.stream().anyMatch(i -> i instanceof ContentItem));
    }
}
