package com.e_i.presse.view.contentlistitem;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.FragmentBaseListener;

import java.util.List;

/**
 * Callbacks from content list cells to the hosting fragment.
 */
public interface ContentListListener extends FragmentBaseListener {
    /**
     * User has clicked on a Content entry
     *
     * @param contentSet Set of ContentLight
     * @param position   position of the pressed content
     * @param userPath   {@link UserPath}
     */
    void userHasClickedOnContent(List<ContentLight> contentSet, int position, UserPath userPath);


    /** User has clicked on "Read Later" button */
    void userHasClickedOnReadLaterButton(ContentLight contentLight);

    /** User has clicked on Election banner */
    void userHasClickedOnElectionBanner();

    /**
     * User has clicked on Taboola item content
     */
    void userHasClickedOnTaboolaContent(String urlToGo, boolean isOrganic);
}
