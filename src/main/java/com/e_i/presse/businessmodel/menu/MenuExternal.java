/*
 * Menu entry that links to an external URL; it passes its label and start and end dates to
 * MenuBase and keeps the URL final.
 */
package com.e_i.presse.businessmodel.menu;

import java.util.Date;

public class MenuExternal extends MenuBase
{
    public static final long serialVersionUID = 6551575312804833199L;

    public final String url;

    public MenuExternal(final String label, final Date startDate, final Date endDate,
            final String url)
    {
        super(label, startDate, endDate);

        this.url = url;
    }

    public String getUrl()
    {
        return this.url;
    }
}
