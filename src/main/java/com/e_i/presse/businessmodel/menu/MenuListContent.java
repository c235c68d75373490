/*
 * Menu entry that lists content for a keyword. Two MenuListContent entries are equal when their
 * keywords match, whatever their names or dates; other objects fall back to MenuBase equality.
 */
package com.e_i.presse.businessmodel.menu;

import java.util.Date;

public class MenuListContent extends MenuBase
{
    public static final long serialVersionUID = -6970546628142666303L;

    public String keyword;

    public MenuListContent(final String name, final Date startDate, final Date endDate, final String keyword)
    {
        super(name, startDate, endDate);

        this.keyword = keyword;
    }

    @Override
    public boolean equals(final Object object)
    {
        if ((object instanceof MenuListContent))
        {
            return this.keyword.equals(((MenuListContent) object).getKeyword());
        }

        return super.equals(object);
    }

    public String getKeyword()
    {
        return this.keyword;
    }
}
