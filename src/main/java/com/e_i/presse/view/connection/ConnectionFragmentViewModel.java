package com.e_i.presse.view.connection;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.googlesignin.GoogleSignInHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.utils.CookieUtils;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.e_i.presse.webservice.user.ConnectionDto;
import com.e_i.presse.webservice.user.CreateAccountDto;
import com.facebook.CallbackManager;

/**
 * {@link ViewModel} de {@link ConnectionFragment}.
 */
public class ConnectionFragmentViewModel extends ViewModel {

    // ETAT
    public boolean fromInAppScreen;
    /**
     * Starts equal to fromInAppScreen and can be changed later through the setter.
     */
    public boolean shouldDisplayAccountCreation;

    public CallbackManager callbackManager;

    public GoogleSignInHelper googleSignInHelper;


    // DEPOTS ET UTILITAIRES
    public final UserRepository userRepository;
    public final BillingHelper billingHelper;
    public final ReadLaterHelper readLaterHelper;
    public final UserCapabilitiesHelper userCapabilitiesHelper;

    // LIVEDATA
    public final MediatorLiveData<Event<ResourceBase<ConnectionDto>>> userConnectionLiveData;
    public final MediatorLiveData<String> termsAndConditionsLiveData;
    public final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> inAppPurchaseRestorationLiveData;
    public final MediatorLiveData<Event<ResourceBase<CreateAccountDto>>> formSubmissionLiveData;
    public final LiveData<String> userEmailLiveData;
    public final LiveData<String> userPasswordLiveData;
    public final MediatorLiveData<ResourceBase<String>> resetEmailLiveData;

    // GETTERS
    public LiveData<Event<ResourceBase<ConnectionDto>>> getUserConnection() {
        return userConnectionLiveData;
    }

    public boolean shouldDisplayAccountCreation() {
        return shouldDisplayAccountCreation;
    }


    public void setShouldDisplayAccountCreation(boolean shouldDisplayAccountCreation) {
        this.shouldDisplayAccountCreation = shouldDisplayAccountCreation;
    }

    public boolean isFromInAppScreen() {
        return fromInAppScreen;
    }

    public LiveData<String> getTermsAndConditions() {
        return termsAndConditionsLiveData;
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getInAppPurchaseRestoration() {
        return inAppPurchaseRestorationLiveData;
    }

    public LiveData<Event<ResourceBase<CreateAccountDto>>> getFormSubmission() {
        return formSubmissionLiveData;
    }

    public LiveData<String> getUserEmail() {
        return userEmailLiveData;
    }

    public LiveData<String> getUserPassword() {
        return userPasswordLiveData;
    }

    public LiveData<ResourceBase<String>> getResetEmailLiveData() {
        return resetEmailLiveData;
    }

    // METHODES PUBLIQUES
    public void connectUser(final String email, final String password, final boolean rememberEmail, final boolean autoConnect) {
        // Each call adds a new source; it is removed in handleConnectionCall once a final result
        // arrives.
        final LiveData<ResourceBase<ConnectionDto>> liveData = userRepository.connectUser(email, password, rememberEmail);

        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> connectionDtoResourceBase) {

                // Runs before the credential storage below, so observers of userConnectionLiveData
                // can see the result before the email and password are saved.
                handleConnectionCall(liveData, ConnectionType.DEFAULT);

                if(connectionDtoResourceBase != null) {
                    if (connectionDtoResourceBase.isSuccess()) {

                        userRepository.setUserEmail(email);

                        // The password is kept only if the terms have been validated; otherwise it
                        // is cleared so no automatic reconnection uses it.
                        if (connectionDtoResourceBase.getData().hasValidatedCGU) {
                            userRepository.setUserPassword(password);
                        } else {
                            userRepository.setUserPassword(null);
                        }
                    }
                }
            }
        });
    }

    public void connectUserWithFacebook(String token) {
        // The current authentication state is passed so the repository can tell a fresh login from
        // linking to an existing session.
        final LiveData<ResourceBase<ConnectionDto>> liveData = userRepository.connectUserWithFacebookAccount(token, SessionData.isUserAuthenticated());

        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> connectionDtoResourceBase) {
                handleConnectionCall(liveData, ConnectionType.FACEBOOK);
            }
        });
    }

    public void connectUserWithGoogle(Intent signInIntent) {
        final LiveData<ResourceBase<ConnectionDto>> liveData = googleSignInHelper.connectUser(signInIntent);

        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> connectionDtoResourceBase) {
                handleConnectionCall(liveData, ConnectionType.GOOGLE);
            }
        });
    }

    public void logOutOfFacebookIfConnected() {
        userRepository.disconnectUserFromFacebook();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void restoreInAppPurchase(boolean executeInBackground) {
        final LiveData<ResourceBase<PurchaseOrderDto>> liveData = billingHelper.restorePurchase(executeInBackground);

        inAppPurchaseRestorationLiveData.addSource(liveData, new Observer<ResourceBase<PurchaseOrderDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> restorePurchaseDtoResourceBase) {

                if(restorePurchaseDtoResourceBase != null) {
                    if (!restorePurchaseDtoResourceBase.isLoading()) {
                        // The source is removed once loading ends, so one restoration request
                        // gives only one final event.
                        inAppPurchaseRestorationLiveData.removeSource(liveData);
                    }

                    // Wrapped in Event so each result is handled once even when observers are
                    // reattached.
                    inAppPurchaseRestorationLiveData.postValue(new Event<>(restorePurchaseDtoResourceBase));
                }
            }
        });
    }

    public void setCurrentUser(User user) {
        userRepository.setCurrentUser(user);
    }

    public void submitUserData(int civility, String firstName, String lastName, String email, String password, boolean isNewsletterChecked, boolean isThirdPartyChecked, boolean isCguChecked, boolean isSaoChecked) {
        final LiveData<ResourceBase<CreateAccountDto>> liveData = userRepository.createUserAccount(civility, firstName, lastName, email, password, isNewsletterChecked, isThirdPartyChecked, isCguChecked, isSaoChecked);
        formSubmissionLiveData.addSource(liveData, new Observer<ResourceBase<CreateAccountDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<CreateAccountDto> createAccountDtoResourceBase) {
                if(createAccountDtoResourceBase != null) {

                    // The source is dropped on a final result. Non-final states are still
                    // forwarded to observers below.
                    if(createAccountDtoResourceBase.isFinal()) {
                        formSubmissionLiveData.removeSource(liveData);

                        if (createAccountDtoResourceBase.isSuccess()) {
                            userRepository.setUserEmail(email);
                            userRepository.setUserPassword(password);
                            // A created account is no longer anonymous; read-later content and
                            // capabilities are refreshed for the new identity.
                            userRepository.setIsUserAnonymous(false);
                            readLaterHelper.synchronizeReadLaterContents();
                            userCapabilitiesHelper.invalidate();

                        } else {
                            userRepository.setUserPassword(null);
                        }
                    }
                    formSubmissionLiveData.postValue(new Event<>(createAccountDtoResourceBase));
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public boolean isRealAccount() {
        // An unknown anonymity state (null) counts as a real account.
        return ((userRepository.isUserAnonymous() == null) || (!userRepository.isUserAnonymous()));
    }

    public void submitUserResetEmail(String email, boolean isOpenIdUser) {
        // An empty email sends no request, and resetEmailLiveData does not change.
        if(!StringUtils.isEmpty((email))) {
            final LiveData<ResourceBase<String>> liveData = userRepository.resetUserPassword(email, isOpenIdUser);

            resetEmailLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> resetPasswordDtoResourceBase) {

                    if(resetPasswordDtoResourceBase != null) {
                        if (resetPasswordDtoResourceBase.isFinal()) {
                            resetEmailLiveData.removeSource(liveData);
                        }
                        resetEmailLiveData.postValue(resetPasswordDtoResourceBase);
                    }
                }
            });
        }
    }

    public Intent getsignInIntent() {
        // Returns null when no Google sign-in client is available, so callers must check for it.
        return googleSignInHelper.getGoogleSignInClient() != null
                ? googleSignInHelper.getGoogleSignInClient().getSignInIntent() : null;

    }

    // CYCLE DE VIE ANDROID
    @Override
    public void onCleared() {
        if(callbackManager != null) {
            callbackManager = null;
        }

        super.onCleared();
    }

    // CONSTRUCTEUR
    private ConnectionFragmentViewModel(UserRepository userRepository, BillingHelper billingHelper, ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper, boolean fromInAppScreen, GoogleSignInHelper googleSignInHelper) {

        this.userRepository = userRepository;
        this.billingHelper = billingHelper;
        this.readLaterHelper = readLaterHelper;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.googleSignInHelper = googleSignInHelper;

        this.userConnectionLiveData = new MediatorLiveData<>();
        this.termsAndConditionsLiveData = new MediatorLiveData<>();
        this.inAppPurchaseRestorationLiveData = new MediatorLiveData<>();
        this.formSubmissionLiveData = new MediatorLiveData<>();

        this.userEmailLiveData = userRepository.getUserEmail();
        this.userPasswordLiveData = userRepository.getUserPassword();
        this.resetEmailLiveData = new MediatorLiveData<>();

        this.fromInAppScreen = fromInAppScreen;
        // Account creation is shown by default only when the screen was opened from the in-app
        // purchase flow.
        this.shouldDisplayAccountCreation = fromInAppScreen;
        this.callbackManager = CallbackManager.Factory.create();
    }

    // FACTORY

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final UserRepository userRepository;
        public final BillingHelper billingHelper;
        public final ReadLaterHelper readLaterHelper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;

        public final boolean fromInAppScreen;

        public final GoogleSignInHelper googleSignInHelper;

        public Factory(@NonNull final BaseApplication application, boolean fromInAppScreen) {

            this.userRepository = application.getUserRepository();
            this.billingHelper = application.getBillingHelper();
            this.readLaterHelper = application.getReadLaterHelper();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();

            this.fromInAppScreen = fromInAppScreen;

            this.googleSignInHelper = application.getGoogleSignInHelper();
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
            // Always builds a ConnectionFragmentViewModel, whatever class is requested.
            return (T) new ConnectionFragmentViewModel(userRepository, billingHelper, readLaterHelper, userCapabilitiesHelper, fromInAppScreen, googleSignInHelper);
        }
    }

    // INTERNE
    private void handleConnectionCall(final LiveData<ResourceBase<ConnectionDto>> liveData, ConnectionType connectionType) {

        if (liveData != null) {

            // Reads the current value of the source instead of the value passed to the observer;
            // both come from the same LiveData.
            final ResourceBase<ConnectionDto> resourceBase = liveData.getValue();

            if (resourceBase != null) {

                if (resourceBase.isFinal()) {

                    // Final results detach the source, so later emissions from the same request
                    // are ignored.
                    userConnectionLiveData.removeSource(liveData);
                }
                if (resourceBase.isSuccess()) {

                    userRepository.setIsUserAnonymous(false);
                    readLaterHelper.synchronizeReadLaterContents();
                    userCapabilitiesHelper.invalidate();
                    // The connection type is saved only on success, so a failed attempt leaves the
                    // previous type.
                    userRepository.saveConnectionType(connectionType);
                    // Session cookies are flushed to storage so the login survives a process
                    // restart.
                    CookieUtils.flushCookiesToStorage();
                } else if (resourceBase.isError() || resourceBase.isNetworkError() || resourceBase.isNoData())
                    userRepository.setUserPassword(null);

                // Every state, including loading, is forwarded as a one-time Event.
                userConnectionLiveData.postValue(new Event<>(resourceBase));
            }
        }
    }
}
