/*
 * Menu entry for the front page, built from a name with null dates.
 */
package com.e_i.presse.businessmodel.menu;

public class MenuFrontPage extends MenuBase
{
    public static final long serialVersionUID = -8928552754371133437L;

    public MenuFrontPage(final String name)
    {
        super(name, null, null);
    }
}
