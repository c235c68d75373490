/*
 * Menu entry for the location list, which passes an empty name and the given dates to MenuBase.
 */
package com.e_i.presse.businessmodel.menu;

import java.util.Date;

public class MenuLocationList extends MenuBase
{
    public static final long serialVersionUID = 5849053230719046330L;

    public MenuLocationList(final Date startDate, final Date endDate)
    {
        super("", startDate, endDate);
    }
}
