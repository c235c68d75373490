package com.e_i.presse.view.onboarding.notification;

/********************************************************************
 * Interface to report user actions when dealing with adapter
 *******************************************************************/

public interface NotificationCellViewHolderListener {
    /**
     * position is the adapter position of the row whose switch changed.
     */
    void userHasClickedOnSwitch(int position);
}
