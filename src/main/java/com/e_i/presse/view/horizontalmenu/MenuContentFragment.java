/*
 * Builds the home tab's pager pages from the horizontal menu repository. The observer turns each
 * settled result into a page list, and the adapter turns each page into a fragment chosen by its
 * menu type. The menus list is the state they share: only the observer replaces it, and the
 * adapter reads it for the count, the titles and the items. The menu is requested once, for the
 * current authentication state, when the activity is created, and observation follows the view's
 * lifecycle.
 */
package com.e_i.presse.view.horizontalmenu;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuCustomPage;
import com.e_i.presse.businessmodel.menu.MenuFrontPage;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.TabLayoutFragmentBase;
import com.e_i.presse.view.ViewPagerAdapter;
import com.e_i.presse.view.contentlist.ContentListFragmentBase;
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment;
import com.e_i.presse.view.contentlistbyblock.headline.HeadlineFragment;
import com.e_i.presse.view.contentlistbyblock.themedscreen.ThemedScreenFragment;
import com.e_i.presse.view.mynews.MyNewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab: the horizontal menu, one page per menu. Front pages show the headline, the custom page
 * shows My News, block menus the themed screen and list menus the content list.
 */
public class MenuContentFragment extends TabLayoutFragmentBase {

    /**
     * Interface to implement in activity that contains the fragment.
     */
    public interface Listener extends FragmentBaseListener {
    }

    /**
     * Pages in pager order: index 0 is always the front page, index 1 is My News when that screen
     * is activated, then come the repository's menus.
     */
    private final List<MenuBase> menus = new ArrayList<>();

    @Override
    public ViewPagerAdapter getViewPagerAdapter() {
        return new MenuPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseApplication.getApplication().getMenuRepository().getHorizontalMenu(SessionData.isUserAuthenticated())
                .observe(getViewLifecycleOwner(), new Observer<Resource<List<MenuBase>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<List<MenuBase>> resource) {
                        // Results that are still loading, or that carry no data, are ignored, so
                        // the pages already shown stay as they are.
                        if (resource != null && resource.status != Status.LOADING && resource.data != null) {
                            // The front page comes first, then My News when activated, then the horizontal menu.
                            List<MenuBase> pages = new ArrayList<>();
                            pages.add(new MenuFrontPage(getString(R.string.editorial_tab_headline)));
                            if (ApplicationData.isMyNewsScreenActivated()) {
                                pages.add(new MenuCustomPage(getString(R.string.editorial_tab_my_news)));
                            }
                            pages.addAll(resource.data);
                            // List.equals compares element by element using the menus' own equals.
                            // A result that gives the same pages therefore leaves the pager
                            // untouched instead of rebuilding it.
                            if (pages.equals(menus)) {
                                return;
                            }
                            menus.clear();
                            menus.addAll(pages);
                            // getCount reads menus directly, so an adapter created later still
                            // sees this list.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private class MenuPagerAdapter extends ViewPagerAdapter {

        MenuPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position comes from the pager and must be below getCount, that is, below
            // menus.size().
            MenuBase menu = menus.get(position);
            if (menu instanceof MenuCustomPage) {
                return new MyNewsFragment();
            } else if (menu instanceof MenuListByBlock) {
                return new ThemedScreenFragment((MenuListByBlock) menu);
            } else if (menu instanceof MenuListContent || menu instanceof MenuLastContent) {
                ContentListFragmentBase fragment = new HorizontalMenuContentListFragment();
                fragment.menu = menu;
                return fragment;
            }
            // MenuFrontPage, and any menu type not matched above, gets the headline; for example,
            // position 0 always gives a HeadlineFragment.
            return new HeadlineFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menus.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return menus.size();
        }
    }
}
