/*
 * Menu entry for a custom page, built from a name alone, with null passed for both dates.
 */
package com.e_i.presse.businessmodel.menu;

public class MenuCustomPage extends MenuBase
{
    public static final long serialVersionUID = -7528284728480425694L;

    public MenuCustomPage(final String name)
    {
        super(name, null, null);
    }
}
