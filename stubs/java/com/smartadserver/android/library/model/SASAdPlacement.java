// Stand-in for the Smart Display SDK 7.x: an ad placement (site, page, format, keyword targeting).
package com.smartadserver.android.library.model;

public final class SASAdPlacement {
    public final long siteId;
    public final String pageId;
    public final long formatId;
    public final String keywordTargeting;

    public SASAdPlacement(long siteId, String pageId, long formatId, String keywordTargeting) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
        this.keywordTargeting = keywordTargeting;
    }
}
