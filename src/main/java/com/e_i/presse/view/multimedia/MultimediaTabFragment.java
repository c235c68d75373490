/*
 * Tabbed multimedia screen whose pages come from an adapter bound to the child fragment manager.
 */
package com.e_i.presse.view.multimedia;

import com.e_i.presse.view.TabLayoutFragmentBase;
import com.e_i.presse.view.ViewPagerAdapter;

public class MultimediaTabFragment extends TabLayoutFragmentBase {

    @Override
    public ViewPagerAdapter getViewPagerAdapter() {
        return new MultimediaViewPagerAdapter(getChildFragmentManager());
    }
}
