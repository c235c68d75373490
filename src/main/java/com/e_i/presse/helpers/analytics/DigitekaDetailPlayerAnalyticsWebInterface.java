/*
 * Reports the first played event of a player shown on a content detail screen, passing the
 * content's relative url to AnalyticsHelper.
 */
package com.e_i.presse.helpers.analytics;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.StringUtils;

public class DigitekaDetailPlayerAnalyticsWebInterface extends DigitekaPlayerAnalyticsWebInterface
{
    public ContentBase contentBase;

    public DigitekaDetailPlayerAnalyticsWebInterface(ContentBase contentBase) {
        this.contentBase = contentBase;
    }

    @Override
    public void tagDigitekaPlayerHasBeenLaunched(String eventString) {
        // An empty string is sent when the content is null or has no relative url.
        String relativeUrl = "";
        if (contentBase != null && !StringUtils.isEmpty(contentBase.getRelativeUrl())) {
            relativeUrl = contentBase.getRelativeUrl();
        }
        AnalyticsHelper.tagUserHasLaunchedDigitekaPlayerInDetailContent(relativeUrl);
    }

}
