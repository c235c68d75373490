/*
 * Tree node for a customer-area menu entry, holding a title, URL and style string, with child
 * entries in subMenuList forming nested levels. Fields are public and mutable, and the getters
 * return the stored references, including the list itself.
 */
package com.e_i.presse.businessmodel.menu;

import java.io.Serializable;
import java.util.List;

public class CustomerAreaMenu implements Serializable
{
    public static final long serialVersionUID = -5496583954010206120L;

    public String style;
    public String title;
    public String url;
    public List<CustomerAreaMenu> subMenuList;

    /**
     * The arguments come in title, url, style order, which differs from the field declarations.
     */
    public CustomerAreaMenu(final String title, final String url, final String style, final List<CustomerAreaMenu> subMenuList)
    {
        this.title = title;
        this.url = url;
        this.style = style;
        this.subMenuList = subMenuList;
    }

    public String getStyle()
    {
        return this.style;
    }

    public List<CustomerAreaMenu> getSubMenuList()
    {
        return this.subMenuList;
    }

    public String getTitle()
    {
        return this.title;
    }

    public String getUrl()
    {
        return this.url;
    }
}
