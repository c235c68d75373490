/*
 * Base holder for menu rows. The subclass supplies the id of the title view, the constructor looks
 * it up, and bind writes the menu title, using a fixed localized label in place of the title for
 * location-list menus.
 */
package com.e_i.presse.view.menu.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.view.menu.viewitem.Item;

public abstract class MenuBaseViewHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public MenuBaseViewHolder(View itemView) {
        super(itemView);
        // getTextViewId runs inside the super constructor, before any subclass field is set, so
        // each implementation returns a constant.
        textView = itemView.findViewById(getTextViewId());
    }

    public abstract int getTextViewId();

    public void bind(Item item){
        String text = item.menu.getTitle();
        // The location-list label replaces whatever title the menu carries.
        if ((item.menu) instanceof MenuLocationList){
            text = getContext().getString(R.string.menu_label_towns_item);
        }
        textView.setText(text);
    }

    public Context getContext(){
        return itemView.getContext();
    }

}
