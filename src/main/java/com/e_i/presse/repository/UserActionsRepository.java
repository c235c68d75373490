/*
 * Passes user actions between callers and their preference storage: reads return the storage's
 * LiveData, and writes go straight to that same storage object.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.UserActions;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.UserActionsStorage;

public class UserActionsRepository extends RepositoryBase {

    /**
     * Both methods delegate to this one storage instance, so the repository keeps no copy of its
     * own.
     */
    public final UserActionsStorage storage;

    public UserActionsRepository(AppExecutors appExecutors, UserActionsStorage storage) {
        super(appExecutors);
        this.storage = storage;

    }

    public LiveData<UserActions> getUserActions() {
        return storage.loadFromStorage();
    }

    public void setUserActions(UserActions userActions) {
        storage.saveToStorage(userActions);
    }
}
