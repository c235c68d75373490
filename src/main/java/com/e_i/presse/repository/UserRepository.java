package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.UserCapabilities;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.core.webservice.ParserUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.storage.RGPDOptOutStorage;
import com.e_i.presse.storage.preferences.AnonymousAccountStorage;
import com.e_i.presse.storage.preferences.ConnectionTypeStorage;
import com.e_i.presse.storage.preferences.UserCapabilitiesStorage;
import com.e_i.presse.storage.preferences.UserEmailStorage;
import com.e_i.presse.storage.preferences.UserPasswordStorage;
import com.e_i.presse.utils.DeviceUtils;
import com.e_i.presse.webservice.user.ConnectWebservice;
import com.e_i.presse.webservice.user.ConnectWebserviceListener;
import com.e_i.presse.webservice.user.ConnectionDto;
import com.e_i.presse.webservice.user.CreateAccountDto;
import com.e_i.presse.webservice.user.CreateAccountWebService;
import com.e_i.presse.webservice.user.CreateAccountWebServiceListener;
import com.e_i.presse.webservice.user.FacebookConnectWebService;
import com.e_i.presse.webservice.user.GetUserDataWebservice;
import com.e_i.presse.webservice.user.GetUserDataWebserviceListener;
import com.e_i.presse.webservice.user.GoogleConnectWebService;
import com.e_i.presse.webservice.user.LogoutWebservice;
import com.e_i.presse.webservice.user.ModifyPasswordWebservice;
import com.e_i.presse.webservice.user.ModifyPasswordWebserviceListener;
import com.e_i.presse.webservice.user.ResetPasswordWebservice;
import com.e_i.presse.webservice.user.ResetPasswordWebserviceListener;
import com.e_i.presse.webservice.user.SendUserDataWebservice;
import com.e_i.presse.webservice.user.SendUserDataWebserviceListener;
import com.e_i.presse.webservice.user.UserCapabilitiesWebServiceListener;
import com.e_i.presse.webservice.user.UserCapabilitiesWebservice;
import com.e_i.presse.webservice.user.UserDataDto;
import com.e_i.presse.webservice.user.WhoAmIWebservice;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceListener;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.ServiceException;
import com.ei.webservice.exceptions.WebServiceException;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

/**
 * Holds the session state of the signed-in user and wraps the user webservices, each call
 * returning a fresh LiveData that moves through loading, then success or one of the error
 * resources.
 */
public class UserRepository extends RepositoryBase {

    public final MutableLiveData<User> currentUser;
    /**
     * Kept next to the LiveData because postValue is asynchronous, so this field is the only copy
     * that is current right after setCurrentUser returns.
     */
    public User currentUserValue;
    public final MutableLiveData<String> cgu;


    public final UserEmailStorage userEmailStorage;
    public final UserPasswordStorage userPasswordStorage;
    public final UserCapabilitiesStorage userCapabilitiesStorage;
    public final AnonymousAccountStorage anonymousAccountStorage;
    public final ConnectionTypeStorage connectionTypeStorage;
    public final RGPDOptOutStorage rgpdOptOutStorage;

    public UserRepository(AppExecutors appExecutors,
                          UserEmailStorage userEmailStorage,
                          UserPasswordStorage userPasswordStorage,
                          UserCapabilitiesStorage userCapabilitiesStorage,
                          AnonymousAccountStorage anonymousAccountStorage,
                          ConnectionTypeStorage connectionTypeStorage,
                          RGPDOptOutStorage rgpdOptOutStorage) {
        super(appExecutors);
        this.userEmailStorage = userEmailStorage;
        this.userPasswordStorage = userPasswordStorage;
        this.userCapabilitiesStorage = userCapabilitiesStorage;
        this.anonymousAccountStorage = anonymousAccountStorage;
        this.connectionTypeStorage = connectionTypeStorage;
        this.rgpdOptOutStorage = rgpdOptOutStorage;
        currentUser = new MutableLiveData<>();
        // Posts null so observers get an explicit "no user" value instead of never being called
        // before the first login.
        currentUser.postValue(null);
        cgu = new MutableLiveData<>();
    }

    /**
     * Listener for the connect webservice.
     *
     * @param response LiveData which gets the result of the webservice.
     * @return Configured listener.
     */
    private ConnectWebserviceListener getConnectWebserviceListener(final MutableLiveData<ResourceBase<ConnectionDto>> response) {
        // Shared by the Facebook and Google connect calls so both map results and errors into the
        // same resource types.
        return new ConnectWebserviceListener() {
            @Override
            public void connectParsed(User user, boolean hasValidatedCGU, boolean shouldRestoreInAppPurchase, boolean isAnonymous) {

                // The last flag of the DTO is always false here, whatever the server answered.
                ConnectionDto connectionDto = new ConnectionDto(user.getUsername(), hasValidatedCGU, shouldRestoreInAppPurchase, false);
                // For an anonymous account, success carries a null DTO, so callers must treat a
                // null payload as not a finished login.
                response.postValue(new ResourceSuccess<>(isAnonymous ? null : connectionDto));

            }

            @Override
            public void onError(WebServiceException webServiceException, WebService webService) {
                ResourceBase<ConnectionDto> resource;
                // ServiceException is tested first so server-side failures keep their message and
                // code; network and connection failures lose both, and any other exception becomes
                // no-data.
                if (webServiceException instanceof ServiceException) {
                    resource = new ResourceError<>(((ServiceException) webServiceException).resultMessage, ((ServiceException) webServiceException).resultCode);
                } else if (webServiceException instanceof NetworkException || webServiceException instanceof ConnectionException){
                    resource = new ResourceNetworkError<>();
                } else {
                    resource = new ResourceNoData<>();
                }
                response.postValue(resource);
            }

            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }
        };
    }

    /**
     * Check WhoamI for auto-connect.
     *
     * @return LiveData for the result of the auto-connect attempt.
     */
    public LiveData<ResourceBase<ConnectionDto>> autoConnect(boolean jsonEnabled) {

        // Unlike the social logins, no LiveData or listener is built here; the returned LiveData
        // comes straight from startWebService, and jsonEnabled is not passed on.
        return startWebService(new WhoAmIWebservice());
    }

    /**
     * Load Synchronized if user is OptOut
     *
     * @return Boolean if the last check as returned true or false
     */

    public Boolean checkIfUserIsOptOut() {
        // Reads storage on the calling thread, so it may block; a null return is possible since
        // the type is the boxed Boolean.
        return this.rgpdOptOutStorage.loadFromStorageSynchronized();
    }

    /**
     * Connect a user and set it as current user.
     *
     * @param login          The user's login / email.
     * @param password       The user's password.
     * @param rememberHimMe  The user want to stay himself connected on the device.
     * @return LiveData for the result of the connection.
     */
    public LiveData<ResourceBase<ConnectionDto>> connectUser(String login, String password, boolean rememberHimMe) {

        // Like autoConnect, the result LiveData comes from startWebService itself, and no listener
        // is attached in this method.
        return startWebService(new ConnectWebservice(login, password, rememberHimMe));
    }


    /**
     * Connect a user with his Facebook account and set it as current user.
     *
     * @param token    The Facebook access token.
     * @param cookie   True if cookie is enabled
     * @return LiveData for the result of the connection.
     */
    public LiveData<ResourceBase<ConnectionDto>> connectUserWithFacebookAccount(String token, boolean cookie) {

        final MutableLiveData<ResourceBase<ConnectionDto>> response = new MutableLiveData<>();
        // The returned LiveData stays empty until the service posts its first loading state.
        startWebService(new FacebookConnectWebService(token, new JsonWebserviceParameters(cookie), getConnectWebserviceListener(response)));
        return response;
    }

    /**
     * Connect a user with his Google account and set it as current user.
     *
     * @param token    The Google access token.
     * @param cookie   True if cookie is enabled
     * @return LiveData for the result of the connection.
     */
    public LiveData<ResourceBase<ConnectionDto>> connectUserWithGoogleAccount(String token, boolean cookie) {

        final MutableLiveData<ResourceBase<ConnectionDto>> response = new MutableLiveData<>();
        startWebService(new GoogleConnectWebService(token, new JsonWebserviceParameters(cookie), getConnectWebserviceListener(response)));
        return response;
    }


    /**
     * Create a new user account.
     *
     * @param civilityId      The user's civility ID.
     * @param lastName        The user's last name.
     * @param firstName       The user's first name.
     * @param email           The user's email.
     * @param password        The user password.
     * @param rememberHimMe   The use want to stay himself connected on the device.
     * @param newsletter      A boolean indicating whether the user wants to receive the newsletter.
     * @param emailingPartner A boolean indicating whether the user wants to receive the emailing partner.
     * @param cookie          True if cookie is enabled
     * @return LiveData for the result of the account creation.
     */
    public LiveData<ResourceBase<CreateAccountDto>> createUserAccount(int civilityId, String lastName, String firstName, String email, String password, boolean rememberHimMe, boolean newsletter, boolean emailingPartner, boolean cookie) {

        final MutableLiveData<ResourceBase<CreateAccountDto>> response = new MutableLiveData<>();
        // Error mapping matches the connect listener: ServiceException keeps message and code,
        // network or connection errors become a network error, anything else no-data.
        startWebService(new CreateAccountWebService(civilityId, lastName, firstName, email, password, rememberHimMe, newsletter, emailingPartner, new JsonWebserviceParameters(cookie), new CreateAccountWebServiceListener() {
            @Override
            public void accountCreationParsed(User user, boolean shouldRestoreInAppPurchase) {

                // shouldRestoreInAppPurchase is forwarded so the caller can restore the purchases.
                CreateAccountDto createAccountDto = new CreateAccountDto(user.getUsername(), shouldRestoreInAppPurchase);
                response.postValue(new ResourceSuccess<>(createAccountDto));

            }

            @Override
            public void onError(WebServiceException disconnectionException, WebService webService) {
                ResourceBase<CreateAccountDto> resource;
                if (disconnectionException instanceof ServiceException) {
                    resource = new ResourceError<>(((ServiceException) disconnectionException).resultMessage, ((ServiceException) disconnectionException).resultCode);
                } else if (disconnectionException instanceof NetworkException || disconnectionException instanceof ConnectionException) {
                    resource = new ResourceNetworkError<>();
                } else {
                    resource = new ResourceNoData<>();
                }
                response.postValue(resource);
            }

            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }
        }));
        return response;
    }

    /**
     * Disconnect the user from Facebook.
     */
    public void disconnectUserFromFacebook() {
        // Only acts when the session says Facebook was the authorisation; the second
        // getUserAuthorisation call assumes the value did not become null in between.
        if (SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isFacebookAuthorised()) {
            // Test if Facebook Api is still initialized if not quit
            AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
            // Skips the SDK logout when there is no current token or it has expired.
            boolean facebookResponse = currentAccessToken != null && !currentAccessToken.isExpired();

            if (facebookResponse) {
                LoginManager.getInstance().logOut();
            }
        }
    }

    /**
     * Get the synchronized connection type of the connected user.
     * @return Connection type of the user.
     */
    public ConnectionType getConnectionType() {
        return connectionTypeStorage.loadFromStorageSynchronized();
    }


    /**
     * Get the connected user.
     *
     * @return LiveData for the connected user.
     */
    public LiveData<User> getCurrentUser() {

        return this.currentUser;
    }


    /**
     * Get the value of the connected user.
     *
     * @return The value of the connected user.
     */
    public User getCurrentUserValue(){
        return this.currentUserValue;
    }

    /**
     * Get user capabilities.
     *
     * @param cookie True if cookie is enabled
     * @return LiveData for the capabilities of the user.
     */
    public LiveData<ResourceBase<UserCapabilities>> getUserCapabilities(boolean cookie) {
        final MutableLiveData<ResourceBase<UserCapabilities>> response = new MutableLiveData<>();
        startWebService(new UserCapabilitiesWebservice(new JsonWebserviceParameters(cookie), new UserCapabilitiesWebServiceListener() {
            @Override
            public void onError(WebServiceException e, WebService webService) {
                // Every failure, network or server, becomes a ResourceError with code 0 and the
                // exception message, unlike the other calls.
                response.postValue(new ResourceError<>(e.getMessage(), 0));
            }

            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }

            @Override
            public void userCapabilitiesParsed(UserCapabilities userCapabilities) {
                response.postValue(new ResourceSuccess<>(userCapabilities));

            }
        }));
        return response;
    }

    /**
     * Get the synchronized user capabilities.
     * @return Capabilities of the user.
     */
    public UserCapabilities getUserCapabilitiesValue() {
        return userCapabilitiesStorage.loadFromStorageSynchronized();
    }

    /**
     * Get user data form.
     *
     * @param cookie True if cookie is enabled
     * @return LiveData for the data of the user.
     */
    public LiveData<ResourceBase<UserDataDto>> getUserData(boolean cookie) {
        MutableLiveData<ResourceBase<UserDataDto>> response = new MutableLiveData<>();
        startWebService(new GetUserDataWebservice(new JsonWebserviceParameters(cookie), new GetUserDataWebserviceListener() {
            @Override
            public void getFormParsed(UserDataDto userDataDto) {
                // Success is posted before the CGU, so observers of cgu may receive it after the
                // user data arrives.
                response.postValue(new ResourceSuccess<>(userDataDto));

                //Post the CGU received with the user data.
                cgu.postValue(userDataDto.getCgu());


            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                ResourceBase<UserDataDto> resource;
                // Server errors are reported as no-data here, so their message and code do not
                // reach the caller.
                if (!(e instanceof NetworkException) && !(e instanceof ConnectionException)) {
                    resource = new ResourceNoData<>();
                } else {
                    resource = new ResourceNetworkError<>();
                }
                response.postValue(resource);
            }

            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }
        }));
        return response;
    }

    /**
     * Get the user's email from the data store.
     *
     * @return LiveData for the user's email in the data store.
     */
    public LiveData<String> getUserEmail() {
        return this.userEmailStorage.loadFromStorage();
    }

    /**
     * Get the synchronized user's email from the data store.
     * @return User's email.
     */
    public String getUserEmailStorage() {
        return this.userEmailStorage.loadFromStorageSynchronized();
    }

    /**
     * Get the user's password from the data store.
     *
     * @return LiveData for the user's password in the data store.
     */
    public LiveData<String> getUserPassword() {
        return this.userPasswordStorage.loadFromStorage();
    }


    /**
     *Get the synchronized common user's password from the data store.
     * @return Password of the common user.
     */
    public String getUserPasswordStorage() {
        return this.userPasswordStorage.loadFromStorageSynchronized();
    }


    /**
     * Get the synchronized boolean true if the user is logged with common account, false otherwise.
     * @return True if the user is common, False otherwise.
     */
    public Boolean isUserAnonymous() {
        return anonymousAccountStorage.loadFromStorageSynchronized();
    }

    /**
     * Get a state of user on rgpd compliance, if he wants an "Unique ID" or not
     *
     * @return a LiveData on  according boolean.
     */

    public LiveData<Boolean> isUserOptOut(){
        return this.rgpdOptOutStorage.loadFromStorage();
    }

    /**
     * Logout a user and set current user to null.
     *
     * @return LiveData for the result of the logout.
     */
    public LiveData<ResourceBase<String>> logoutUser() {
        final MutableLiveData<ResourceBase<String>> logoutLiveData = new MutableLiveData<>();
        // Errors and start are ignored; all logout work runs in onServiceFinished, so local logout
        // happens even when the request failed.
        startWebService(new LogoutWebservice(new WebServiceListener() {
            @Override
            public void onError(WebServiceException e, WebService webService) {

            }

            @Override
            public void onServiceStarted(WebService webService) {

            }

            @Override
            public void onServiceFinished(WebService webService) {
                // The success value is always an empty string and is posted before local state is
                // cleared.
                logoutLiveData.postValue(new ResourceSuccess<>(""));

                disconnectUserFromFacebook();
                // Clearing the user also reports the disconnect to analytics through
                // setCurrentUser.
                setCurrentUser(null);
                // The authenticated flag takes whatever DeviceUtils.handleUserDisconnection
                // returns, so it is not forced to false here.
                SessionData.setIsUserAuthenticated(DeviceUtils.handleUserDisconnection());
            }
        }));
        return logoutLiveData;
    }

    /**
     * Modify user password.
     *
     * @param oldPassword     Old user password.
     * @param newPassword     New user password.
     * @param cookie          True if cookie is enabled
     * @return LiveData for the result message of modification.
     */
    public LiveData<ResourceBase<String>> modifyUsersPassword(String oldPassword, String newPassword, boolean cookie) {
        final MutableLiveData<ResourceBase<String>> response = new MutableLiveData<>();
        startWebService(new ModifyPasswordWebservice(oldPassword, newPassword, new JsonWebserviceParameters(cookie), new ModifyPasswordWebserviceListener() {
            @Override
            public void modifyPasswordParsed(String message) {
                response.postValue(new ResourceSuccess<String>(message));
            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                ResourceBase<String> resourceError;
                // Same mapping as getUserData: only network or connection failures are told apart
                // from every other error.
                if (!(e instanceof NetworkException) && !(e instanceof ConnectionException)) {
                    resourceError = new ResourceNoData<>();
                } else {
                    resourceError = new ResourceNetworkError<>();
                }
                response.postValue(resourceError);
            }

            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }
        }));
        return response;
    }


    /**
     * Ask to reset user password.
     *
     * @param email The user email which authentication should be reset.
     * @return LiveData for the result message of reset.
     */
    public LiveData<ResourceBase<String>> resetUserPassword(String email, boolean jsonEnabled) {
        final MutableLiveData<ResourceBase<String>> response = new MutableLiveData<>();
        startWebService(new ResetPasswordWebservice(email, new JsonWebserviceParameters(jsonEnabled), new ResetPasswordWebserviceListener() {
            @Override
            public void onError(WebServiceException e, WebService webService) {
                ResourceBase<String> resourceError;
                if (!(e instanceof NetworkException) && !(e instanceof ConnectionException)) {
                    resourceError = new ResourceNoData<>();
                } else {
                    resourceError = new ResourceNetworkError<>();
                }
                response.postValue(resourceError);
            }

            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) {

            }

            @Override
            public void resetPasswordParsed(String message) {
                response.postValue(new ResourceSuccess<String>(message));
            }
        }));
        return response;
    }

    /**
     * Save the connection type of the user.
     *
     * @param connectionType Connection type of the user.
     */
    public void saveConnectionType(ConnectionType connectionType) {
        connectionTypeStorage.saveToStorage(connectionType);
    }

    /**
     * Modify user data.
     *
     * @return LiveData for the result of the data modification.
     */
    public LiveData<ResourceBase<String>> sendUserData(User user, String password, boolean newsletterSubscription, boolean jsonEnabled) {

        final MutableLiveData<ResourceBase<String>> userLiveData = new MutableLiveData<>();
        // Every profile field is read from the given user, so a profile without a title or
        // birthday would fail here before any request is made.
        startWebService(new SendUserDataWebservice(
                user.getProfile().getEmail(),
                password,
                user.getProfile().getCountry(),
                user.getProfile().getZipCode(),
                user.getProfile().getTownName(),
                user.getProfile().getTownKey(),
                newsletterSubscription,
                user.getProfile().hasAuthorizedWebsiteEmailing(),
                user.getProfile().hasAuthorizedPartnersEmailing(),
                user.getUsername(),
                user.getProfile().getTitle().getId(),
                user.getProfile().getLastName(),
                user.getProfile().getFirstName(),
                ParserUtils.formatDateInLineUtc(user.getProfile().getBirthday()),
                user.getProfile().getPhoneNumber(),
                user.getProfile().getAddress(),
                new JsonWebserviceParameters(jsonEnabled),
                new SendUserDataWebserviceListener() {
                    @Override
                    public void onError(WebServiceException e, WebService webService) {
                        ResourceBase<String> resource;
                        if (e instanceof ServiceException) {
                            resource = new ResourceError<>(((ServiceException) e).resultMessage, ((ServiceException) e).resultCode);
                        } else if (e instanceof NetworkException || e instanceof ConnectionException) {
                            resource = new ResourceNetworkError<>();
                        } else {
                            resource = new ResourceNoData<>();
                        }
                        userLiveData.postValue(resource);
                    }

                    @Override
                    public void onServiceStarted(WebService webService) {
                        userLiveData.postValue(new ResourceLoading<>());
                    }

                    @Override
                    public void submitFormParsed(String resultMessage) {
                        userLiveData.postValue(new ResourceSuccess<>(resultMessage));

                    }

                    @Override
                    public void onServiceFinished(WebService webService) {

                    }
                }));
        return userLiveData;
    }

    /**
     * Set the connected user.
     *
     * @param user The user to set as current user.
     */
    public void setCurrentUser(User user) {

        //Save the current user.
        currentUser.postValue(user);
        currentUserValue = user;

        //Analytics.
        if (currentUserValue != null) {
            AnalyticsHelper.setUserConnected();
        } else {
            AnalyticsHelper.setUserDisconnected();
        }
    }

    /**
     * Set true if the user is logged with common account, false otherwise.
     *
     * @param isAnonymous Is the user nonymous.
     */
    public void setIsUserAnonymous(boolean isAnonymous) {
        anonymousAccountStorage.saveToStorage(isAnonymous);
    }

    /**
     * Set user capabilities to the data store.
     *
     * @param userCapabilities Capabilities of the user.
     */
    public void setUserCapabilities(UserCapabilities userCapabilities) {
        this.userCapabilitiesStorage.saveToStorage(userCapabilities);

    }

    /**
     * Set user email to the data store.
     *
     * @param email User email.
     */
    public void setUserEmail(String email) {
        this.userEmailStorage.saveToStorage(email);
    }

    /**
     * Set user password to the data store.
     *
     * @param password User password.
     */
    public void setUserPassword(String password) {
        this.userPasswordStorage.saveToStorage(password);
    }


    /**
     * Save if the user has completed the opt out form for rgpd compliance
     *
     * @param isRgpdCompliance true if opt out req succeded
     */

    public void storeIfUserIsOptOut(boolean isRgpdCompliance){


        this.rgpdOptOutStorage.saveToStorage(isRgpdCompliance);

    }


}
