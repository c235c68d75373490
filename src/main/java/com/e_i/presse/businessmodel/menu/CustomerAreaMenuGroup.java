/*
 * Groups a list of customer-area menu entries under a code; each entry may carry its own submenus,
 * so the group is the root of a menu tree.
 */
package com.e_i.presse.businessmodel.menu;

import java.io.Serializable;
import java.util.List;

public class CustomerAreaMenuGroup implements Serializable
{
    public static final long serialVersionUID = -7908203459787673145L;

    public String code;
    public List<CustomerAreaMenu> menuList;

    public CustomerAreaMenuGroup(String code, List<CustomerAreaMenu> menuList)
    {
       this.code = code;
       this.menuList = menuList;
    }

    public String getCode()
    {
        return this.code;
    }

    public List<CustomerAreaMenu> getMenuList()
    {
        return this.menuList;
    }
}
