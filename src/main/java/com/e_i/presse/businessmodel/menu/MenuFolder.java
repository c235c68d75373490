/*
 * Menu entry that groups other entries: subMenus holds any MenuBase subclass, including further
 * folders, so menus can nest level within level.
 */
package com.e_i.presse.businessmodel.menu;

import java.util.Date;
import java.util.List;

public class MenuFolder extends MenuBase
{
    public static final long serialVersionUID = -3992788320487167707L;

    public List<MenuBase> subMenus;

    public MenuFolder(final String name, final Date startDate, final Date endDate, final List<MenuBase> subMenus)
    {
        super(name, startDate, endDate);

        this.subMenus = subMenus;
    }

    public List<MenuBase> getSubMenus()
    {
        return this.subMenus;
    }
}
