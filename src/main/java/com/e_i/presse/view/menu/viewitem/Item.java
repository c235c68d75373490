/*
 * Menu list entry wrapping a menu and a separator flag; two entries count as having the same
 * contents when their menus' titles are equal, and any other kind of entry falls back to the base
 * rule.
 */
package com.e_i.presse.view.menu.viewitem;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.menu.MenuBase;

public class Item extends MenuItem {
    public final MenuBase menu;
    public final boolean shouldShowSeparator;

    public Item(MenuBase menu, boolean shouldShowSeparator) {
        this.menu = menu;
        this.shouldShowSeparator = shouldShowSeparator;
    }

    @Override
    public boolean areContentsTheSame(@NonNull MenuItem menuItem) {
        if (menuItem instanceof Item) {
            Item other = (Item) menuItem;
            return menu.getTitle().equals(other.menu.getTitle());
        }

        return super.areContentsTheSame(menuItem);
    }
}
