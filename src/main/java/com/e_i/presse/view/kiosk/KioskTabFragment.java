/*
 * Holds the kiosk tab pager, whose pages come from KioskViewPagerAdapter, and brings the user back
 * to its first page when a newspaper is to be added.
 */
package com.e_i.presse.view.kiosk;

import com.e_i.presse.view.TabLayoutFragmentBase;
import com.e_i.presse.view.ViewPagerAdapter;

/**
 * Kiosk tab: the catalog and library pages under a tab layout.
 */
public class KioskTabFragment extends TabLayoutFragmentBase {

    @Override
    public ViewPagerAdapter getViewPagerAdapter() {
        return new KioskViewPagerAdapter(getChildFragmentManager());
    }

    /**
     * Adding a newspaper is done from the catalog, the first page.
     */
    public void userHasClickedOnAddNewsPaper() {
        // Before the pager exists, the click does nothing.
        if (viewPager != null) {
            returnToFirstElement();
        }
    }
}
