/*
 * Provides one ContentDetailHolderFragment per content in the list to a ViewPager, and passes each
 * one the full list, the user path and this adapter as its pager listener. Only the page at
 * initialPosition is told to show an interstitial. Once that page reports its request through
 * interstitialWasRequested, the position is reset, so pages created later never ask again.
 */
package com.e_i.presse.view.detailcontent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.ViewPagerAdapter;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ContentDetailPagerAdapter extends ViewPagerAdapter implements ContentDetailHolderFragment.PagerListener {

    public List<ContentLight> contents;

    /**
     * -1 means that no page should request an interstitial.
     */
    public int initialPosition = -1;

    //Path which lead the user to this screen
    public UserPath userPath;

    public ContentDetailPagerAdapter(FragmentManager fragmentManager, UserPath userPath) {
        super(fragmentManager);
        this.userPath = userPath;
    }

    @Override
    public int getCount() {
        return this.contents != null ? this.contents.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // With no list or a position out of range, no fragment is built and null is returned.
        if (this.contents != null && position >= 0 && position < this.contents.size()) {
            ContentDetailHolderFragment fragment = new ContentDetailHolderFragment();
            fragment.content = this.contents.get(position);
            fragment.contentList = contents;
            // Example: with initialPosition 3, only page 3 gets true; after
            // interstitialWasRequested resets it to -1, a recreated page 3 gets false.
            fragment.shouldDisplayInterstitial = this.initialPosition != -1 && position == this.initialPosition;
            fragment.setPagerListener(this);
            fragment.setUserPath(userPath);
            return fragment;
        }
        return null;
    }

    @Override
    public void interstitialWasRequested() {
        this.initialPosition = -1;
    }

    /**
     * Marks the existing fragment at this position as preloaded and starts its load; nothing
     * happens when no fragment is returned for the position.
     */
    public void preload(int position) {
        ContentDetailHolderFragment fragment = (ContentDetailHolderFragment) getFragment(position);
        if (fragment != null) {
            fragment.isPreloaded = true;
            fragment.preload();
        }
    }

    public void setContents(List<ContentLight> contents) {
        // A null list is ignored and the previous contents stay in place.
        if (contents != null) {
            this.contents = contents;
            notifyDataSetChanged();
        }
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }


}
