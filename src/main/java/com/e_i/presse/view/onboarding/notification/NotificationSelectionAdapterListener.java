package com.e_i.presse.view.onboarding.notification;

/********************************************************************
 * Interface to report user actions when dealing with adapter
 *******************************************************************/

public interface NotificationSelectionAdapterListener {
    /**
     * position is the adapter position of the toggled row.
     */
    void userHasClickedOnItem(int position);
}
