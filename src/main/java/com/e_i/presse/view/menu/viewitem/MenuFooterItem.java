/*
 * Menu footer entry holding a user; two footers match when their users are equal or are the same
 * reference, so two footers with no user also match.
 */
package com.e_i.presse.view.menu.viewitem;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.User;

public class MenuFooterItem extends MenuItem {
    public final User user;

    public MenuFooterItem(User user) {
        this.user = user;
    }

    @Override
    public boolean areContentsTheSame(@NonNull MenuItem menuItem) {
        if (menuItem instanceof MenuFooterItem) {
            MenuFooterItem other = (MenuFooterItem) menuItem;
            return (user != null && user.equals(other.user)) ||
                    (user == other.user);
        }

        return super.areContentsTheSame(menuItem);
    }
}
