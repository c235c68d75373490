/*
 * Video tab of the multimedia section. It gives MultimediaFragmentBase a VideoAdapter that reports
 * back to this fragment, and a menu filtered to videos that points at the configured video keyword
 * URL. userHasClickedOnContent runs the base handling for a position and then tags the opening as
 * a video.
 */
package com.e_i.presse.view.multimedia.video;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.multimedia.MultimediaFragmentBase;

public class MultimediaVideoFragment
            extends MultimediaFragmentBase
            implements VideoAdapterListener {

    //region MultimediaFragmentBase implementation
    @Override
    public PagedListWithLoaderAdapterBase<ItemBase> buildAdapter() {
        return new VideoAdapter(this);
    }

    @Override
    public MenuLastContent getMenu() {
        // Built fresh on every call from the video label, the multimedia video keyword URL and the
        // VIDEO content filter.
        MenuLastContent menu = new MenuLastContent(getString(R.string.media_label_video),
                                          null,
                                          null,
                                          ApplicationData.getMultimediaVideoKeywordRelativeUrl(),
                                          MenuLastContent.ContentTypeFilter.VIDEO);
        return menu;
    }

    @Override
    public void userHasClickedOnContent(int position) {
        super.userHasClickedOnContent(position);
        // Tagging follows the base handling and uses the same position it received.
        tagContentOpening(position, ContentType.VIDEO);
    }
    //endregion

    //region BaseFragment methods override
    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        // Always false, so this tab leaves the status bar state unchanged.
        return false;
    }
    //endregion
}
