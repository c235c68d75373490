/*
 * Pairs a notification model with a mutable selected flag, which the adapter and the screen flip
 * in place on the same object.
 */
package com.e_i.presse.view.onboarding.notification;

import com.e_i.presse.businessmodel.NotificationModel;

/********************************************************************
 * Simple wrapping class, for Adapter to know if a notification is selected
 *******************************************************************/

public class NotificationModelSelected {

    public NotificationModelSelected(NotificationModel notificationModel, boolean isSelected){
        this.notificationModel = notificationModel;
        this.isSelected = isSelected;
    }

    public NotificationModel notificationModel;
    public boolean isSelected;

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at the wrapped model, not at the flag, so two wrappers of the same
        // model with different selection compare equal; the adapter's areItemsTheSame uses this to
        // match items across lists.
        if (obj != null && obj instanceof NotificationModelSelected){
            return notificationModel.equals(((NotificationModelSelected)obj).getNotificationModel());
        }
        return false;
    }
}
