/*
 * Callbacks a detail-content fragment uses to pass user actions to its host: back, links, zoom,
 * related, suggested and Taboola content, keywords, subscribing, read-later, comments and
 * purchases. It adds these to FragmentBaseListener.
 */
package com.e_i.presse.view.detailcontent;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.FragmentBaseListener;

import java.util.List;

/**
 * Interface for detailcontent fragments to implement
 */
public interface ContentDetailFragmentListener extends FragmentBaseListener
{
   void userHasClickedOnBackButton();
   void userHasClickedOnLink(String link);
   void userHasClickedOnZoomButton();
   void userHasClickedOnRelatedContent(ContentLight content);
   void userHasClickedOnSuggestedContent(ContentLight content, UserPath requiredUserPath, List<ContentLight> contentLightList);
   void userHasClickedOnTaboolaContent(String url, boolean isOrganic);
   void userHasClickedOnKeyword(MenuListContent menuListContent);
   void userHasClickedOnSubscribeButton(String pagesBannerType);
   /**
    * The two overloads let a caller pass either a ContentLight or a full ContentBase.
    */
   void userHasClickedOnReadLaterButton(ContentLight content);
   void userHasClickedOnReadLaterButton(ContentBase content);
   void userHasClickedOnComments(ContentBase content);
   void userHasSuccessfullyPurchased(boolean shouldReload, String productId);
}
