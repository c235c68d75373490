/*
 * Menu header entry holding a user and a count of read contents; two headers match only when the
 * user test passes (equal, or the same reference, including both null) and the counts are equal,
 * so counts 3 and 4 never match.
 */
package com.e_i.presse.view.menu.viewitem;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.User;

public class MenuHeaderItem extends MenuItem{
    public final User user;
    public final int numberOfReadContents;

    public MenuHeaderItem(User user, int numberOfReadContents)
    {
        this.user = user;
        this.numberOfReadContents = numberOfReadContents;
    }

    @Override
    public boolean areContentsTheSame(@NonNull MenuItem menuItem) {
        if (menuItem instanceof MenuHeaderItem) {
            MenuHeaderItem other = (MenuHeaderItem) menuItem;
            return ((user != null && user.equals(other.user)) ||
                    (user == other.user)) &&
                    numberOfReadContents == other.numberOfReadContents;
        }

        return super.areContentsTheSame(menuItem);
    }
}
