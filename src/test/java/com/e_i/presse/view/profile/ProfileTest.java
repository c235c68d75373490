/*
 * Exercises the profile screens against the backend. The first test creates a new account and
 * signs it in. It then uses the modification form to look up towns by postal code, save a first
 * name and change the password. The second test opens the customer area and follows its first menu
 * into a web page. Asynchronous repository calls are observed into lists and read through last,
 * which waits for a final result.
 */
package com.e_i.presse.view.profile;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.webservice.user.CreateAccountDto;
import com.e_i.presse.webservice.user.UserDataDto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Profile form, password and town search; customer area. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends BackendAppTest {

    @After
    public void reset() throws ReflectiveOperationException {
        // Clearing the property after each test keeps the value set in the first test from
        // reaching tests run later in the same JVM.
        System.clearProperty("presse.customerarea");
    }

    private static <T> T last(List<ResourceBase<T>> results) {
        // Waits until the newest emitted resource is final, then requires it to have succeeded and
        // returns its data; earlier, non-final emissions are ignored.
        await(() -> !results.isEmpty() && results.get(results.size() - 1).isFinal());
        assertTrue(results.get(results.size() - 1).isSuccess());
        return results.get(results.size() - 1).getData();
    }

    /** The form shows the signed-in account and saves a change; the postal code finds its towns; the password is changed. */
    @Test
    public void profileFormTownSearchAndPassword() {
        // The first test sets this property to false and the second leaves it unset; with it
        // unset, the profile click leads to CustomerAreaFragment.
        System.setProperty("presse.customerarea", "false");
        MainActivity activity = Screens.home();
        UserRepository users = BaseApplication.getApplication().getUserRepository();
        // nanoTime makes the address differ on every run, so account creation does not meet an
        // existing account.
        String email = "paul.profil" + System.nanoTime() + "@example.org";
        List<ResourceBase<CreateAccountDto>> created = new ArrayList<>();
        users.createUserAccount(1, "Martin", "Paul", email, "secret5", true, false, false, true).observeForever(created::add);
        // Sets the created user as current; the form reads that user to fill the email field
        // awaited below.
        users.setCurrentUser(last(created).user);

        activity.userHasClickedOnProfile();
        UserModificationFragment[] form = new UserModificationFragment[1];
        await(() -> (form[0] = Screens.find(activity, UserModificationFragment.class)) != null
                && form[0].emailEditText.getText().toString().equals(email));
        form[0].frenchPostalCodeEditText.setText("26200");
        // The town list is filled asynchronously from the typed postal code, and the first town is
        // checked by name.
        await(() -> form[0].viewModel.getFrenchTowns().getValue() != null);
        assertEquals("Montclair", form[0].viewModel.getFrenchTowns().getValue().get(0).getName());

        form[0].firstNameEditText.setText("Pierre");
        form[0].submissionButton.performClick();
        // The tagged child fragment appears after submission. Only then is the user data fetched
        // again to confirm the saved first name.
        await(() -> form[0].getChildFragmentManager().findFragmentByTag("validate_modification") != null);
        List<ResourceBase<UserDataDto>> saved = new ArrayList<>();
        // getUserData(true) is observed into a fresh list, so last sees only this fetch's results.
        users.getUserData(true).observeForever(saved::add);
        assertEquals("Pierre", last(saved).getUser().getProfile().getFirstName());

        form[0].changePasswordButton.performClick();
        ChangePasswordDialog[] dialog = new ChangePasswordDialog[1];
        // The dialog is awaited until its edit text is non-null, because the fields are set before
        // that check passes.
        await(() -> (dialog[0] = (ChangePasswordDialog) form[0].getChildFragmentManager().findFragmentByTag("change_password")) != null
                && dialog[0].oldPasswordEditText != null);
        dialog[0].oldPasswordEditText.setText("secret5");
        dialog[0].newPasswordEditText.setText("secret6");
        dialog[0].newPasswordValidationEditText.setText("secret6");
        // The positive action is called directly instead of clicking a dialog button; the outcome
        // is read from the form's view model, not from the dialog.
        dialog[0].handlePositiveButtonClick();
        await(() -> form[0].viewModel.getPasswordChange().getValue() != null && form[0].viewModel.getPasswordChange().getValue().isFinal());
        assertTrue(form[0].viewModel.getPasswordChange().getValue().isSuccess());
    }

    /** The customer area lists the menus of the backend; a menu opens its page in the app's path. */
    @Test
    public void customerAreaMenuOpensItsPage() {
        MainActivity activity = Screens.home();
        activity.userHasClickedOnProfile();
        CustomerAreaFragment[] area = new CustomerAreaFragment[1];
        await(() -> (area[0] = Screens.find(activity, CustomerAreaFragment.class)) != null
                && area[0].viewModel.getMenuListLiveData().getValue() != null);
        CustomerAreaMenu menu = null;
        // Keeps only the first CustomerAreaMenuItem. If there is none, menu stays null and the
        // title check fails with a NullPointerException.
        for (CustomerAreaFragmentViewModel.CustomerAreaItem item : area[0].viewModel.getMenuListLiveData().getValue()) {
            if (menu == null && item instanceof CustomerAreaFragmentViewModel.CustomerAreaMenuItem) {
                menu = ((CustomerAreaFragmentViewModel.CustomerAreaMenuItem) item).menu;
            }
        }
        assertEquals("Mon abonnement", menu.getTitle());
        area[0].userHasClickedOnMenu(menu);
        CustomerAreaDetailFragment[] detail = new CustomerAreaDetailFragment[1];
        await(() -> (detail[0] = Screens.find(activity, CustomerAreaDetailFragment.class)) != null);
        // The expected address is the website base URL plus the customer-area path, read from the
        // WebView's last loaded URL.
        assertEquals(ApplicationData.getWebsiteBaseUrl() + "/espace-client-app/abonnement", shadowOf(detail[0].webView).getLastLoadedUrl());
    }
}
