/*
 * Plain menu row. It binds the title through the base class and adds a bottom-shadow background
 * when the item asks for a separator, as the last row of a folder group does.
 */
package com.e_i.presse.view.menu.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.menu.viewitem.Item;

public class MenuViewHolder extends MenuBaseViewHolder {

    public MenuViewHolder(View itemView) {
        super(itemView);
    }

    public static MenuViewHolder newInstance(ViewGroup parent){
        return new MenuViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_menu_layout)
        );
    }

    @Override
    public int getTextViewId() {
        return R.id.menu_textview;
    }

    @Override
    public void bind(Item item) {
        super.bind(item);
        // The background is set to null explicitly when there is no separator, because a recycled
        // holder would otherwise keep the previous item's shadow.
        itemView.setBackground(item.shouldShowSeparator ?
                ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.in_bottom_shadow, itemView.getContext().getTheme()) :
                null);
    }
}
