/*
 * Gallery content with no fields of its own beyond ContentBase. Its constructor only forwards
 * every argument to ContentBase.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;

import java.util.Date;
import java.util.List;

public class Gallery extends ContentBase {

	public static final long serialVersionUID = 7952476549088609123L;

	public Gallery(String key, String title, String headline, String relativeUrl, String url, String author,
			String encodedKey, int views, int comments, int charCount, boolean enableComments, boolean isPremium,
			boolean isActive, Date creationDate, Date modificationDate, Keyword keyword, AnalyticsDimensions dimensions,
			List<Keyword> keywords, List<Comment> commentList, List<ContentLight> relatedContents, String blurb,
			List<Image> images, String shortText, Image shortImage, DfpTargeting dfpTargeting,
			boolean issueRelated, int remainingContentToRead, boolean isRestricted) {
		// Arguments land by position, not by name. views, comments and charCount become
		// numberOfViews, numberOfComments and numberOfSigns. enableComments becomes
		// areCommentsAllowed, isPremium shouldAdsBeDisplayed, isActive hasUserAccessToContent and
		// keyword mainKeyword.
		super(key, title, headline, relativeUrl, url, author, encodedKey, views, comments, charCount, enableComments, isPremium,
				isActive, creationDate, modificationDate, keyword, dimensions, keywords,
				commentList, relatedContents, blurb, images, shortText, shortImage, dfpTargeting, issueRelated,
				remainingContentToRead, isRestricted);
	}

}
