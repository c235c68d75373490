/*
 * Row holder for folder headings. It inflates the folder layout and binds only the title through
 * the base class.
 */
package com.e_i.presse.view.menu.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

public class MenuFolderViewHolder extends MenuBaseViewHolder {

    public MenuFolderViewHolder(View itemView) {
        super(itemView);
    }

    public static MenuFolderViewHolder newInstance(ViewGroup parent){
        return new MenuFolderViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_folder_menu_layout)
        );
    }

    /**
     * The title view id is the same one the other row layouts use.
     */
    @Override
    public int getTextViewId() {
        return R.id.menu_textview;
    }
}
