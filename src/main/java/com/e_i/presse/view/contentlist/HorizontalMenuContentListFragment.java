/*
 * Content list fragment that hands each content opening to the view model for analytics, with no
 * content-type filter.
 */
package com.e_i.presse.view.contentlist;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;

public class HorizontalMenuContentListFragment extends ContentListFragmentBase {

    //Inherited methods -------------------------------------------------------------------------------------------------------------------

    @Override
    public void tagContentOpening(final ContentLight content) {

        viewModel.tagContentOpening(content, null);

    }

}
