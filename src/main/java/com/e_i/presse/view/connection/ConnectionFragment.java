/*
 * Drives a screen with two mutually exclusive forms: one signs in with email and password, the
 * other creates an account, and optional Google and Facebook sign-in buttons sit beside them.
 * onCreateView binds the widgets and click handlers. onActivityCreated then builds the
 * ConnectionFragmentViewModel, picks which form to show, and subscribes to its LiveData streams
 * for sign-in, account creation, purchase restoration and password reset. Clicks validate the
 * fields locally and hand the values to the view model. Results come back through the observers,
 * which hide the loading overlay and then ask the listener to show the CGU, offer or start in-app
 * purchase restoration, or report success to the listener.
 */
package com.e_i.presse.view.connection;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.e_i.presse.webservice.user.ConnectionDto;
import com.e_i.presse.webservice.user.CreateAccountDto;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;

/**
 * Fragment used to authenticate the user (via email, Facebook or Google account) or to create an account.
 */
public class ConnectionFragment extends FragmentBase<ConnectionFragment.Listener> implements View.OnClickListener,
        CguFragment.CguFragmentListener, MessageDialog.Listener, CustomToolbar.Listener {

    /**
     * Request code for {@link com.google.android.gms.auth.api.signin.GoogleSignIn}.
     */
    public static final int RC_SIGN_IN = 2;

    /**
     * SIgn in button for Google.
     */
    public SignInButton signInButton;
    /**
     * Toolbar used to display the layout title and to validate the current fragment ()or go back to the previous one).
     */
    public CustomToolbar toolbar;

    //Fields for login
    public View connectionView;
    /**
     * Card wrapping the sign-in form; showDesiredOption paints it white when sign-in is the
     * selected form and whisper_white otherwise.
     */
    public CardView connectionCardView;
    /**
     * Constraint group whose visibility shows or hides all sign-in inputs at once in
     * showDesiredOption.
     */
    public Group connectionGroup;
    public TextInputLayout connectionEmailInputLayout;
    public TextInputEditText   connectionEmailEditText;
    public TextInputLayout connectionPasswordInputLayout;
    /**
     * The sign-in observer clears it when the server answers with return code 521 or 524. The
     * password observer fills it from the view model when the account is a real one.
     */
    public TextInputEditText connectionPasswordEditText;
    public CardView connectButton;
    /**
     * Opens LostPasswordDialog. The address typed there goes to submitUserResetEmail, and the
     * outcome arrives through getResetEmailLiveData.
     */
    public CustomTextView lostPassword;
    /**
     * Shown only while at least one external sign-in button is visible.
     */
    public View separatorView;

    //Fields for account creation
    public View accountCreationView;
    public CardView accountCreationCardView;
    /**
     * Constraint group toggled together with accountCreationCardView's background whenever the
     * user switches between the two forms.
     */
    public Group accountCreationGroup;
    public TextInputLayout nameInputLayout;
    public TextInputEditText nameEditText;
    public TextInputLayout firstNameInputLayout;
    public TextInputEditText firstNameEditText;
    public TextInputLayout accountCreationEmailInputLayout;
    public TextInputEditText accountCreationEmailEditText;
    public TextInputLayout accountCreationPasswordInputLayout;
    public TextInputEditText accountCreationPasswordEditText;
    /**
     * The checked states of these boxes are passed as they are to submitUserData. Only cguCheckBox
     * is required by validateCreationInputs; the two emailing boxes may stay unchecked.
     */
    public CheckBox emailingAuthorizationCheckbox;
    public CheckBox partnersEmailingAuthorizationCheckbox;
    public CheckBox cguCheckBox;
    /**
     * Its text is underlined when the view is created. Tapping it calls showCgu(false), so the CGU
     * are shown for reading without being validated.
     */
    public CustomTextView cguTextView;
    public CardView createAccountButton;
    /**
     * Labels next to the gender radio buttons. Tapping one checks the matching RadioButton, so the
     * label is clickable as well.
     */
    public CustomTextView womenTextview;
    public CustomTextView menTextview;
    //Fields for newsletters
    public CustomTextView partnerNewsLetterTextView;
    /**
     * Bound only when ApplicationData.shouldCustomerAreaBeDisplayed() is true, so both stay null
     * otherwise.
     */
    public CustomTextView newsLetterTextView;
    /**
     * Toast used to display the account creation errors.
     */
    public Toast errorToast;

    /**
     * Overlay shown while a request runs. Every observer hides it once its resource leaves the
     * loading state, and the success paths that start purchase restoration show it again.
     */
    public View loadingView;
    /**
     * A touch listener set in onCreateView hides the keyboard as soon as the user drags it.
     */
    public ScrollView scrollView;

    /**
     * Each form's radio button sits in its own RadioGroup, so the groups do not make the two
     * buttons exclusive; showDesiredOption checks one and unchecks the other explicitly.
     */
    public RadioGroup connectionRadioGroup;
    public RadioButton connectionRadioButton;

    public RadioGroup createAccountRadioGroup;
    public RadioButton createAccountRadioButton;

    /**
     * Exactly one of these must be checked for validateCreationInputs to pass, and menRadioButton
     * decides the title code sent to submitUserData.
     */
    public RadioButton womenRadioButton;
    public RadioButton menRadioButton;

    /**
     * Facebook log in button.
     */
    public LoginButton facebookLoginButton;

    /**
     * ViewModel used to manage data for this Fragment :
     * - facebook connection
     * - user account creation
     * - connecting / restoring iab
     */
    public ConnectionFragmentViewModel viewModel;
    /**
     * Read only when onActivityCreated builds the view model factory, so it must be set before
     * that callback to have any effect.
     */
    public boolean fromInAppAccountCreationScreen = false;


    /**
     * List of callbacks used to communicate with activity/fragment listening this Fragment.
     */
    public interface Listener extends FragmentBaseListener {

        //region ADMINISTRATION METHODS

        /**
         * Method used to let listener know that the user has successfully logged in.
         */
        void userHasSuccessfullyAuthenticated();

        /**
         * Methode utilisee pour indiquer a l'activite que l'utilisateur a demande a accepter les CGU
         * Used to let the listener know that the user wants to read the CGU.
         *
         * @param mustValidateCgu whether the user must validate the CGU or not.
         * @param source          the fragment who wants to display the CGU.
         */
        void userWantsToReadCgu(Boolean mustValidateCgu, FragmentBase source);

        //endregion
    }

    //region FRAGMENT FOUNDATION METHODS

    /**
     * Méthode appelée après la création de l'activité hôte afin de finir de préparer l'UI.
     *
     * @param savedInstanceState Bundle contenant les paramètres de l'application.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory receives the application and the fromInAppAccountCreationScreen flag, so the
        // view model is created with the flag as it stands at this point.
        ConnectionFragmentViewModel.Factory factory = new ConnectionFragmentViewModel.Factory(BaseApplication.getApplication(), fromInAppAccountCreationScreen);
        // Scoping the provider to this fragment keeps the same view model, and so its LiveData
        // values and the chosen form, across configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(ConnectionFragmentViewModel.class);
        // Restores whichever form the view model last recorded, so a recreated fragment opens on
        // the same form the user left.
        showDesiredOption(viewModel.shouldDisplayAccountCreation());

        // Observers are tied to the view lifecycle, not the fragment's. They stop once the view is
        // destroyed and are registered afresh for each new view, so they never stack up.
        if (getViewLifecycleOwner() != null) {
            viewModel.getUserEmail().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String userEmail) {
                    // The email is written only when it is non-empty, the field is bound and the
                    // view model reports a real account; otherwise the field keeps whatever the
                    // user typed.
                    if (!StringUtils.isEmpty(userEmail) && connectionEmailEditText != null && viewModel.isRealAccount()) {
                        connectionEmailEditText.setText(userEmail);
                    }
                }
            });

            viewModel.getUserPassword().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String userPassword) {
                    // Unlike the email observer, a null or empty value is still written, so a
                    // cleared stored password also clears the field.
                    if (connectionPasswordEditText != null && viewModel.isRealAccount()) {
                        connectionPasswordEditText.setText(userPassword == null ? "" : userPassword); // clear the field if null
                    }
                }
            });

            viewModel.getUserConnection().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<ConnectionDto>>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase<ConnectionDto>> resource) {
                    if (resource != null) {
                        // peekContent reads the value without consuming it, so the overlay is
                        // hidden even for a result that was already handled.
                        // getContentIfNotHandled below returns null once a result has been acted
                        // on, so a replayed value does not repeat navigation or dialogs.
                        ResourceBase<ConnectionDto> resourceBase = resource.peekContent();
                        // Loading states are ignored here; only a final state, success or failure,
                        // is acted on.
                        if (resourceBase != null && resourceBase.isFinal()) {
                            loadingView.setVisibility(View.GONE);
                            ResourceBase<ConnectionDto> resourceBaseUnseen = resource.getContentIfNotHandled();
                            if (resourceBaseUnseen != null) {
                                if (resourceBaseUnseen.isSuccess()) {
                                    final ConnectionDto connectionResponse = resourceBaseUnseen.getData();
                                    if (connectionResponse != null) {
                                        // A successful sign-in without validated CGU does not log
                                        // the user in. showCgu(true) asks the listener to display
                                        // them, and userHasValidatedCgu later repeats the sign-in
                                        // with cguValidated set to true.
                                        if (!connectionResponse.hasValidatedCGU) {
                                            showCgu(true);
                                        } else {
                                            // The user is stored before analytics and before any
                                            // listener callback, so it is already set when
                                            // userHasSuccessfullyAuthenticated runs.
                                            viewModel.setCurrentUser(connectionResponse.user);
                                            AppsFlyerAnalyticsHelper.logAccountLogin(getContext());

                                            // When the server flags a purchase to restore, the
                                            // flow branches. From the in-app screen, restoration
                                            // starts at once. Anywhere else the user is asked
                                            // first, and userHasValidatedMessageDialog starts
                                            // restoration on OK.
                                            if (connectionResponse.shouldRestoreInAppPurchase) {
                                                if (viewModel.isFromInAppScreen()) { // coming from the in-app screen, restore the purchase automatically
                                                    if (loadingView != null) {
                                                        loadingView.setVisibility(View.VISIBLE);
                                                    }
                                                    AnalyticsHelper.userHasSuccessfullyAuthenticated();
                                                    if (viewModel != null) {
                                                        viewModel.restoreInAppPurchase(isUserAuthenticated());
                                                    }
                                                } else {
                                                    showInAppPurchaseAssociationDialog();
                                                }
                                            } else {
                                                // With nothing to restore, sign-in is complete and
                                                // the listener is told directly.
                                                if (listener != null) {
                                                    listener.userHasSuccessfullyAuthenticated();
                                                }
                                            }
                                        }
                                    } else {
                                        // A success without data only hides the overlay and leaves
                                        // the user on this screen with no message.
                                        loadingView.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Only a ResourceError carries a server return code and
                                    // message; any other failure gets the generic connection
                                    // message.
                                    if (resourceBaseUnseen instanceof ResourceError) {
                                        ResourceError error = (ResourceError) resourceBaseUnseen;

                                        // these error codes clear the entered password
                                        if ((error.returnCode == 521 || error.returnCode == 524) && connectionPasswordEditText.getText() != null) {
                                            connectionPasswordEditText.getText().clear();
                                        }
                                        // Every failed sign-in, whatever its route, ends an active
                                        // Facebook session through the view model before the error
                                        // is shown.
                                        viewModel.logOutOfFacebookIfConnected();
                                        String errorMessage = error.message;
                                        // An empty server message falls back to the generic
                                        // connection error text.
                                        showMessageDialog(StringUtils.isEmpty(errorMessage) ? getString(R.string.common_error_connection) : errorMessage);
                                    } else {
                                        showMessageDialog(getString(R.string.common_error_connection));
                                    }
                                }
                            }

                        }
                    }
                }
            });

            // Restoration is started from the sign-in observer, the account creation observer or
            // the association dialog, and its result always comes back here.
            viewModel.getInAppPurchaseRestoration().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<PurchaseOrderDto>>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase<PurchaseOrderDto>> purchaseOrderResource) {
                    if (purchaseOrderResource != null) {
                        ResourceBase<PurchaseOrderDto> resourceBase = purchaseOrderResource.peekContent();
                        // Any state other than loading hides the overlay, and the result is then
                        // handled once through getContentIfNotHandled.
                        if (resourceBase != null && !resourceBase.isLoading()) {
                            loadingView.setVisibility(View.GONE);

                            ResourceBase<PurchaseOrderDto> resourceBaseUnseen = purchaseOrderResource.getContentIfNotHandled();
                            if (resourceBaseUnseen != null) {
                                // Only a successful restoration reports authentication. A failed
                                // one keeps the user on this screen and shows a snackbar, even
                                // though the sign-in itself succeeded.
                                if (resourceBaseUnseen.isSuccess()) {
                                    if (listener != null) {
                                        listener.userHasSuccessfullyAuthenticated();
                                    }
                                } else {
                                    showSnackbar(getView(), getString(R.string.common_error_unknow), Snackbar.LENGTH_LONG);
                                }
                            }
                        }
                    }
                }
            });

            // This stream holds a plain ResourceBase rather than an Event, so no consume-once
            // check applies and a snackbar follows every final value delivered.
            viewModel.getResetEmailLiveData().observe(getViewLifecycleOwner(), new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> resource) {
                    if (resource != null) {
                        if (resource.isFinal()) {
                            if (resource.isSuccess()) {
                                showSnackbar(getView(), getString(R.string.account_message_resetpwdsuccess), Snackbar.LENGTH_SHORT);
                            } else {
                                showSnackbar(getView(), getString(R.string.common_error_unknow), Snackbar.LENGTH_LONG);
                            }
                        }
                    }
                }
            });

            // Facebook Logging callback
            if (facebookLoginButton != null && ApplicationData.shouldExternalSignInBeDisplayed() && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isFacebookAuthorised()) {
                // Results reach this callback through the view model's CallbackManager, which
                // onActivityResult feeds, so registration and forwarding share the same manager.
                // The callback is registered only when the button exists, external sign-in is
                // enabled and the session authorisation allows Facebook.
                facebookLoginButton.registerCallback(
                        viewModel.getCallbackManager(),
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // Only a non-null access token with a non-empty value is sent on.
                                // The sign-in observer then hides the overlay that the button
                                // click showed.
                                if (loginResult != null && loginResult.getAccessToken() != null && !StringUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                                    viewModel.connectUserWithFacebook(loginResult.getAccessToken().getToken());
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Hides the overlay shown by the Facebook button click, since no
                                // sign-in request follows a cancel.
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }

                                // The dialog's own listener does nothing, so closing it leaves the
                                // user here. Passing this fragment instead would route a dismissal
                                // to userHasDismissedDialog, which reports success.
                                MessageDialog.newInstance(R.string.common_label_error,
                                        getString(R.string.common_error_unknow),
                                        R.string.common_action_ok,
                                        new MessageDialog.Listener() {
                                            @Override
                                            public void userHasValidatedMessageDialog() {
                                            }

                                            @Override
                                            public void userHasDismissedDialog(DialogFragmentBase source) {
                                            }
                                        }).show(getChildFragmentManager(), "facebook_connect_error");
                            }
                        });
            }

            // Reports the account creation request started by handleSubmissionClick, using the
            // same Event consume-once pattern as sign-in.
            viewModel.getFormSubmission().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<CreateAccountDto>>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase<CreateAccountDto>> carteTeamResourceEvent) {
                    if (carteTeamResourceEvent != null) {
                        ResourceBase<CreateAccountDto> carteTeam = carteTeamResourceEvent.peekContent();
                        // Only a final state is acted on; while loading, the overlay stays
                        // visible.
                        if (carteTeam.isFinal()) {
                            loadingView.setVisibility(View.GONE);
                            ResourceBase<CreateAccountDto> createAccountResource = carteTeamResourceEvent.getContentIfNotHandled();
                            if (createAccountResource != null) {
                                // A success with data mirrors the sign-in path: store the user,
                                // log the login event, then either restore purchases or show the
                                // registration success dialog.
                                if (createAccountResource.isSuccess() && createAccountResource.getData() != null) {
                                    viewModel.setCurrentUser(createAccountResource.getData().user);
                                    AppsFlyerAnalyticsHelper.logAccountLogin(getContext());
                                    if (createAccountResource.getData().shouldRestoreInAppPurchase) {
                                        if (viewModel.isFromInAppScreen()) { // if we're here we've just created an account, we can automatically call restore inapp
                                            if (loadingView != null) {
                                                loadingView.setVisibility(View.VISIBLE);
                                            }
                                            AnalyticsHelper.userHasSuccessfullyCreatedAnAccount();
                                            if (viewModel != null) {
                                                viewModel.restoreInAppPurchase(isUserAuthenticated());
                                            }
                                        } else {
                                            showInAppPurchaseAssociationDialog();
                                        }
                                    } else {
                                        // formSubmissionSucceeded logs the creation event and
                                        // reports authentication only after the user taps OK.
                                        formSubmissionSucceeded();
                                    }
                                } else if (createAccountResource.isNoData()) {
                                    showDialog(getString(R.string.common_error_data));
                                } else if (createAccountResource.isNetworkError()) {
                                    showDialog(getString(R.string.commun_error_connexion));
                                } else {
                                    // Any failure that is neither no-data nor a network error is
                                    // read as a ResourceError, and its server message is shown as
                                    // it is.
                                    String message = ((ResourceError) createAccountResource).message;
                                    showDialog(message);
                                }
                            }
                        }
                    }
                }
            });
        }

        // Runs on every onActivityCreated, so a recreated fragment tags the screen again.
        AnalyticsHelper.tagConnectionScreen();
    }

    //endregion

    //region OTHER METHODS

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google result goes to the view model only for RC_SIGN_IN with a non-null intent.
        // Every result is still passed to the Facebook CallbackManager, which handles only its own
        // requests.
        if (requestCode == RC_SIGN_IN && data != null) {
            viewModel.connectUserWithGoogle(data);
        }
        viewModel.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Mthode appele aprs le click sur l'itemClicked pass en parametre.
     *
     * @param view la View clicke.
     */
    @Override
    public void onClick(View view) {
        // One handler serves every clickable view in the layout, and the view id picks the action.
        switch (view.getId()) {
            // Global views
            case R.id.cgu_textview: {
                // false shows the CGU for reading only, unlike the sign-in flow, which passes true
                // when they must be accepted.
                showCgu(false);
                break;
            }
            // Connection views
            case R.id.connection_button: {
                // A manual sign-in always starts with cguValidated false; true is sent only after
                // the CGU screen has been validated.
                launchUserConnection(false);
                break;
            }
            case R.id.forgotten_password_button: {
                // The reset email goes to the view model together with the current authentication
                // state, and the getResetEmailLiveData observer shows the outcome.
                LostPasswordDialog.newInstance(
                        new LostPasswordDialog.LostPasswordDialogListener() {
                            @Override
                            public void userHasValidateLostEmail(String email) {
                                if (viewModel != null) {
                                    viewModel.submitUserResetEmail(email, isUserAuthenticated());
                                }
                            }

                            @Override
                            public void userHasDismissedDialog(DialogFragmentBase source) {
                                // not used
                            }
                        }
                ).show(getChildFragmentManager(), "change_password_with_email");
                break;
            }
            case R.id.connection_view:
            // Tapping either the card area or its radio button switches to the sign-in form.
            case R.id.connection_radiobutton: {
                connectionRadioGroup.clearCheck();
                if (!connectionRadioButton.isChecked()) {
                    // The choice is saved in the view model before redrawing, so onActivityCreated
                    // restores the same form after recreation.
                    viewModel.setShouldDisplayAccountCreation(false);
                    showDesiredOption(false);
                }
                break;
            }
            // Account creation views

            case R.id.account_creation_view:
            case R.id.account_creation_radiobutton: {
                createAccountRadioGroup.clearCheck();
                if (!createAccountRadioButton.isChecked()) {
                    // Records that the creation form is shown; showDesiredOption then redraws both
                    // cards and groups to match.
                    viewModel.setShouldDisplayAccountCreation(true);
                    showDesiredOption(true);
                }
                break;
            }
            case R.id.women_textview: {
                // The label only checks its RadioButton; validation and submission read the
                // buttons, never the labels.
                womenRadioButton.setChecked(true);
                break;
            }
            case R.id.men_textview: {
                menRadioButton.setChecked(true);
                break;
            }
            case R.id.create_account_button: {
                handleSubmissionClick();
                break;
            }
            // Social connection views
            case R.id.facebook_login_button: {
                // This click only shows the overlay. The button runs the login itself, and the
                // flow ends in the callback registered in onActivityCreated.
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.sign_in_button: {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                // The chosen account comes back through onActivityResult under RC_SIGN_IN, which
                // forwards it to connectUserWithGoogle.
                Intent signInIntent = viewModel.getsignInIntent();
                if (signInIntent != null) {
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Makes UI and request initialization.
     *
     * @param inflater           LayoutInflater of the application.
     * @param container          contenant de la View du Fragment.
     * @param savedInstanceState Bundle contenant les parametres de l'application.
     * @return la View de ce Fragment.
     */
    @Nullable
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates the layout given by getFragmentLayout, and all widget binding
        // below is skipped when it returns null.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // Widget mapping
            // Toolbar elements
            toolbar = view.findViewById(R.id.toolbar);
            // The toolbar reports back and other clicks to this fragment through
            // CustomToolbar.Listener.
            toolbar.setListener(this);
            toolbar.setLabelText(getString(R.string.account_label_title));

            // Account connection elements
            connectionCardView = view.findViewById(R.id.connection_cardview);
            connectionView = view.findViewById(R.id.connection_view);
            connectionView.setOnClickListener(this);
            connectionRadioGroup = view.findViewById(R.id.connection_radiogroup);
            connectionRadioButton = view.findViewById(R.id.connection_radiobutton);
            connectionRadioButton.setOnClickListener(this);
            connectionEmailInputLayout = view.findViewById(R.id.email_inputlayout);
            connectionEmailEditText = view.findViewById(R.id.email_edittext);
            connectionPasswordInputLayout = view.findViewById(R.id.password_inputlayout);
            connectionPasswordEditText = view.findViewById(R.id.password_edittext);
            connectButton = view.findViewById(R.id.connection_button);
            connectButton.setOnClickListener(this);
            lostPassword = view.findViewById(R.id.forgotten_password_button);
            lostPassword.setOnClickListener(this);
            connectionGroup = view.findViewById(R.id.connection_group);

            // Facebook button
            facebookLoginButton = view.findViewById(R.id.facebook_login_button);
            facebookLoginButton.setLoginText(getString(R.string.account_facebook_button_title));
            facebookLoginButton.setLogoutText(getString(R.string.ident_action_deconnection));
            // WEB_VIEW_ONLY makes the Facebook SDK run its login in a web view rather than hand
            // off to another app.
            facebookLoginButton.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
            facebookLoginButton.setPermissions("email");
            // Binding the fragment makes the SDK start its login from this fragment, so the result
            // arrives in this fragment's onActivityResult and reaches the CallbackManager.
            facebookLoginButton.setFragment(this);
            facebookLoginButton.setOnClickListener(this);

            // Google button
            signInButton = view.findViewById(R.id.sign_in_button);
            signInButton.setSize(SignInButton.SIZE_WIDE);
            signInButton.setOnClickListener(this);
            separatorView = view.findViewById(R.id.separator_view);

            // Account creation elements
            accountCreationCardView = view.findViewById(R.id.account_creation_cardview);
            // Starts greyed out; showDesiredOption then sets both card backgrounds from the
            // selected form.
            accountCreationCardView.setBackgroundColor(getResources().getColor(R.color.whisper_white));

            accountCreationView = view.findViewById(R.id.account_creation_view);
            accountCreationView.setOnClickListener(this);
            createAccountRadioGroup = view.findViewById(R.id.account_creation_radiogroup);
            createAccountRadioButton = view.findViewById(R.id.account_creation_radiobutton);
            createAccountRadioButton.setOnClickListener(this);
            womenRadioButton = view.findViewById(R.id.women_radiobutton);
            womenTextview = view.findViewById(R.id.women_textview);
            womenTextview.setOnClickListener(this);
            menRadioButton = view.findViewById(R.id.men_radiobutton);
            menTextview = view.findViewById(R.id.men_textview);
            menTextview.setOnClickListener(this);
            nameInputLayout = view.findViewById(R.id.family_name_inputlayout);
            nameEditText = view.findViewById(R.id.family_name_edittext);
            firstNameInputLayout = view.findViewById(R.id.first_name_inputlayout);
            firstNameEditText = view.findViewById(R.id.first_name_edittext);
            accountCreationEmailInputLayout = view.findViewById(R.id.account_creation_email_inputlayout);
            accountCreationEmailEditText = view.findViewById(R.id.account_creation_email_edittext);
            accountCreationPasswordInputLayout = view.findViewById(R.id.account_creation_password_inputlayout);
            accountCreationPasswordEditText = view.findViewById(R.id.account_creation_password_edittext);
            emailingAuthorizationCheckbox = view.findViewById(R.id.information_checkbox);
            partnersEmailingAuthorizationCheckbox = view.findViewById(R.id.special_offer_checkbox);
            cguCheckBox = view.findViewById(R.id.cgu_checkbox);
            cguTextView = view.findViewById(R.id.cgu_textview);
            // Replaces the layout text with an underlined copy so it reads as a link; the tap
            // itself is handled by onClick, not by a span.
            cguTextView.setText(SpannableStringUtils.applyUnderlinedStyle(cguTextView.getText().toString()));
            cguTextView.setOnClickListener(this);
            createAccountButton = view.findViewById(R.id.create_account_button);
            createAccountButton.setOnClickListener(this);
            accountCreationGroup = view.findViewById(R.id.account_creation_group);
            // Newsletter views
            if (ApplicationData.shouldCustomerAreaBeDisplayed()) {
                newsLetterTextView = view.findViewById(R.id.information_textview);
                partnerNewsLetterTextView = view.findViewById(R.id.special_offer_textview);

                // LinkMovementMethod is needed for the ClickableSpan added below to receive taps.
                newsLetterTextView.setMovementMethod(LinkMovementMethod.getInstance());
                partnerNewsLetterTextView.setMovementMethod(LinkMovementMethod.getInstance());

                String baseNewsletterString = view.getContext().getString(R.string.account_label_newsletters_group);
                String basePartnerNewsString = view.getContext().getString(R.string.account_label_partners_group);

                // The same group label is appended to both texts, and both share one span instance
                // that opens the same dialog.
                String ebraString = getString(R.string.account_label_ebra_group);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        showEBRAInfoDialog();
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Not calling super drops the default link colour and underline, so the
                        // span text is drawn in nero_grey.
                        ds.setColor(view.getResources().getColor(R.color.nero_grey));
                    }
                };

                // Uses the SpannableStringUtils from the view utils package, not the core one
                // imported at the top, which is why the name is fully qualified.
                com.e_i.presse.view.utils.SpannableStringUtils.setClickableUnderlinedSpanAtEndOfText(newsLetterTextView, baseNewsletterString, ebraString, clickableSpan);
                com.e_i.presse.view.utils.SpannableStringUtils.setClickableUnderlinedSpanAtEndOfText(partnerNewsLetterTextView, basePartnerNewsString, ebraString, clickableSpan);
            }
            // Loader resource
            loadingView = view.findViewById(R.id.loading_view);
            scrollView = view.findViewById(R.id.scrollview);
            scrollView.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Any drag hides the keyboard. Returning false below leaves the event
                            // unconsumed, so the ScrollView still scrolls.
                            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                ViewUtils.hideKeyboard(v.getContext(), scrollView);
                            }
                            return false;
                        }
                    }
            );
        }

        return view;
    }


    @Override
    public int getFragmentLayout() {
        // The layout that the base onCreateView inflates for this fragment.
        return R.layout.fragment_connection_layout;
    }

    @Override
    public void onDestroy() {

        // Listeners are cleared first, while the fields still hold the widgets, so no widget keeps
        // a reference back to this fragment.
        connectButton.setOnClickListener(null);
        lostPassword.setOnClickListener(null);
        connectionRadioButton.setOnClickListener(null);
        connectionView.setOnClickListener(null);
        createAccountRadioButton.setOnClickListener(null);
        accountCreationView.setOnClickListener(null);
        createAccountButton.setOnClickListener(null);
        cguTextView.setOnClickListener(null);
        womenTextview.setOnClickListener(null);
        menTextview.setOnClickListener(null);

        facebookLoginButton.setOnClickListener(null);
        signInButton.setOnClickListener(null);
        toolbar.setListener(null);

        // Dropping the references lets the old widgets be collected; code reading these fields
        // after this point finds null.
        connectionView = null;
        connectionCardView = null;
        connectionEmailInputLayout = null;
        connectionEmailEditText = null;
        connectionPasswordInputLayout = null;
        connectionPasswordEditText = null;
        lostPassword = null;
        connectButton = null;
        connectionGroup = null;

        facebookLoginButton = null;
        signInButton = null;
        separatorView = null;

        accountCreationView = null;
        accountCreationCardView = null;
        nameInputLayout = null;
        nameEditText = null;
        firstNameInputLayout = null;
        firstNameEditText = null;
        accountCreationEmailInputLayout = null;
        accountCreationEmailEditText = null;
        accountCreationPasswordInputLayout = null;
        accountCreationPasswordEditText = null;
        emailingAuthorizationCheckbox = null;
        partnersEmailingAuthorizationCheckbox = null;
        cguCheckBox = null;
        cguTextView = null;
        createAccountButton = null;
        accountCreationGroup = null;
        womenTextview = null;
        menTextview = null;

        errorToast = null;

        connectionRadioGroup = null;
        connectionRadioButton = null;
        createAccountRadioGroup = null;
        createAccountRadioButton = null;

        womenRadioButton = null;
        menRadioButton = null;

        toolbar = null;
        loadingView = null;

        // super.onDestroy runs last, after this fragment's own cleanup.
        super.onDestroy();
    }


    /**
     * Method showing account creation successful message.
     */
    private void formSubmissionSucceeded() {
        // Logs account creation here, separately from the login event already logged by the
        // creation observer.
        AppsFlyerAnalyticsHelper.logAccountCreation(getContext());

        MessageDialog.newInstance(R.string.common_msg_info,
                getString(R.string.account_message_registrationsuccess),
                R.string.common_action_ok,
                new MessageDialog.Listener() {
                    @Override
                    public void userHasValidatedMessageDialog() {
                        // Authentication is reported only when the user taps OK; dismissing the
                        // dialog does nothing and leaves the user here.
                        if (listener != null && viewModel != null) {
                            if (viewModel.isFromInAppScreen()) {
                                AnalyticsHelper.userHasSuccessfullyCreatedAnAccount();
                            }
                            listener.userHasSuccessfullyAuthenticated();
                        }
                    }

                    @Override
                    public void userHasDismissedDialog(DialogFragmentBase source) {
                        //do nothing
                    }
                }).show(getChildFragmentManager(), "validate_creation");
    }

    /**
     * Used to change {@link ConnectionFragment} display to show user only what he needs to see.
     *
     * @param accountCreationDesired whether the account creation form is shown instead of the login form.
     */
    private void showDesiredOption(boolean accountCreationDesired) {
        // Both groups are cleared first, so neither keeps a stale selection before the two buttons
        // are set to opposite states.
        connectionRadioGroup.clearCheck();
        createAccountRadioGroup.clearCheck();

        connectionRadioButton.setChecked(!accountCreationDesired);
        createAccountRadioButton.setChecked(accountCreationDesired);

        // The states are read back from the buttons, so visibility and colours follow what is
        // actually checked.
        boolean connectionChecked = connectionRadioButton.isChecked();
        boolean accountChecked = createAccountRadioButton.isChecked();

        // Connection elements
        connectionGroup.setVisibility(connectionChecked ? View.VISIBLE : View.GONE);
        // Extern Connection
        if (connectionChecked && ApplicationData.shouldExternalSignInBeDisplayed()) {
            // Reached only on the sign-in form with external sign-in enabled. Each button follows
            // its own flag in the session authorisation, and a null authorisation hides both. For
            // example, Google allowed and Facebook not gives Google visible, Facebook gone and the
            // separator visible.
            signInButton.setVisibility(SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAuthorised() ? View.VISIBLE : View.GONE);
            facebookLoginButton.setVisibility(SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isFacebookAuthorised() ? View.VISIBLE : View.GONE);
            // The separator depends on the two visibilities just set, so it must be computed after
            // them; with both buttons hidden it is hidden too.
            separatorView.setVisibility(signInButton.getVisibility() == View.VISIBLE || facebookLoginButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        } else {
            signInButton.setVisibility(View.GONE);
            facebookLoginButton.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }

        // The selected card is white and the other is whisper_white, the same colour set when the
        // creation card was bound.
        connectionCardView.setBackgroundColor(connectionChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.whisper_white));


        // Account creation elements
        accountCreationGroup.setVisibility(accountChecked ? View.VISIBLE : View.GONE);
        accountCreationCardView.setBackgroundColor(accountChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.whisper_white));

    }

    /**
     * Showing EBRA info dialog to explain EBRA.
     */
    private void showEBRAInfoDialog() {
        // Both callbacks are empty, so closing this dialog does not affect the sign-in or creation
        // flow.
        MessageDialog.newInstance(
                0,
                getString(R.string.account_label_group_description),
                R.string.common_action_ok,
                new MessageDialog.Listener() {
                    @Override
                    public void userHasValidatedMessageDialog() {

                    }

                    @Override
                    public void userHasDismissedDialog(DialogFragmentBase source) {

                    }
                }
        ).show(getChildFragmentManager(), "info_EBRA");
    }

    /**
     * Showing a message dialog to help the user linking his purchase with his account.
     */
    private void showInAppPurchaseAssociationDialog() {
        // This fragment is the listener. OK triggers userHasValidatedMessageDialog, which starts
        // restoration. Dismissal triggers userHasDismissedDialog, which reports the user as
        // authenticated without restoring.
        MessageDialog.newInstance(
                R.string.common_msg_info,
                getString(R.string.inapp_message_shouldrestore),
                R.string.common_action_ok,
                R.string.common_action_cancel,
                this
        ).show(getChildFragmentManager(), "restore_inapp_purchase");
    }

    /**
     * Showing a message dialog whenever an error occurs during the authentication.
     *
     * @param errorMessage the message showed to the user to describe the error.
     */
    private void showMessageDialog(String errorMessage) {
        // Empty callbacks leave the user on this screen after a failed sign-in, free to correct
        // the fields and retry.
        MessageDialog.newInstance(
                R.string.common_msg_info,
                errorMessage,
                R.string.common_action_ok,
                new MessageDialog.Listener() {
                    @Override
                    public void userHasValidatedMessageDialog() {

                    }

                    @Override
                    public void userHasDismissedDialog(DialogFragmentBase source) {

                    }
                }
        ).show(getChildFragmentManager(), "connection_error");
    }


    /**
     * cguValidated is false for a button tap and true when called back from the CGU screen.
     * Nothing is sent, and the overlay stays hidden, if the fields fail validation.
     */
    private void launchUserConnection(boolean cguValidated) {
        if (validateConnectionInputs()) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The keyboard is hidden from both fields, since either may hold focus when the
            // request starts.
            ViewUtils.hideKeyboard(getContext(), connectionPasswordEditText);
            ViewUtils.hideKeyboard(getContext(), connectionEmailEditText);

            if (viewModel != null && connectionEmailEditText != null && connectionPasswordEditText != null) {
                // The current authentication state travels with the credentials, as it does with
                // every request this fragment sends.
                viewModel.connectUser(connectionEmailEditText.getText().toString(), connectionPasswordEditText.getText().toString(), cguValidated, isUserAuthenticated());
            }
        }
    }

    /**
     * Method used to show a snackbar to the user.
     *
     * @param layoutView the view which is attached to the snackbar.
     * @param text       the text used for the snackbar.
     * @param duration   the duration of the snackbar.
     */
    private void showSnackbar(View layoutView, String text, int duration) {
        // layoutView comes from getView() at each call site, so it is non-null only while the view
        // exists; the observers calling this are bound to the view lifecycle.
        Snackbar.make(layoutView, text, duration).show();
    }


    private void handleSubmissionClick() {
        // If validation fails, nothing is sent and the overlay stays hidden;
        // validateCreationInputs shows its own errors.
        if (validateCreationInputs()) {
            loadingView.setVisibility(View.VISIBLE);
            viewModel.submitUserData(
                    menRadioButton.isChecked() ? 1 : 2, // title: 1 for men, 2 for women
                    nameEditText.getText().toString(),
                    firstNameEditText.getText().toString(),
                    accountCreationEmailEditText.getText().toString(),
                    accountCreationPasswordEditText.getText().toString(),
                    cguCheckBox.isChecked(),
                    emailingAuthorizationCheckbox.isChecked(),
                    partnersEmailingAuthorizationCheckbox.isChecked(),
                    isUserAuthenticated()
            );
        }
    }

    private void showCgu(Boolean mustValidate) {
        if (listener != null) {
            // This fragment is passed as the source, and its userHasValidatedCgu resumes the
            // sign-in once the CGU are accepted.
            listener.userWantsToReadCgu(mustValidate, this);
        }
    }

    public void showDialog(String message) {
        // A null listener is passed here, unlike the other dialogs. The account creation observer
        // uses this dialog for its failures.
        MessageDialog.newInstance(
                R.string.common_label_error,
                message,
                R.string.common_action_ok,
                null
        ).show(getChildFragmentManager(), "errors");
    }

    //region VALIDATION METHODS

    private boolean validateConnectionInputs() {
        // Each check sets an error text when it fails. setErrorEnabled then hides the error row
        // for a valid field, so a stale error disappears once the field is fixed.
        boolean isEmailOk = false;
        boolean isPasswordOk = false;

        // Check email validity
        String email = connectionEmailEditText.getText().toString();

        if (StringUtils.isEmpty(email)) {
            connectionEmailInputLayout.setError(getResources().getString(R.string.account_error_no_email));
        } else {
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
            if (!matcher.matches()) {
                connectionEmailInputLayout.setError(getResources().getString(R.string.account_error_invalid_email));
            } else {
                isEmailOk = true;
            }
        }
        connectionEmailInputLayout.setErrorEnabled(!isEmailOk);


        // Check password validity
        String password = connectionPasswordEditText.getText().toString();

        // Only emptiness is checked for the password, so any non-empty value is accepted here and
        // left to the server.
        if (StringUtils.isEmpty(password)) {
            connectionPasswordInputLayout.setError(getResources().getString(R.string.account_error_no_password));
        } else {
            isPasswordOk = true;
        }
        connectionPasswordInputLayout.setErrorEnabled(!isPasswordOk);

        // Both fields are checked before this result, so both errors show at once even when the
        // email fails first.
        return isEmailOk && isPasswordOk;
    }

    /**
     * Method used to check the validity of inputs of the user account creation.
     *
     * @return whether all inserted data are valid or not.
     */
    private boolean validateCreationInputs() {
        boolean isLastNameOk = false;
        boolean isFirstNameOk = false;
        boolean isEmailOk = false;
        boolean isPasswordOk = false;

        // Gathers the errors that have no input layout of their own, the missing title and the
        // unchecked CGU, into one toast.
        StringBuilder toastMessageBuilder = new StringBuilder();

        // Check that radiobutton is checked
        boolean isOneRadiobuttonChecked = menRadioButton.isChecked() || womenRadioButton.isChecked();
        if (!isOneRadiobuttonChecked) {
            // The previous toast is cancelled so that a new press does not queue its message
            // behind the old one.
            if (errorToast != null) {
                errorToast.cancel();
            }
            toastMessageBuilder.append(getString(R.string.account_error_no_title));
        }

        // Focus goes to the first invalid field in form order: last name, first name, email,
        // password, then the CGU box. For example, a valid last name with an empty first name and
        // an empty password puts focus on first name.
        boolean focusRequested = false;
        // Check last name
        String clientNl = nameEditText.getText().toString();
        if (StringUtils.isEmpty(clientNl)) {
            nameInputLayout.setError(getString(R.string.account_error_no_name));
            nameInputLayout.requestFocus();
            focusRequested = true;
        } else {
            isLastNameOk = true;
        }
        nameInputLayout.setErrorEnabled(!isLastNameOk);

        // Check first name
        String clientPrenom = firstNameEditText.getText().toString();
        if (StringUtils.isEmpty(clientPrenom)) {
            firstNameInputLayout.setError(getString(R.string.account_error_no_firstname));
            if (!focusRequested) {
                firstNameInputLayout.requestFocus();
                focusRequested = true;
            }
        } else {
            isFirstNameOk = true;
        }
        firstNameInputLayout.setErrorEnabled(!isFirstNameOk);

        // Check email
        String clientEmail = accountCreationEmailEditText.getText().toString();
        if (StringUtils.isEmpty(clientEmail)) {
            if (!focusRequested) {
                accountCreationEmailInputLayout.requestFocus();
                focusRequested = true;
            }
            accountCreationEmailInputLayout.setError(getResources().getString(R.string.account_error_no_email));
        } else {
            Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(clientEmail);
            if (!matcher.matches()) {
                if (!focusRequested) {
                    accountCreationEmailInputLayout.requestFocus();
                    focusRequested = true;
                }
                accountCreationEmailInputLayout.setError(getResources().getString(R.string.account_error_invalid_email));
            } else {
                isEmailOk = true;
            }
        }
        accountCreationEmailInputLayout.setErrorEnabled(!isEmailOk);

        // Check password
        String creationPassword = accountCreationPasswordEditText.getText().toString();
        if (StringUtils.isEmpty(creationPassword)) {
            accountCreationPasswordInputLayout.setError(getResources().getString(R.string.account_error_no_password));
            if (!focusRequested) {
                accountCreationPasswordInputLayout.requestFocus();
                focusRequested = true;
            }
        } else {
            isPasswordOk = true;
        }
        accountCreationPasswordInputLayout.setErrorEnabled(!isPasswordOk);

        // Check CGU
        if (!cguCheckBox.isChecked()) {
            if (!focusRequested) {
                cguCheckBox.requestFocus();
            }
            if (errorToast != null) {
                errorToast.cancel();
            }
            // A newline is added only when the title error is already in the builder. Both missing
            // gives two lines; only the CGU missing gives one.
            if (!StringUtils.isEmpty(toastMessageBuilder.toString())) {
                toastMessageBuilder.append("\n");
            }
            toastMessageBuilder.append(getString(R.string.account_error_no_cgau));
        }

        // Show error
        if (!StringUtils.isEmpty(toastMessageBuilder.toString())) {
            // errorToast keeps the shown toast so the next validation can cancel it before showing
            // its own.
            errorToast = Toast.makeText(getContext(), toastMessageBuilder.toString(), Toast.LENGTH_SHORT);
            errorToast.show();
        }

        // Every check has already run and shown its error, so the user sees all problems in a
        // single pass before this combined result.
        return isLastNameOk
                && isFirstNameOk
                && isOneRadiobuttonChecked
                && cguCheckBox.isChecked()
                && isEmailOk
                && isPasswordOk;
    }

    //endregion

    /**
     * Methode appelee quand l'utilisateur a clique sur le bouton back.
     */
    @Override
    public void userHasClickedOnBackButton() {
        // The back press is passed unchanged to the listener, which decides where to navigate.
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    /**
     * Methode appelee quand l'utilisateur a clique sur le bouton de droite
     */
    @Override
    public void userHasClickedOnRightButton() {
        // not used
    }

    @Override
    public void userHasClickedOnToolbar() {
        // not used
    }

    /**
     * Callback used  when the user validates the {@link CguFragment}.
     */
    @Override
    public void userHasValidatedCgu() {
        // Reached when the CGU, requested after a sign-in without validated CGU, are accepted. The
        // credentials still in the fields are validated and sent again, this time with
        // cguValidated true.
        launchUserConnection(true);
    }

    @Override
    public void userHasDismissedDialog(DialogFragmentBase source) {
        // Only MessageDialog sources count, and of this fragment's dialogs only the purchase
        // association dialog names it as listener, so dismissing that dialog completes
        // authentication without restoration.
        if (source instanceof MessageDialog) {
            if (listener != null) {
                listener.userHasSuccessfullyAuthenticated();
            }
        }
    }

    @Override
    public void userHasValidatedMessageDialog() {
        // OK on the association dialog shows the overlay and starts restoration; the
        // getInAppPurchaseRestoration observer then reports the result.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (viewModel != null) {
            viewModel.restoreInAppPurchase(isUserAuthenticated());
        }
    }

    //endregion

}
