/*
 * Base menu entry whose content check always reports a difference.
 */
package com.e_i.presse.view.menu.viewitem;

import androidx.annotation.NonNull;

public class MenuItem {

    public boolean areContentsTheSame(@NonNull MenuItem menuItem) {
        return false;
    }
}
