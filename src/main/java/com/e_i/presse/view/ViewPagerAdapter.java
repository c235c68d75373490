/*
 * FragmentStatePagerAdapter that records which fragment currently lives at each page position, so
 * getFragment can return it and scrollToTop can forward a scroll request to it. Entries are added
 * when a page is instantiated and removed when it is destroyed, so only pages the pager currently
 * keeps return a fragment. Other positions return null.
 */
package com.e_i.presse.view;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.e_i.presse.view.common.ScrollToTopInterface;

public abstract class ViewPagerAdapter extends FragmentStatePagerAdapter {

    public final SparseArray<Fragment> fragments = new SparseArray<>();
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry first keeps the map from holding a fragment the pager is tearing
        // down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public void scrollToTop(int position){
        Fragment fragment = getFragment(position);
        // Pages that are not instantiated or do not implement ScrollToTopInterface are ignored.
        if(fragment != null && fragment instanceof ScrollToTopInterface){
            ((ScrollToTopInterface)fragment).scrollFragmentToTop();
        }
    }
}
