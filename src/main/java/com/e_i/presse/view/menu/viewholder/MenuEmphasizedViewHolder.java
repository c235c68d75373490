/*
 * Row holder for emphasized menu entries. It inflates its own layout and reuses the base title
 * binding unchanged.
 */
package com.e_i.presse.view.menu.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class MenuEmphasizedViewHolder extends MenuBaseViewHolder {

    public MenuEmphasizedViewHolder(View itemView) {
        super(itemView);
    }

    public static MenuEmphasizedViewHolder newInstance(ViewGroup parent){
        return new MenuEmphasizedViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_emphasized_menu_layout)
        );
    }

    /**
     * The id is shared with the other plain row layouts.
     */
    @Override
    public int getTextViewId() {
        return R.id.menu_textview;
    }
}
