/*
 * Two-page adapter for the multimedia tabs: page 0 is the image gallery and every other position
 * is the video list, with titles read from the application's string resources.
 */
package com.e_i.presse.view.multimedia;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.ViewPagerAdapter;
import com.e_i.presse.view.multimedia.image.MultimediaImageFragment;
import com.e_i.presse.view.multimedia.video.MultimediaVideoFragment;

public class MultimediaViewPagerAdapter extends ViewPagerAdapter {

    public MultimediaViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls to the video page, and a new fragment is built on each
        // call.
        if (position == 0) {
            return new MultimediaImageFragment();
        } else {
            return new MultimediaVideoFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return BaseApplication.getApplication().getString(R.string.media_label_gallery);
        } else {
            return BaseApplication.getApplication().getString(R.string.media_label_video);
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the two branches above.
        return 2;
    }
}
