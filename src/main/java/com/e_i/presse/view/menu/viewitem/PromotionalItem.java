/*
 * Promoted menu entry that never shows a separator. Two promotional entries match on their
 * promotion flag alone; against a plain Item the check falls through to Item's title comparison,
 * since every PromotionalItem is also an Item.
 */
package com.e_i.presse.view.menu.viewitem;

import androidx.annotation.NonNull;

import com.e_i.presse.businessmodel.menu.MenuBase;

public class PromotionalItem extends Item {
    public final boolean shouldInAppButtonBePromoted;

    public PromotionalItem(MenuBase menu, boolean shouldInAppButtonBePromoted) {
        super(menu, false);
        this.shouldInAppButtonBePromoted = shouldInAppButtonBePromoted;
    }

    @Override
    public boolean areContentsTheSame(@NonNull MenuItem menuItem) {
        if (menuItem instanceof PromotionalItem) {
            PromotionalItem other = (PromotionalItem) menuItem;
            return shouldInAppButtonBePromoted == other.shouldInAppButtonBePromoted;
        }

        return super.areContentsTheSame(menuItem);
    }
}
