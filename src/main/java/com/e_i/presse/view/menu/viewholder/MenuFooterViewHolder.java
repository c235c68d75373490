/*
 * Footer row of the burger menu. It shows the app version, optionally shows a disconnect control,
 * and forwards clicks on disconnect or conditions to a listener held weakly. Build it with
 * newInStance, then call bind(boolean); the base bind(Item) is not used here.
 */
package com.e_i.presse.view.menu.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class MenuFooterViewHolder extends MenuBaseViewHolder implements View.OnClickListener {
    /**
     * Held weakly so that this holder does not keep the listener alive. Once the listener is
     * collected, clicks are ignored.
     */
    public final WeakReference<Listener> listenerReference;


    public View userDisconnectionView;
    public CustomTextView userDisconnectionButton;
    public CustomTextView conditionTextView;

    public MenuFooterViewHolder(Listener listener, View itemView) {
        super(itemView);
        this.listenerReference = new WeakReference<>(listener);
        userDisconnectionView = itemView.findViewById(R.id.disconnect_group);
        userDisconnectionButton = itemView.findViewById(R.id.disconnect_textview);
        conditionTextView = itemView.findViewById(R.id.conditions_textview);
        TextView applicationVersionTextView = itemView.findViewById(R.id.application_version_textview);
        // The version name is set once at construction, not on each bind.
        applicationVersionTextView.setText(ApplicationData.getApplicationVersionName());
    }

    public static MenuFooterViewHolder newInStance(ViewGroup parent, Listener listener){
        return new MenuFooterViewHolder(listener, ViewUtils.inflateView(parent, R.layout.burger_menu_footer_layout));
    }

    /**
     * Shows the disconnect group only when asked. The click listeners are attached again on every
     * bind.
     */
    public void bind(boolean shouldDisplayUserDisconnection) {
        userDisconnectionView.setVisibility(shouldDisplayUserDisconnection ? View.VISIBLE : View.GONE);
        conditionTextView.setOnClickListener(this);
        userDisconnectionButton.setOnClickListener(this);
    }

    @Override
    public int getTextViewId() {
        // Returns 0 because this row has no shared title view for the base class.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Any other id, a null view or a collected listener
        // does nothing.
        if (v != null) {
            if (listenerReference != null && listenerReference.get() != null) {
                if (v.getId() == R.id.disconnect_textview) {
                    listenerReference.get().userHasClickedOnDisconnectButton();
                } else if (v.getId() == R.id.conditions_textview) {
                    listenerReference.get().userHasClickedOnConditions();
                }
            }
        }
    }

    public interface Listener {
        void userHasClickedOnDisconnectButton();
        void userHasClickedOnConditions();
    }
}
