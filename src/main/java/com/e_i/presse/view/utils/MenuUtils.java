package com.e_i.presse.view.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.view.menu.viewitem.MenuItem;

/**
 * Util class used to manage the logic of the static menus
 */
public class MenuUtils {
    //region VARIABLES
    /**
     * Object used to manage the different items to display in the contents list when dealing with the
     * diffutils library
     */
    public static final DiffUtil.ItemCallback<MenuItem> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<MenuItem>() {
                // Any two items of the same class count as the same row, so there should be at
                // most one item per class in a list. The real comparison is delegated to
                // areContentsTheSame.
                @Override
                public boolean areItemsTheSame(@NonNull MenuItem oldItem,
                                               @NonNull MenuItem newItem) {
                    return oldItem.getClass() == newItem.getClass();
                }

                @Override
                public boolean areContentsTheSame(@NonNull MenuItem oldItem, @NonNull MenuItem newItem) {
                    return oldItem.areContentsTheSame(newItem);
                }
            };
    //endregion

    // region PUBLIC METHODS
    /**
     * Method used to have the title of the menu content in just one method
     * Return an empty String if there's no content
     */
    public static String getMenuTitle(MenuBase menu) {
        // A non-null menu returns getTitle() unchanged, which may itself be null.
        return menu != null ? menu.getTitle() : "";
    }
    // endregion
}
