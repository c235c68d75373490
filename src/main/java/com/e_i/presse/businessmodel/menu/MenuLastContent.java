/*
 * Menu entry for the latest content, filtered by keyword and content type. When compared with
 * another MenuLastContent, equality looks at keyword and filter only and ignores name and dates;
 * for any other object it defers to MenuBase.
 */
package com.e_i.presse.businessmodel.menu;

import java.util.Date;

public class MenuLastContent extends MenuBase
{
    public static final long serialVersionUID = 6588884876324762003L;

    public String keyword;
    public ContentTypeFilter typeFilter;

    public MenuLastContent(final String name, final Date startDate, final Date endDate, final String keyword, final ContentTypeFilter typeFilter)
    {
        super(name, startDate, endDate);

        this.keyword = keyword;
        this.typeFilter = typeFilter;
    }

    @Override
    public boolean equals(final Object object)
    {
        if ((object instanceof MenuLastContent))
        {
            // For example, two entries with the same keyword but filters ARTICLE and VIDEO are
            // unequal even when their names match; a null keyword on this side throws
            // NullPointerException.
            return this.keyword.equals(((MenuLastContent) object).getKeyword()) && this.typeFilter.equals(((MenuLastContent) object).getTypeFilter());
        }

        return super.equals(object);
    }

    public String getKeyword()
    {
        return this.keyword;
    }

    public ContentTypeFilter getTypeFilter()
    {
        return this.typeFilter;
    }

    public enum ContentTypeFilter
    {
        ALL(0),
        ARTICLE(1),
        AUDIO(2),
        EXTERNAL(3),
        GALLERY(4),
        LIVE(5),
        SURVEY(6),
        VIDEO(7),
        RICH_CONTENT(8);

        /**
         * Each numeric code equals the constant's declaration position, running from ALL at 0 to
         * RICH_CONTENT at 8.
         */
        public final int value;

        ContentTypeFilter(final int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }
    }
}
