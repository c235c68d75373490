/*
 * Header row of the burger menu, with the account name and status, settings, read-later with its
 * count, and customer area. bind fills it differently for a logged-in user and for a guest.
 * onClick routes each area to a weakly held listener, so clicks stop once the listener is
 * collected. Build it with newInStance, then call bind(User, int).
 */
package com.e_i.presse.view.menu.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class MenuHeaderViewHolder extends MenuBaseViewHolder implements View.OnClickListener {
    public WeakReference<Listener> listenerWeakReference;
    public CustomTextView userNameTextView;
    public CustomTextView userStatusTextView;
    public View settingsView;
    public View userView;
    public View readLaterView;
    public CustomTextView numberOfReadLaterContent;
    public View customerAreaView;


    public ImageView readLaterImageView;
    public Group customerAreaGroup;
    public MenuHeaderViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        userNameTextView = itemView.findViewById(R.id.menu_user_account_name_textview);
        userStatusTextView = itemView.findViewById(R.id.menu_user_account_status_textview);

        // getCompoundDrawables returns four slots, one per side, and sides without a drawable are
        // null, so only the existing ones are tinted white.
        Drawable[] drawables = userStatusTextView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null)
                DrawableUtils.tintDrawable(itemView.getContext(), drawable, R.color.white);
        }


        settingsView = itemView.findViewById(R.id.menu_settings_view);
        userView = itemView.findViewById(R.id.menu_user_account_view);

        readLaterView = itemView.findViewById(R.id.menu_read_later_view);
        numberOfReadLaterContent = itemView.findViewById(R.id.number_read_later_content_textview);

        readLaterImageView = itemView.findViewById(R.id.menu_read_later_icon_imageview);
        Drawable readLaterDrawable = readLaterImageView.getDrawable();
        // The read-later icon is tinted dim grey once, at construction.
        DrawableUtils.tintDrawable(itemView.getContext(), readLaterDrawable, R.color.dim_grey);

        customerAreaView = itemView.findViewById(R.id.menu_customer_area_view);
        customerAreaGroup = itemView.findViewById(R.id.customer_area_group);
    }

    public static MenuHeaderViewHolder newInStance(ViewGroup parent, Listener listener) {
        return new MenuHeaderViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_header_layout),
                listener
        );
    }

    @Override
    public int getTextViewId() {
        // Returns 0 because the header uses its own views rather than the base title view.
        return 0;
    }

    /**
     * A null user means a guest, who gets generic account labels and never sees the customer area
     * group.
     */
    public void bind(User user, int numberOfReadLaterContents) {
        if (user != null) {
            userNameTextView.setText(user.getUsername());
            userStatusTextView.setText(itemView.getContext().getString(R.string.menu_label_account));
            // For a logged-in user the customer area still depends on the application-wide flag.
            customerAreaGroup.setVisibility(ApplicationData.shouldCustomerAreaBeDisplayed() ? View.VISIBLE : View.GONE);
        } else {
            userNameTextView.setText(itemView.getContext().getString(R.string.menu_label_myaccount));
            userStatusTextView.setText(getContext().getString(R.string.menu_label_user_connection));
            customerAreaGroup.setVisibility(View.GONE);

        }
        settingsView.setOnClickListener(this);
        userView.setOnClickListener(this);
        readLaterView.setOnClickListener(this);
        // Shows the count as a plain number, with 0 shown as "0".
        numberOfReadLaterContent.setText(String.valueOf(numberOfReadLaterContents));

        customerAreaView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the listener has been collected, every click is dropped.
        if (listenerWeakReference.get() != null) {
            if (v.getId() == R.id.menu_user_account_view) {
                listenerWeakReference.get().userHasClickedOnProfile();
            } else if (v.getId() == R.id.menu_settings_view) {
                listenerWeakReference.get().userHasClickedOnSettings();
            } else if (v.getId() == R.id.menu_read_later_view) {
                listenerWeakReference.get().userHasClickedOnReadLater();
            } else if (v.getId() == R.id.menu_customer_area_view){
                AnalyticsHelper.tagClickOnProfile(true);
                listenerWeakReference.get().userHasClickedOnProfile();
            }
        }
    }

    public interface Listener {
        void userHasClickedOnSettings();
        void userHasClickedOnProfile();
        void userHasClickedOnReadLater();
    }
}
