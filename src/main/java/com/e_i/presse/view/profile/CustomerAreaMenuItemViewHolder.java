/*
 * Binds one customer area menu row. It sets the title and, when the layout has an icon view, picks
 * a bundled drawable from the menu's style name and sets the title as the icon's content
 * description. The sub-menu holder reuses this binding with a different layout.
 */
package com.e_i.presse.view.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

public class CustomerAreaMenuItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Takes the place of PREFIX_ICON_VALUE in the style to form the drawable resource name.
     */
    public static final String DEFAULT_PREFIX_ICON_VALUE = "ic_";
    public static final String PREFIX_ICON_VALUE = "ico-";
    public CustomTextView titleTextView;
    public ImageView menuImageView;

    public CustomerAreaMenuItemViewHolder(@NonNull View view) {
        super(view);
        titleTextView = view.findViewById(R.id.menu_title_textview);
        // Null when the inflated layout has no view with this id; bind checks for that.
        menuImageView = view.findViewById(R.id.menu_icon_imageview);
    }

    public static CustomerAreaMenuItemViewHolder newInstance(ViewGroup parent) {
        View view = ViewUtils.inflateView(parent, R.layout.customer_area_item_layout);
        return new CustomerAreaMenuItemViewHolder(view);
    }

    public void bind(CustomerAreaMenu menu) {
        if(menu != null) {
            titleTextView.setText(menu.getTitle());
            if(menuImageView != null) {
                // Map the menu style (e.g. "ico-xxx") to a local drawable named "ic_xxx"
                if(!StringUtils.isEmpty(menu.getStyle()) && menu.getStyle().contains(PREFIX_ICON_VALUE)) {
                    // replace swaps every occurrence; for example, style "ico-user" gives
                    // "ic_user".
                    String styleName = menu.getStyle().replace(PREFIX_ICON_VALUE, DEFAULT_PREFIX_ICON_VALUE);
                    int drawableId = itemView.getContext().getResources().getIdentifier(styleName, "drawable", itemView.getContext().getPackageName());
                    // getIdentifier returns 0 when no drawable has that name; the image view is
                    // then left unchanged.
                    if(drawableId != 0) {
                        menuImageView.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), drawableId, itemView.getContext().getTheme()));
                    }
                }
                // Set even when no icon was found, so accessibility services read the menu title.
                menuImageView.setContentDescription(menu.getTitle());
            }
        }
    }
}
