/*
 * Gallery tab of the multimedia section. It gives MultimediaFragmentBase an ImageAdapter that
 * reports back to this fragment, and a menu filtered to galleries that points at the configured
 * image keyword URL. A card tap runs the base handling and then tags the opening as gallery
 * content.
 */
package com.e_i.presse.view.multimedia.image;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.multimedia.MultimediaFragmentBase;

public class MultimediaImageFragment
            extends MultimediaFragmentBase
            implements ImageAdapterListener {

    //region MultimediaFragmentBase implementation
    @Override
    public PagedListWithLoaderAdapterBase<ItemBase> buildAdapter() {
        return new ImageAdapter(this);
    }

    @Override
    public MenuLastContent getMenu() {
        // Built fresh on every call from the gallery label, the multimedia image keyword URL and
        // the GALLERY content filter.
        MenuLastContent menu = new MenuLastContent(getString(R.string.media_label_gallery),
                                          null,
                                          null,
                                          ApplicationData.getMultimediaImageKeywordRelativeUrl(),
                                          MenuLastContent.ContentTypeFilter.GALLERY);
        return menu;
    }

    @Override
    public void userHasClickedOnMultimediaContent(int position) {
        super.userHasClickedOnMultimediaContent(position);
        // Tagging runs after the base handling, with the same adapter position the card reported.
        tagContentOpening(position, ContentType.GALLERY);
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
