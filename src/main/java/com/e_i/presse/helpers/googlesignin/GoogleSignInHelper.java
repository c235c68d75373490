/*
 * Turns the result intent of a Google sign-in flow into a server connection through
 * UserRepository, returned as LiveData. setUserConsent must run first with consent true, because
 * it records the consent and builds the GoogleSignInClient. Until both the consent flag and the
 * initialization flag are set, connectUser returns null. The two flags are static, so all
 * instances share them, while the client belongs to the instance that built it.
 */
package com.e_i.presse.helpers.googlesignin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.user.ConnectionDto;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper {

    public UserRepository userRepository;
    public GoogleSignInClient googleSignInClient;

    /**
     * Because these flags are static, one instance's setUserConsent call changes what connectUser
     * does on every other instance.
     */
    public static boolean hasConsent;
    public static boolean wasInitialized;


    public GoogleSignInHelper(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * When the task yields an account, the repository's LiveData is returned. On ApiException,
     * this method's own LiveData is returned, holding a ResourceError with the status code. A null
     * account returns a LiveData that never receives a value.
     */
    private LiveData<ResourceBase<ConnectionDto>> handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        MutableLiveData<ResourceBase<ConnectionDto>> data = new MutableLiveData<>();

        try {
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String serverAuthCode = account.getServerAuthCode();
                // The server auth code and whether SessionData already holds an authenticated user
                // are both handed to the repository.
                boolean isUserAuthenticated = SessionData.isUserAuthenticated();
                return userRepository.connectUserWithGoogleAccount(serverAuthCode, isUserAuthenticated);
            }
        } catch (ApiException e) {
            // Sign in was unsuccessful
            data.postValue(new ResourceError<>("", e.getStatusCode()));
        }

        return data;
    }

    /**
     * Callers must handle a null return, which happens when consent is off or the client was never
     * built.
     */
    public LiveData<ResourceBase<ConnectionDto>> connectUser(Intent data) {
        LiveData<ResourceBase<ConnectionDto>> connectionResult = null;

        if (hasConsent && wasInitialized) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            @SuppressLint("VisibleForTests") Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            connectionResult = handleSignInResult(task);
        }

        return connectionResult;
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return googleSignInClient;
    }

    public void setUserConsent(Application application, boolean userConsent) {
        hasConsent = userConsent;

        // Builds this instance's client at most once; a failure leaves the flag false so the next
        // consenting call retries.
        if (userConsent && (!wasInitialized || googleSignInClient == null)) {
            try {
                // The server auth code is requested with the server_client_id string, so the
                // account read in handleSignInResult carries a code for getServerAuthCode. Email
                // and profile scopes are requested as well.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope(Scopes.EMAIL), new Scope(Scopes.PROFILE))
                        .requestServerAuthCode(application.getBaseContext().getString(R.string.server_client_id))
                        .requestEmail()
                        .requestProfile()
                        .build();

                googleSignInClient = GoogleSignIn.getClient(application, gso);
                wasInitialized = true;
            } catch (Exception ex) {
                wasInitialized = false;
            }
        }
    }
}
