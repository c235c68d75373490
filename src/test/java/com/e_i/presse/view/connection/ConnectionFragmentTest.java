/*
 * Drives the login screen end to end against the test backend. It covers e-mail and password login
 * and logout, a refused password, automatic login from stored credentials, a gate on accepting the
 * terms, Facebook and Google sign-in, account creation and the lost-password request. Each test
 * opens the ConnectionFragment through open, fills its fields and clicks its buttons. It then
 * waits on the shared UserRepository for the current user to change, since every step answers
 * asynchronously. Success is usually read as two conditions together: a user is set and the
 * fragment has left the activity.
 */
package com.e_i.presse.view.connection;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.menu.BurgerMenuFragment;
import com.e_i.presse.webservice.user.ConnectionDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFragmentTest extends BackendAppTest {

    /**
     * Clicks the menu action and waits until the fragment is found and its viewModel is set, since
     * a test calls the view model directly. The one-element array lets the lambda store the found
     * fragment, because a captured local must be effectively final.
     */
    private static ConnectionFragment open(MainActivity activity) {
        activity.userHasClickedOnConnexion();
        ConnectionFragment[] fragment = new ConnectionFragment[1];
        await(() -> (fragment[0] = Screens.find(activity, ConnectionFragment.class)) != null && fragment[0].viewModel != null);
        return fragment[0];
    }

    /**
     * Fetched from the application object on each call, the same source the screens use.
     */
    private static UserRepository users() {
        return BaseApplication.getApplication().getUserRepository();
    }

    /** The login form signs the user in and closes; the burger menu's disconnect signs him out. */
    @Test
    public void loginThenLogout() {
        MainActivity activity = Screens.home();
        ConnectionFragment fragment = open(activity);
        fragment.connectionEmailEditText.setText("jean.dupont@example.org");
        fragment.connectionPasswordEditText.setText("secret1");
        fragment.getView().findViewById(R.id.connection_button).performClick();
        // Both conditions are needed, because a user being set does not by itself show that the
        // form has closed.
        await(() -> users().getCurrentUserValue() != null && Screens.find(activity, ConnectionFragment.class) == null);
        assertEquals("jdupont", users().getCurrentUserValue().getUsername());
        // The typed password is expected to be kept in storage as well as the user being set.
        assertEquals("secret1", users().getUserPasswordStorage());

        // The menu view opens the burger menu; the disconnect is then triggered on the menu
        // fragment directly instead of through its view.
        activity.findViewById(R.id.menu).performClick();
        BurgerMenuFragment[] menu = new BurgerMenuFragment[1];
        await(() -> (menu[0] = Screens.find(activity, BurgerMenuFragment.class)) != null);
        menu[0].userHasClickedOnDisconnectButton();
        // Logout is checked in two places, the repository's current user and SessionData's
        // authentication flag, and both must be cleared.
        await(() -> users().getCurrentUserValue() == null && !com.e_i.presse.SessionData.isUserAuthenticated());
    }

    /** A wrong password is refused with the server's message and the typed password is cleared. */
    @Test
    public void wrongPasswordIsRefused() {
        MainActivity activity = Screens.home();
        ConnectionFragment fragment = open(activity);
        fragment.connectionEmailEditText.setText("jean.dupont@example.org");
        fragment.connectionPasswordEditText.setText("wrong");
        fragment.getView().findViewById(R.id.connection_button).performClick();
        // The error dialog appears in the fragment's child manager under the tag connection_error;
        // waiting for it ensures the refusal was handled before the field is checked.
        await(() -> fragment.getChildFragmentManager().findFragmentByTag("connection_error") != null);
        // An empty string shows the password field was cleared after the refusal.
        assertEquals("", fragment.connectionPasswordEditText.getText().toString());
    }

    /** Stored credentials sign the user in at start. */
    @Test
    public void autoLoginWithStoredCredentials() {
        // The credentials are stored before the home screen is built, so they are in place when
        // the app starts.
        users().setUserEmail("jean.dupont@example.org");
        users().setUserPassword("secret1");
        // No login form is opened, so any user that appears must come from the start-up path.
        Screens.home();
        await(() -> users().getCurrentUserValue() != null);
        assertEquals("jdupont", users().getCurrentUserValue().getUsername());
    }

    /** A user who has not accepted the terms is not signed in and is shown them; accepting them signs him in. */
    @Test
    public void termsMustBeAcceptedBeforeLogin() {
        MainActivity activity = Screens.home();
        ConnectionFragment fragment = open(activity);
        fragment.connectionEmailEditText.setText("luc.petit@example.org");
        fragment.connectionPasswordEditText.setText("secret4");
        // This account has not accepted the terms, so the click leads to CguFragment instead of
        // signing in.
        fragment.getView().findViewById(R.id.connection_button).performClick();
        CguFragment[] cgu = new CguFragment[1];
        await(() -> (cgu[0] = Screens.find(activity, CguFragment.class)) != null);
        // No user is set while the terms are waiting, and the terms screen is in validation mode,
        // the mode that carries the accept action.
        assertNull(users().getCurrentUserValue());
        assertTrue(cgu[0].isValidationMode);

        // Accepting completes the login started earlier: the user is set, the login form closes
        // and the password from the form is stored.
        cgu[0].validateTextView.performClick();
        await(() -> users().getCurrentUserValue() != null && Screens.find(activity, ConnectionFragment.class) == null);
        assertEquals("lpetit", users().getCurrentUserValue().getUsername());
        assertEquals("secret4", users().getUserPasswordStorage());
    }

    /** A Facebook token signs its linked account in from the login screen; a Google server code through the web service. */
    @Test
    public void facebookAndGoogleSignIn() {
        MainActivity activity = Screens.home();
        ConnectionFragment fragment = open(activity);
        // The token goes straight to the view model, skipping the SDK's button and its callback.
        fragment.viewModel.connectUserWithFacebook("facebook-token-jean");
        await(() -> users().getCurrentUserValue() != null && Screens.find(activity, ConnectionFragment.class) == null);
        assertEquals("jdupont", users().getCurrentUserValue().getUsername());
        // The connection type has its own wait, apart from the user being set.
        await(() -> users().getConnectionType() == ConnectionType.FACEBOOK);

        List<ResourceBase<ConnectionDto>> google = new ArrayList<>();
        // The Google path runs through the repository, not the screen. Every emitted resource is
        // collected so the test can wait for the last one to be final.
        users().connectUserWithGoogleAccount("google-code-marie", true).observeForever(google::add);
        // Only the latest resource counts, because earlier ones need not be final or carry data.
        await(() -> !google.isEmpty() && google.get(google.size() - 1).isFinal());
        assertEquals("mleroy", google.get(google.size() - 1).getData().user.getUsername());
    }

    /** The creation form creates the account and signs its owner in; lost password is asked by e-mail. */
    @Test
    public void createAccountAndLostPassword() {
        MainActivity activity = Screens.home();
        ConnectionFragment fragment = open(activity);
        fragment.getView().findViewById(R.id.account_creation_radiobutton).performClick();
        fragment.getView().findViewById(R.id.men_textview).performClick();
        fragment.nameEditText.setText("Martin");
        fragment.firstNameEditText.setText("Paul");
        // The nanoTime suffix gives each run a new e-mail address, so repeated runs against the
        // same backend do not reuse one.
        String email = "paul.martin" + System.nanoTime() + "@example.org";
        fragment.accountCreationEmailEditText.setText(email);
        fragment.accountCreationPasswordEditText.setText("secret3");
        fragment.getView().findViewById(R.id.create_account_button).performClick();
        // The first click is made with the terms box unchecked and must only show the no-terms
        // toast; the account is created by the second click.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.account_error_no_cgau)));
        fragment.cguCheckBox.setChecked(true);
        fragment.getView().findViewById(R.id.create_account_button).performClick();
        await(() -> users().getCurrentUserValue() != null);
        // The new account's owner is signed in, and the stored e-mail is the one just typed.
        assertEquals(email, users().getUserEmailStorage());

        fragment.getView().findViewById(R.id.forgotten_password_button).performClick();
        LostPasswordDialog[] dialog = new LostPasswordDialog[1];
        // The dialog is found by tag in the fragment's child manager; its emailEditText exists
        // only once its view is created, so both are awaited.
        await(() -> (dialog[0] = (LostPasswordDialog) fragment.getChildFragmentManager().findFragmentByTag("change_password_with_email")) != null
                && dialog[0].emailEditText != null);
        dialog[0].emailEditText.setText("jean.dupont@example.org");
        // handlePositiveButtonClick is called directly instead of clicking the dialog's button.
        dialog[0].handlePositiveButtonClick();
        // The reset request's result arrives on the view model's LiveData; a value that is present
        // but not successful keeps the wait going.
        await(() -> fragment.viewModel.getResetEmailLiveData().getValue() != null && fragment.viewModel.getResetEmailLiveData().getValue().isSuccess());
    }
}
