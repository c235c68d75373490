/*
 * Runs a user profile form: onCreateView binds every field and registers this fragment as the
 * listener for clicks, text changes, spinner choices and the toolbar, and onActivityCreated
 * creates the view model and observes its town list and submission result. Typing a five-digit
 * postal code asks the view model for towns, which come back into the town spinner. Picking a
 * country switches between the French postal code and town inputs and a free-text town field.
 * Submitting builds a User with its Profile from the fields and hands it to the view model, whose
 * final result either calls the subclass's success hook or shows an error dialog. onDestroyView
 * unhooks the listeners and drops every view reference.
 */
package com.e_i.presse.view.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.Profile;
import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.TextInputSpinnerLayout;
import com.ei.EIApplication;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Abstract base for profile screens: a subclass must implement formSubmissionSucceeded and may
 * override the layout id getters, getPassword and isFormValid to fit its own layout and checks.
 */
public abstract class UserProfileFragment<T extends FragmentBaseListener> extends FragmentBase<T> implements TextInputSpinnerLayout.OnItemChosenListener, View.OnClickListener, CustomToolbar.Listener, TextWatcher, DatePickerFragment.DatePickerFragmentListener {

	/**
	 * Created in onActivityCreated and scoped to this fragment, so it outlives each view, unlike
	 * the fields below.
	 */
	public UserProfileFragmentViewModel viewModel;

	public CustomToolbar toolbar;

	/**
	 * Its items come from R.array.countries, and the selected position is compared with FRANCE_ID
	 * to choose which town inputs are used.
	 */
	public TextInputSpinnerLayout countrySpinner;
	public TextInputSpinnerLayout civilitySpinner;
	public CheckBox partnersEmailingAuthorizationCheckbox;
	public CheckBox emailingAuthorizationCheckbox;
	public CheckBox conditionsValidationCheckbox;

	/**
	 * Filled only from the view model's town list and emptied when the postal code drops back to
	 * four characters.
	 */
	public TextInputSpinnerLayout frenchTownSpinner;

	public TextInputEditText emailEditText;
	public TextInputEditText frenchPostalCodeEditText;
	public TextInputEditText otherCountryTownEditText;
	public TextInputEditText usernameEditText;
	public TextInputEditText lastNameEditText;
	public TextInputEditText firstNameEditText;
	public TextInputEditText addressEditText;
	public TextInputEditText phoneNumberEditText;
	public TextInputEditText birthdayEditText;

	public TextView userProfileName;
	public TextView userProfileSubscription;
	/**
	 * Bound through getUserPassword, which returns a view id, not the password itself; getPassword
	 * supplies the password for submission.
	 */
	public TextView userPassword;

	public View loadingView;
	public View noDataView;

	public ScrollView scrollView;

	/**
	 * Only one of these two groups is visible at a time, switched in onItemChosen by the selected
	 * country.
	 */
	public View frenchTownGroup;
	public View otherCountryTownGroup;

	public View submissionButton;

	// Position of France in the countries array
	public static final int FRANCE_ID = 77;
	/**
	 * Shared by all instances; onCreateView sets its time zone to UTC, so the picker's start date
	 * parsed in onClick and the text written in userHasSetDate use the same zone.
	 */
	public static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("dd/MM/yyyy", EIApplication.getLocale());

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

	/**
	 * i2 is the count of characters just inserted, so the check fires only when a deletion leaves
	 * four characters: "75001" losing its last digit becomes "7500" with i2 = 0 and the stale
	 * towns are cleared, while typing the fourth digit has i2 = 1 and keeps them.
	 */
	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		// Postal code no longer complete: clear the town list
		if (frenchTownSpinner != null && charSequence.length() == 4 && i2 <= 0) {

			frenchTownSpinner.setItemsArray(new ArrayList<Town>(), 0);
		}
	}

	/**
	 * Runs after onTextChanged; at exactly five characters it requests the towns for that code,
	 * and they arrive through the getFrenchTowns observer set up in onActivityCreated.
	 */
	@Override
	public void afterTextChanged(Editable editable) {

		if (editable.length() == 5) {

			if (viewModel != null) {

				viewModel.updateFrenchTowns(editable.toString());
			}

			if (frenchPostalCodeEditText != null) {

				frenchPostalCodeEditText.clearFocus();
			}

			ViewUtils.hideKeyboard(getContext(), frenchPostalCodeEditText);
		}
	}

	@Override
	public void userHasClickedOnBackButton() {

		if (listener != null) {

			((FragmentBaseListener) listener).userHasClickedOnBackButton();
		}
	}

	@Override
	public void userHasClickedOnRightButton() {}

	@Override
	public void userHasClickedOnToolbar() {

		if (scrollView != null) {

			// Stops any scroll still in progress so the smooth scroll to the top is not fought by
			// leftover momentum.
			scrollView.fling(0);
			scrollView.smoothScrollTo(0, 0);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		UserProfileFragmentViewModel.Factory factory = new UserProfileFragmentViewModel.Factory(BaseApplication.getApplication());
		viewModel = new ViewModelProvider(this, factory).get(UserProfileFragmentViewModel.class);

		if (getViewLifecycleOwner() != null) {

			// Each new town list replaces the spinner's items and selects the first town, so
			// handleSubmissionClick picks that town unless the user chooses another.
			viewModel.getFrenchTowns().observe(getViewLifecycleOwner(), new Observer<List<Town>>() {

				@Override
				public void onChanged(@Nullable List<Town> townList) {

					if (frenchTownSpinner != null) {

						frenchTownSpinner.setItemsArray(townList, 0);
					} else {

						Toast.makeText(getContext(), getString(R.string.inapp_message_playstore_data_issue), Toast.LENGTH_LONG).show();
					}
				}
			});

			// getContentIfNotHandled is read once per event and null is skipped; only a final
			// resource is handled, so while a request is running the loading view shown by
			// handleSubmissionClick stays up.
			viewModel.getFormSubmission().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<String>>>() {

				@Override
				public void onChanged(@Nullable Event<ResourceBase<String>> resourceBaseEvent) {

					if (resourceBaseEvent != null) {

						ResourceBase<String> resourceBase = resourceBaseEvent.getContentIfNotHandled();

						if (resourceBase != null && resourceBase.isFinal()) {

							loadingView.setVisibility(View.GONE);
							noDataView.setVisibility(View.GONE);

							if (resourceBase.isSuccess()) {

								formSubmissionSucceeded();
							} else if (resourceBase.isNoData()) {

								showDialog(getString(R.string.common_error_data));
							} else if (resourceBase.isNetworkError()) {

								showDialog(getString(R.string.commun_error_connexion));
							} else if (resourceBase.isError()) {

								// Only the error branch casts to ResourceError, to show the
								// message it carries.
								showDialog(((ResourceError) resourceBase).message);
							}
						}
					}
				}
			});
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		// The base class inflates the view; if it returns null, no fields are bound and every view
		// field stays null.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		if (view != null) {

			toolbar = (CustomToolbar)view.findViewById(R.id.toolbar);
			toolbar.setListener(this);

			// Every id comes from an overridable getter, so a subclass with a different layout
			// only overrides the ids it changes.
			frenchTownGroup = view.findViewById(getFrenchTownGroupId());
			otherCountryTownGroup = view.findViewById(getOtherCountryTownGroup());

			scrollView = view.findViewById(R.id.scrollview);
			emailEditText = view.findViewById(getEmailEditTextId());
			countrySpinner = view.findViewById(getCountriesTextInputSpinnerLayoutId());
			countrySpinner.setLabelText(R.string.account_label_country);
			// Starts with France selected, which is why the French town group is the default
			// input.
			countrySpinner.setItemsArray(R.array.countries, FRANCE_ID);
			countrySpinner.setListener(this);
			loadingView = view.findViewById(R.id.loading_view);
			noDataView = view.findViewById(R.id.no_data_view);
			frenchPostalCodeEditText = view.findViewById(getFrenchPostalCodeEditTextId());
			// This fragment is the TextWatcher, so onTextChanged and afterTextChanged react only
			// to postal code edits.
			frenchPostalCodeEditText.addTextChangedListener(this);

			frenchTownSpinner = view.findViewById(getFrenchTextInputSpinnerLayoutId());
			frenchTownSpinner.setLabelText(R.string.account_label_city);

			otherCountryTownEditText = view.findViewById(getOtherCountryTownEditTextId());
			usernameEditText = view.findViewById(getUsernameEditTextId());
			civilitySpinner = view.findViewById(getCivilityTextInputSpinnerLayoutId());
			civilitySpinner.setLabelText(R.string.account_label_title);
			civilitySpinner.setItemsArray(R.array.civilities, 0);
			lastNameEditText = view.findViewById(getLastNameEditTextId());
			firstNameEditText = view.findViewById(getFirstNameEditTextId());
			addressEditText = view.findViewById(getAddressEditTextId());
			phoneNumberEditText = view.findViewById(getPhoneNumberEditTextId());
			birthdayEditText = view.findViewById(getBirthdayEditTextId());
			birthdayEditText.setOnClickListener(this);
			userPassword = view.findViewById(getUserPassword());
			conditionsValidationCheckbox = view.findViewById(getConditionsValidationCheckboxId());
			emailingAuthorizationCheckbox = view.findViewById(getEmailingAuthorizationCheckboxId());
			partnersEmailingAuthorizationCheckbox = view.findViewById(getPartnersEmailingAuthorizationCheckboxId());
			submissionButton = view.findViewById(getSubmissionButtonId());
			submissionButton.setOnClickListener(this);
			userProfileName = (TextView)view.findViewById(R.id.textview_profil_name);

			BIRTHDAY_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
		}

		// Tags the screen each time a view is created, even when the base class returns no view.
		AnalyticsHelper.tagProfileScreen();

		return view;
	}

	@Override
	public void onDestroyView() {

		// Listeners are removed before the fields are nulled, while the views can still be
		// reached; the null checks in the callbacks below depend on the fields being cleared here.
		submissionButton.setOnClickListener(null);
		birthdayEditText.setOnClickListener(null);
		frenchPostalCodeEditText.removeTextChangedListener(this);

		toolbar = null;
		frenchTownGroup = null;
		otherCountryTownGroup = null;
		emailEditText = null;
		countrySpinner = null;
		frenchPostalCodeEditText = null;
		frenchTownSpinner = null;
		otherCountryTownEditText = null;
		usernameEditText = null;
		civilitySpinner = null;
		lastNameEditText = null;
		firstNameEditText = null;
		addressEditText = null;
		phoneNumberEditText = null;
		birthdayEditText = null;
		conditionsValidationCheckbox = null;
		emailingAuthorizationCheckbox = null;
		partnersEmailingAuthorizationCheckbox = null;
		userProfileName = null;
		userProfileSubscription = null;
		userPassword = null;
		submissionButton = null;
		loadingView = null;
		noDataView = null;
		scrollView = null;

		super.onDestroyView();
	}

	/**
	 * Only the country spinner is handled here; a choice in any other spinner is ignored. Example:
	 * position FRANCE_ID shows the French group and hides the free-text town.
	 */
	@Override
	public void onItemChosen(View view, Object object, int position) {

		if (view == countrySpinner) {

			if (position != FRANCE_ID) {

				if (frenchTownGroup != null) {

					frenchTownGroup.setVisibility(View.GONE);
				}

				if (otherCountryTownGroup != null) {

					otherCountryTownGroup.setVisibility(View.VISIBLE);
				}
			} else {

				if (frenchTownGroup != null) {

					frenchTownGroup.setVisibility(View.VISIBLE);
				}

				if (otherCountryTownGroup != null) {

					otherCountryTownGroup.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		if (view == submissionButton) {

			handleSubmissionClick();
		} else if (view.getId() == birthdayEditText.getId()) {

			try {

				// The picker opens on the date already in the field, read as dd/MM/yyyy, or on the
				// current date if the field is empty; if the text cannot be parsed the exception
				// is caught and no picker opens.
				DatePickerFragment.newInstance(!StringUtils.isEmpty(birthdayEditText.getText().toString()) ? BIRTHDAY_FORMAT.parse(birthdayEditText.getText().toString()) : new Date(), this)
						.show(getChildFragmentManager(), "DatePicker");
			} catch (ParseException exception) {

			}
		}
	}

	@Override
	public void userHasDismissedDialog(DialogFragmentBase dialog) {}

	@Override
	public void userHasSetDate(Date date) {

		if (birthdayEditText != null) {

			// Written back in the same dd/MM/yyyy format, so later parses in onClick and
			// handleSubmissionClick can read it.
			birthdayEditText.setText(BIRTHDAY_FORMAT.format(date));
		}
	}

	private void handleSubmissionClick() {

		// With the default isFormValid this check always passes; a subclass that overrides it can
		// block the submission.
		if (isFormValid()) {

			String town = "";
			String key = "";
			String zipCode = "";

			// For France the zip code and the town's name and key come from the postal code and
			// town spinner; for any other country only the free-text town is sent and zipCode and
			// key stay empty. If no town is selected, town and key also stay empty.
			if (countrySpinner.getSelectionItemPosition() == FRANCE_ID) {

				zipCode = frenchPostalCodeEditText.getText().toString();

				Town selectedTown = (Town)frenchTownSpinner.getSelectedItem();

				if (selectedTown != null) {

					town = selectedTown.getName();
					key = selectedTown.getKey();
				}
			} else {

				town = otherCountryTownEditText.getText().toString();
			}

			String rawBirthday = birthdayEditText.getText().toString();

			Date birthday = null;

			// An empty field sends a null birthday, while text that fails to parse is sent as the
			// current date.
			if (!StringUtils.isEmpty(rawBirthday)) {

				try {

					birthday = BIRTHDAY_FORMAT.parse(rawBirthday);
				} catch (Exception exception) {

					birthday = new Date();
				}
			}

			// Spinner positions start at zero but are sent plus one, so France at position 77 goes
			// out as 78 and the first civility entry as title 1.
			User user = new User(usernameEditText.getText().toString(),
					new Profile(emailEditText.getText().toString(), countrySpinner.getSelectionItemPosition() + 1, zipCode,
					town, key, Profile.Title.getTitle(civilitySpinner.getSelectionItemPosition() + 1),
					lastNameEditText.getText().toString(), firstNameEditText.getText().toString(), addressEditText.getText().toString(),
					phoneNumberEditText.getText().toString(), birthday, emailingAuthorizationCheckbox.isChecked(),
					partnersEmailingAuthorizationCheckbox.isChecked()));

			// The loading view stays up until the submission observer receives a final result and
			// hides it.
			loadingView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);

			// The password, the terms checkbox state and isUserAuthenticated() go to the view
			// model with the user.
			viewModel.submitUserData(user, getPassword(), conditionsValidationCheckbox.isChecked(), isUserAuthenticated());
		}
	}

	/**
	 * Default id for the French town group; the following getters do the same for the other
	 * fields, each overridable by a subclass.
	 */
	public int getFrenchTownGroupId() {

		return R.id.france_town_group;
	}

	public int getOtherCountryTownGroup() {

		return R.id.other_country_town_group;
	}

	public int getEmailEditTextId() {

		return R.id.email_edittext;
	}

	public int getCountriesTextInputSpinnerLayoutId() {

		return R.id.country_inputlayout;
	}

	public int getFrenchPostalCodeEditTextId() {

		return R.id.france_zip_code_edittext;
	}

	public int getFrenchTextInputSpinnerLayoutId() {

		return R.id.france_town_inputlayout;
	}

	public int getOtherCountryTownEditTextId() {

		return R.id.other_country_town_edittext;
	}

	public int getUsernameEditTextId() {

		return R.id.user_name_edittext;
	}

	public int getCivilityTextInputSpinnerLayoutId() {

		return R.id.civility_inputlayout;
	}

	public int getLastNameEditTextId() {

		return R.id.family_name_edittext;
	}

	public int getFirstNameEditTextId() {

		return R.id.first_name_edittext;
	}

	public int getAddressEditTextId() {

		return R.id.address_edittext;
	}

	public int getPhoneNumberEditTextId() {

		return R.id.phone_number_edittext;
	}

	public int getBirthdayEditTextId() {

		return R.id.birthday_edittext;
	}

	public int getConditionsValidationCheckboxId() {

		return R.id.cgu_checkbox;
	}

	public int getEmailingAuthorizationCheckboxId() {

		return R.id.newsletters_checkbox;
	}

	public int getPartnersEmailingAuthorizationCheckboxId() {

		return R.id.partner_newsletters_checkbox;
	}

	public int getUserPassword() {

		return R.id.password_edittext;
	}

	public int getSubmissionButtonId() {

		return R.id.submit_button;
	}

	/**
	 * Returns an empty password by default; a subclass whose form has a password field overrides
	 * it.
	 */
	public String getPassword() {

		return "";
	}

	public boolean isFormValid() {

		return true;
	}

	/**
	 * Called from the submission observer only when the final result is a success.
	 */
	public abstract void formSubmissionSucceeded();

	/**
	 * Shown in the child fragment manager under the tag "errors", with an OK button and no
	 * listener.
	 */
	public void showDialog(String errorMessage) {

		MessageDialog dialog = MessageDialog.newInstance(R.string.common_label_error, errorMessage, R.string.common_action_ok, null);
		dialog.show(getChildFragmentManager(), "errors");
	}
}
