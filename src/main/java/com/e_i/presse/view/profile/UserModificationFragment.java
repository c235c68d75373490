/*
 * Shows the user's account screen on top of the profile form inherited from the parent class.
 * After the view is built, it subscribes to four view-model streams. User data fills the form and
 * switches between the loading, no-data and no-network panels. Logout and password-change results
 * hide the loading panel and then notify the listener or show a Snackbar, and a password stream
 * fills the password field. Clicks on logout, change password and subscribe are handled here and
 * other clicks go to the parent, while onDestroyView releases what onCreateView bound.
 */
package com.e_i.presse.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.webservice.user.UserDataDto;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The type argument makes the parent's listener field a Listener of this class, so the callbacks
 * below can be called on it without a cast.
 */
public class UserModificationFragment extends UserProfileFragment<UserModificationFragment.Listener> implements View.OnClickListener {


    ///////// Widgets
    public View noNetworkView;
    public CustomTextView logoutButton;
    public CustomTextView changePasswordButton;
    public CustomTextView buttonSubscription;


    ///////// Life cycle

    @Override public int getFragmentLayout() { return R.layout.fragment_user_modification_layout; }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view, and every lookup and click binding sits behind the null
        // check, so on a null view nothing here is bound.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null){
            this.toolbar.setLabelText(R.string.account_label_myaccount);
            this.noNetworkView = view.findViewById(R.id.no_network_view);
            this.logoutButton = (CustomTextView)view.findViewById(R.id.logout_button);
            this.logoutButton.setOnClickListener(this);
            this.changePasswordButton = (CustomTextView)view.findViewById(R.id.change_password_button);
            this.changePasswordButton.setOnClickListener(this);
            this.buttonSubscription = view.findViewById(R.id.button_author_subscription);
            this.buttonSubscription.setOnClickListener(this);

            // Starts in the loading state until the user observer receives a final resource.
            this.loadingView.setVisibility(View.VISIBLE);
            this.noDataView.setVisibility(View.GONE);
            this.noNetworkView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observers tied to the view lifecycle stop receiving updates once the view is destroyed
        // and are registered afresh for each new view.
        if (getViewLifecycleOwner() != null){
            viewModel.getUser().observe(getViewLifecycleOwner(), new Observer<ResourceBase<UserDataDto>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<UserDataDto> userResource) {
                    // A null or non-final resource counts as still loading and falls to the else
                    // branch, which shows only the loading panel.
                    if (userResource != null && userResource.isFinal()){
                        if (userResource.isSuccess()){ // Success
                            loadingView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            noNetworkView.setVisibility(View.GONE);
                            // With no data or no user, the panels are hidden but the form keeps
                            // whatever it already shows.
                            User user = userResource.getData() != null ? userResource.getData().getUser() : null;
                            if (user != null && user.getProfile() != null){
                                emailEditText.setText(user.getProfile().getEmail());
                                // Title ids are turned into zero-based spinner positions, so title
                                // id 2 selects position 1.
                                civilitySpinner.setSelection(user.getProfile().getTitle().getId()-1);
                                // A country of 0 or below falls back to position 0; country 5
                                // selects position 4.
                                countrySpinner.setSelection(user.getProfile().getCountry() > 0 ? user.getProfile().getCountry()-1 : 0);
                                if (user.getProfile().getCountry() == 78){ // 78 == France
                                    frenchTownGroup.setVisibility(View.VISIBLE);
                                    otherCountryTownGroup.setVisibility(View.GONE);
                                    // The fragment itself is the watcher, and detaching it around
                                    // setText keeps this programmatic zip code from reaching its
                                    // text callbacks.
                                    frenchPostalCodeEditText.removeTextChangedListener(UserModificationFragment.this);
                                    frenchPostalCodeEditText.setText(user.getProfile().getZipCode());
                                    frenchPostalCodeEditText.addTextChangedListener(UserModificationFragment.this);
                                    // The spinner gets a single town rebuilt from the stored
                                    // profile, selected at index 0, instead of a full lookup list.
                                    Town town = new Town(user.getProfile().getTownName(), user.getProfile().getTownKey(), user.getProfile().getZipCode());
                                    frenchTownSpinner.setItemsArray(Collections.singletonList(town), 0);
                                } else {
                                    frenchTownGroup.setVisibility(View.GONE);
                                    otherCountryTownGroup.setVisibility(View.VISIBLE);
                                    // Clearing the French zip code and town list keeps values from
                                    // an earlier country from staying in the hidden group.
                                    frenchPostalCodeEditText.setText("");
                                    frenchTownSpinner.setItemsArray(new ArrayList<Town>(), 0);
                                    otherCountryTownEditText.setText(user.getProfile().getTownName());
                                }
                                userProfileName.setText(user.getUsername());
                                usernameEditText.setText(user.getUsername());
                                lastNameEditText.setText(user.getProfile().getLastName());
                                firstNameEditText.setText(user.getProfile().getFirstName());
                                addressEditText.setText(user.getProfile().getAddress());
                                phoneNumberEditText.setText(user.getProfile().getPhoneNumber());
                                // Without a birthday the field is not cleared and keeps its
                                // previous text.
                                if (user.getProfile().getBirthday() != null)
                                    birthdayEditText.setText(BIRTHDAY_FORMAT.format(user.getProfile().getBirthday()));
                                emailingAuthorizationCheckbox.setChecked(user.getProfile().hasAuthorizedWebsiteEmailing());
                                partnersEmailingAuthorizationCheckbox.setChecked(user.getProfile().hasAuthorizedPartnersEmailing());
                                // This code only ever disables these three fields; no branch turns
                                // them back on for a profile that is not tiers.
                                if (user.getProfile().isTiers()) {
                                    lastNameEditText.setEnabled(false);
                                    firstNameEditText.setEnabled(false);
                                    civilitySpinner.setEnabled(false);
                                }
                            }
                        } else if (userResource.isNetworkError()){
                            loadingView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            noNetworkView.setVisibility(View.VISIBLE);
                        } else {
                            loadingView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                            noNetworkView.setVisibility(View.GONE);
                        }
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        noNetworkView.setVisibility(View.GONE);
                    }
                }
            });
            viewModel.getLogout().observe(getViewLifecycleOwner(), new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> logoutResource) {
                    // Any final logout result, success or failure, ends loading and reports the
                    // disconnection to the listener.
                    if (logoutResource != null && logoutResource.isFinal()){
                        loadingView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.userHasDisconnected();
                        }
                    }
                }
            });
            viewModel.getPasswordChange().observe(getViewLifecycleOwner(), new Observer<ResourceBase<String>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<String> result) {
                    if (result != null && result.isFinal()){
                        View fragmentView = getView();
                        // The Snackbar needs a parent view, so without one the result is dropped
                        // silently.
                        if (fragmentView != null) {
                            loadingView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.GONE);
                            // The message starts as the success text and is swapped only on error,
                            // no-data or network error: a network error gives the connection
                            // message, and the other two give the second error string.
                            String resultMessage = getString(R.string.account_message_updatesuccess);
                            if ((result.isError() || result.isNetworkError() || result.isNoData()) && !StringUtils.isEmpty(resultMessage))
                                resultMessage = result.isNetworkError() ? getString(R.string.commun_error_connexion) : getString(R.string.inapp_message_playstore_data_issue);
                            Snackbar.make(fragmentView, resultMessage, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            });
            viewModel.getUserPassword().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(@Nullable String password) {
                    // A null password is ignored, so the field keeps its current text.
                    if (password != null){
                        userPassword.setText(password);
                    }
                }
            });
        }

        // Called after the observers are registered so that the results it triggers reach them; it
        // runs even when the owner check fails.
        viewModel.updateForm(isUserAuthenticated());
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.logout_button){
            // The loading panel is shown at once, and the logout observer hides it when a final
            // result arrives.
            this.viewModel.logoutUser();
            this.loadingView.setVisibility(View.VISIBLE);
            this.noDataView.setVisibility(View.GONE);
            this.noNetworkView.setVisibility(View.GONE);
        } else if (viewId == R.id.change_password_button){
            // Dismissing the dialog does nothing; validating it shows loading and asks the view
            // model to change the password, whose result is reported by the password-change
            // observer.
            ChangePasswordDialog.newInstance(new ChangePasswordDialog.ChangePasswordDialogListener() {
                @Override public void userHasDismissedDialog(DialogFragmentBase dialog) { }
                @Override public void userHasValidatedPasswordChange(String oldPassword, String newPassword) {
                    loadingView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                    noNetworkView.setVisibility(View.GONE);
                    viewModel.modifyUserPassword(oldPassword, newPassword, isUserAuthenticated());
                }
            }).show(getChildFragmentManager(), "change_password");
        } else if (viewId == R.id.button_author_subscription){
            if (this.listener != null) {
                this.listener.userHasClickedOnSubscribeButton();
            }
        } else {
            // Ids not handled here, such as the parent's form controls, are passed to the parent's
            // click handling.
            super.onClick(view);
        }
    }

    @Override
    public void formSubmissionSucceeded(){
        MessageDialog.newInstance(
                R.string.common_msg_info,
                getString(R.string.account_message_updatesuccess),
                R.string.common_action_ok,
                new MessageDialog.Listener() {
                    @Override public void userHasDismissedDialog(DialogFragmentBase dialog) { }
                    @Override public void userHasValidatedMessageDialog() {
                        if (listener != null){
                            listener.userHasValidateModification();
                        }
                    }
                }
        ).show(getChildFragmentManager(), "validate_modification");
    }

    @Override
    public void onDestroyView() {
        // Detaches the click listeners and drops the widget references set in onCreateView before
        // the parent tears down the rest of the view.
        this.logoutButton.setOnClickListener(null);
        this.changePasswordButton.setOnClickListener(null);
        this.buttonSubscription.setOnClickListener(null);
        this.logoutButton = null;
        this.changePasswordButton = null;
        this.buttonSubscription = null;
        this.noNetworkView = null;
        super.onDestroyView();
    }


    /**
     * Callbacks the host implements to react to logout, a confirmed profile change and the
     * subscribe button.
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasDisconnected();
        void userHasValidateModification();
        void userHasClickedOnSubscribeButton();
    }

}
