package com.e_i.presse.businessmodel;

/**
 * Container of between application states user decisions that must be shared.
 */
public class UserActions {

    /**
     * Should this state be persisted in shared preferences ???
     */
    public boolean hasUserDismissedReadLaterDescription = false;

    /**
     * The flag is held only in memory, so it resets to false whenever a new instance is created.
     */
    public boolean hasUserDismissedReadLaterDescription() {
        return hasUserDismissedReadLaterDescription;
    }

    public void userHasDismissedReadLaterDescription(boolean userHasDismissedReadLaterDescription) {
        hasUserDismissedReadLaterDescription = userHasDismissedReadLaterDescription;
    }

}
