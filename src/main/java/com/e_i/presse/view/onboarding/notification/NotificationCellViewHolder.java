/*
 * Binds one notification channel row, made of a title and a switch, and reports switch changes by
 * adapter position to a listener that is held weakly. While binding, the row detaches its own
 * switch listener before setting the checked state, so only changes the user makes reach the
 * listener.
 */
package com.e_i.presse.view.onboarding.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class NotificationCellViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    public CustomTextView notificationTitleTextView;
    public SwitchCompat notificationSwitch;
    /**
     * Held weakly so the row does not keep its listener alive; once that listener has been
     * collected, switch changes are dropped.
     */
    public final WeakReference<NotificationCellViewHolderListener> listenerWeakReference;

    public NotificationCellViewHolder(View view, NotificationCellViewHolderListener listener) {
        super(view);

        // we save a weak reference to listener, used to notify that the user has clicked on switch
        this.listenerWeakReference = new WeakReference<>(listener);

        this.notificationTitleTextView = view.findViewById(R.id.notification_channel_title);
        this.notificationSwitch = view.findViewById(R.id.notification_channel_switch);
    }

    public static NotificationCellViewHolder newInstance(ViewGroup parent, NotificationCellViewHolderListener listener) {
        // The inflated layout must contain notification_channel_title and
        // notification_channel_switch; otherwise findViewById leaves the fields null and binding
        // fails.
        return new NotificationCellViewHolder(ViewUtils.inflateView(parent, R.layout.notification_list_item), listener);
    }

    private void setNotificationText(String notificationName) {
        notificationTitleTextView.setText(notificationName);
    }

    public void onBindViewHolder(NotificationModelSelected notificationModelSelected) {
        // A null model shows an empty title and an unchecked switch.
        setNotificationText(notificationModelSelected != null ? notificationModelSelected.getNotificationModel().getTitle() : "");

        // Without clearing the listener first, setChecked on a recycled row would call
        // onCheckedChanged and toggle the new item's selection as if the user had tapped it.
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(notificationModelSelected != null && notificationModelSelected.isSelected());
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    /*****************************************************************
     * SWITCH LISTENERS
     ****************************************************************/

    @Override
    // notify when switch is clicked
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // getAdapterPosition can be NO_POSITION during layout changes; such changes are not reported.
        int position = this.getAdapterPosition();
        // The position is read when the change happens rather than when the row is bound, so it
        // matches the item's current place in the adapter.
        if (position != RecyclerView.NO_POSITION && listenerWeakReference != null && listenerWeakReference.get() != null)
            listenerWeakReference.get().userHasClickedOnSwitch(position);
    }
}
