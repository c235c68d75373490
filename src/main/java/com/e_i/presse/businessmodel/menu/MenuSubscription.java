/*
 * Menu entry for subscription, with an empty name and only the given start and end dates.
 */
package com.e_i.presse.businessmodel.menu;

import java.util.Date;

public class MenuSubscription extends MenuBase
{
    public static final long serialVersionUID = 549073646900835159L;

    public MenuSubscription(final Date startDate, final Date endDate)
    {
        super("", startDate, endDate);
    }
}
