/*
 * Connects the user profile screen to the user and town repositories. Each action method asks a
 * repository for a LiveData of resources and attaches it as a source of one of the view model's
 * MediatorLiveData fields, which the screen reads through the getters. Every observer ignores null
 * values, publishes with postValue, and detaches its source once a resource reports isFinal, so
 * one request feeds a field until it ends. updateForm shares one user-data source among three
 * mediators that take the form mode, the terms text or the whole resource. Instances come only
 * from the nested Factory, because the constructor is private.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.TownRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.user.UserDataDto;

import java.util.List;

public class UserProfileFragmentViewModel extends ViewModel {

    /**
     * Set once in the constructor from the Factory's fields, so every view model built by one
     * Factory uses the same repository and helper instances.
     */
    public final UserRepository userRepository;
    public final ReadLaterHelper readLaterHelper;
    public final TownRepository townRepository;

    // Form mode
    public final MediatorLiveData<Integer> formModeLiveData;
    // Conditions and Terms
    public final MediatorLiveData<String> conditionsAndTermsLiveData;
    // The current remote user
    public final MediatorLiveData<ResourceBase<UserDataDto>> userLiveData;
    // The current local password
    public final LiveData<String> userPasswordLiveData;
    // The list of french Towns (displayed for a given postal code)
    public final MediatorLiveData<List<Town>> frenchTownsLiveData;

    /**
     * Fed by submitUserData, which wraps each resource in a new Event before posting it. The
     * logout and password mediators below post the resource without a wrapper.
     */
    public final MediatorLiveData<Event<ResourceBase<String>>> formSubmissionLiveData;

    /**
     * Fed by logoutUser. On the success path, the final resource is posted only after read-later
     * storage has been emptied.
     */
    public final MediatorLiveData<ResourceBase<String>> logoutLiveData;

    /**
     * Fed by modifyUserPassword with every non-null resource, intermediate ones included.
     */
    public final MediatorLiveData<ResourceBase<String>> passwordChangeLiveData;

    /**
     * Each getter returns the matching field, typed as plain LiveData.
     */
    public LiveData<String> getConditionsAndTerms() {
        return conditionsAndTermsLiveData;
    }

    public LiveData<Integer> getFormMode() {
        return formModeLiveData;
    }

    public LiveData<ResourceBase<String>> getLogout() {
        return logoutLiveData;
    }

    public LiveData<Event<ResourceBase<String>>> getFormSubmission() {
        return formSubmissionLiveData;
    }

    public LiveData<List<Town>> getFrenchTowns() {
        return frenchTownsLiveData;
    }

    public LiveData<ResourceBase<UserDataDto>> getUser() {
        return userLiveData;
    }

    public LiveData<String> getUserPassword() {
        return userPasswordLiveData;
    }

    public LiveData<ResourceBase<String>> getPasswordChange() {
        return passwordChangeLiveData;
    }

    /**
     * Every call adds a fresh repository source. Non-final resources are forwarded as they arrive.
     * On the final one, the source is detached and, only if it succeeded, read-later storage is
     * emptied before that resource is posted.
     */
    public void logoutUser() {
        final LiveData<ResourceBase<String>> liveSource = this.userRepository.logoutUser();
        this.logoutLiveData.addSource(liveSource, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<String> resource) {
                if (resource != null) {
                    if (resource.isFinal()) {
                        // Detaching stops any further emissions from this source from reaching the
                        // mediator, but the final resource is still posted below.
                        logoutLiveData.removeSource(liveSource);
                        // Empty the storage
                        if (resource.isSuccess()) {
                            readLaterHelper.emptyStorage();
                        }
                    }
                    // Posting runs for intermediate resources as well as the final one, so
                    // observers see each state and not only the result.
                    logoutLiveData.postValue(resource);
                }
            }
        });
    }

    /**
     * Passes the three arguments to the repository unchanged and relays each non-null resource to
     * passwordChangeLiveData, detaching the source after the final one. Unlike logout, it has no
     * side effect on success.
     */
    public void modifyUserPassword(String currentPassword, @NonNull String newPassword, boolean hasAutoLogin) {
        final LiveData<ResourceBase<String>> liveSource = this.userRepository.modifyUsersPassword(currentPassword, newPassword, hasAutoLogin);
        this.passwordChangeLiveData.addSource(liveSource, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<String> resource) {
                if (resource != null) {
                    if (resource.isFinal()) {
                        passwordChangeLiveData.removeSource(liveSource);
                    }
                    passwordChangeLiveData.postValue(resource);
                }
            }
        });
    }

    public void submitUserData(final User user, @NonNull final String password, final boolean hasAutoLogin, final boolean hasAcceptedTerms) {
        final LiveData<ResourceBase<String>> liveSource = this.userRepository.sendUserData(user, password, hasAutoLogin, hasAcceptedTerms);
        this.formSubmissionLiveData.addSource(liveSource, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<String> resource) {
                if (resource != null) {
                    if (resource.isFinal()) {
                        formSubmissionLiveData.removeSource(liveSource);
                    }
                    // A new Event wraps every resource, intermediate or final, so each emission
                    // reaches observers as a separate object.
                    formSubmissionLiveData.postValue(new Event<>(resource));
                }
            }
        });
    }

    /**
     * Requests the user data once and registers that single LiveData with three mediators. Each
     * observer detaches only itself, so the source stays attached to the others until each of them
     * has seen the final resource. forceRefresh is passed straight to the repository.
     */
    public void updateForm(final boolean forceRefresh) {
        //
        // The user data stored in the server
        //
        final LiveData<ResourceBase<UserDataDto>> liveSource = this.userRepository.getUserData(forceRefresh);
        this.formModeLiveData.addSource(liveSource, new Observer<ResourceBase<UserDataDto>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<UserDataDto> resource) {
                // Non-final resources are ignored here, so the form mode changes only when the
                // request ends. A failed result or one without data leaves the previous mode in
                // place.
                if (resource != null && resource.isFinal()) {
                    // Remove the source. This works only once !
                    formModeLiveData.removeSource(liveSource);

                    if (resource.isSuccess()) {
                        if (resource.getData() != null) {
                            formModeLiveData.postValue(resource.getData().getFormMode());
                        }
                    }
                }
            }
        });
        //
        // Get the conditions and terms useful for the form
        //
        this.conditionsAndTermsLiveData.addSource(liveSource, new Observer<ResourceBase<UserDataDto>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<UserDataDto> resource) {
                // Same rule as the form mode: only a successful final resource with data replaces
                // the terms text, and any other outcome keeps the earlier value.
                if (resource != null && resource.isFinal()) {
                    // Remove the source. This works only once !
                    conditionsAndTermsLiveData.removeSource(liveSource);

                    if (resource.isSuccess()) {
                        if (resource.getData() != null) {
                            conditionsAndTermsLiveData.postValue(resource.getData().getCgu());
                        }
                    }
                }
            }
        });

        // Unlike the two observers above, this one forwards every non-null resource, intermediate
        // states included, so getUser reflects the whole request and not just its data.
        this.userLiveData.addSource(liveSource, new Observer<ResourceBase<UserDataDto>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<UserDataDto> resource) {
                if (resource != null) {
                    if (resource.isFinal()) {
                        userLiveData.removeSource(liveSource);
                    }
                    userLiveData.postValue(resource);
                }
            }
        });
    }

    /**
     * A null or empty post code is skipped entirely, which keeps the last town list. Otherwise
     * only the final resource is posted: its list on success with data, or null on any other
     * outcome, so observers must handle a null list.
     */
    public void updateFrenchTowns(@Nullable final String postCode) {
        if (!StringUtils.isEmpty(postCode)) {
            final LiveData<ResourceBase<List<Town>>> liveSource = this.townRepository.getTownsByPostalCode(postCode);
            this.frenchTownsLiveData.addSource(liveSource, new Observer<ResourceBase<List<Town>>>() {
                @Override
                public void onChanged(@Nullable final ResourceBase<List<Town>> resource) {
                    if (resource != null && resource.isFinal()) {
                        frenchTownsLiveData.removeSource(liveSource);

                        if (resource.isSuccess() && resource.getData() != null) {
                            frenchTownsLiveData.postValue(resource.getData());
                        } else {
                            // Posting null clears a list left from an earlier post code when this
                            // lookup fails or returns no data.
                            frenchTownsLiveData.postValue(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * All mediators start without a value until an action method attaches a source.
     */
    private UserProfileFragmentViewModel(final UserRepository userRepository, final TownRepository townRepository, final ReadLaterHelper readLaterHelper) {
        this.userRepository = userRepository;
        this.townRepository = townRepository;
        this.readLaterHelper = readLaterHelper;
        this.formModeLiveData = new MediatorLiveData<>();
        this.conditionsAndTermsLiveData = new MediatorLiveData<>();
        this.userLiveData = new MediatorLiveData<>();
        this.frenchTownsLiveData = new MediatorLiveData<>();
        this.formSubmissionLiveData = new MediatorLiveData<>();
        this.logoutLiveData = new MediatorLiveData<>();
        this.passwordChangeLiveData = new MediatorLiveData<>();

        // This field is the repository's own LiveData rather than a mediator, so it needs no
        // source and is observed directly.
        this.userPasswordLiveData = this.userRepository.getUserPassword();
    }

    /**
     * Reads the three dependencies from the application once, in the constructor, and hands the
     * same instances to each view model it creates.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final UserRepository userRepository;
        public final TownRepository townRepository;
        public final ReadLaterHelper readLaterHelper;

        public Factory(@NonNull final BaseApplication application) {
            this.userRepository = application.getUserRepository();
            this.townRepository = application.getTownRepository();
            this.readLaterHelper = application.getReadLaterHelper();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not consulted: this always builds a UserProfileFragmentViewModel and
            // casts it to T.
            return (T) new UserProfileFragmentViewModel(this.userRepository, this.townRepository, this.readLaterHelper);
        }
    }
}
