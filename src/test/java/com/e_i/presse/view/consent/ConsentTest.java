/*
 * Checks the consent notice and the consent preferences. It covers agreeing or refusing at start,
 * what the settings preferences screen lets a user switch off, and how consent reaches
 * SessionData, the analytics helpers and the ad helper. The notice is the latest AlertDialog, and
 * notice clicks its buttons and then drains the main looper. The preferences screen is reached
 * from settings through preferences and found by the SDK's fragment tag. Consent lives in the
 * Didomi singleton across tests, so noConsent empties it after every test.
 */
package com.e_i.presse.view.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.TestUtils;
import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper;
import com.e_i.presse.helpers.analytics.ChartbeatHelper;
import com.e_i.presse.helpers.analytics.GoogleAnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.connection.ConnectionFragment;
import com.e_i.presse.view.contentlistbyblock.headline.HeadlineFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.onboarding.OnBoardingActivity;
import com.e_i.presse.view.settings.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

import io.didomi.sdk.Didomi;

/**
 * The notice at start and the preferences from settings; the consent given reaches the SDKs; refusing the notice
 * opens the RGPD opt-out.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends BackendAppTest {

    /**
     * The fragment tag under which the consent SDK adds its preferences screen to the activity.
     */
    private static final String PREFERENCES = "io.didomi.dialog.PREFERENCES";

    @After
    public void noConsent() throws Exception {
        Set<String> none = Collections.emptySet();
        Didomi.getInstance().setUserStatus(none, none, none, none, none, none, none, none);
    }

    private static void notice(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the click posted, so the caller sees its effects
        // without polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings → Confidentialité: the preferences screen, once laid out. */
    private static View preferences(MainActivity home) {
        home.userHasClickedOnSettings();
        TestUtils.await(() -> Screens.find(home, SettingsFragment.class) != null);
        Screens.find(home, SettingsFragment.class).getView().findViewById(R.id.rgpd_textview).performClick();
        DialogFragment[] screen = new DialogFragment[1];
        TestUtils.await(() -> (screen[0] = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(PREFERENCES)) != null
                && screen[0].getView() != null && screen[0].getView().isLaidOut());
        return screen[0].getView();
    }

    /**
     * Agreeing on the notice at the first start starts the SDKs; the front page gets its ad slots, the login screen
     * the Google and Facebook buttons.
     */
    @Test
    public void agreeingOnTheNoticeStartsTheSdksAdsAndExternalSignIn() {
        // The onboarding activity is set up first, as on a first start, and the notice it shows is
        // then accepted.
        Robolectric.buildActivity(OnBoardingActivity.class).setup();
        notice(DialogInterface.BUTTON_POSITIVE);
        // Only the ad helper is awaited; the analytics helpers are checked right after, so they
        // are expected to have started by then.
        TestUtils.await(() -> AdHelper.wasInitialized);
        assertTrue(AppsFlyerAnalyticsHelper.wasInitialized && GoogleAnalyticsHelper.wasInitialized && ChartbeatHelper.wasInitialized);

        MainActivity home = Screens.home();
        // An ad item in the front page list shows the ad slots followed from the consent.
        assertTrue(Screens.items(home, HeadlineFragment.class, f -> f.adapter).stream().anyMatch(i -> i instanceof DfpAdItem));
        home.userHasClickedOnConnexion();
        ConnectionFragment[] login = new ConnectionFragment[1];
        TestUtils.await(() -> (login[0] = Screens.find(home, ConnectionFragment.class)) != null);
        // Both external sign-in buttons are expected to be visible once consent has been given.
        assertEquals(View.VISIBLE, login[0].signInButton.getVisibility());
        assertEquals(View.VISIBLE, login[0].facebookLoginButton.getVisibility());
    }

    /** Settings → Confidentialité shows the purposes and vendors; a vendor switched off there loses its consent. */
    @Test
    @Config(qualifiers = "w411dp-h860dp")
    public void vendorSwitchedOffInThePreferencesLosesItsConsent() {
        MainActivity home = Screens.home();
        notice(DialogInterface.BUTTON_POSITIVE);
        View preferences = preferences(home);
        // Four purposes are expected as children of the purposes container.
        assertEquals(4, ((ViewGroup) preferences.findViewById(io.didomi.sdk.R.id.didomi_purposes)).getChildCount());

        // the rows: header, all vendors, then Google first
        RecyclerView vendors = preferences.findViewById(io.didomi.sdk.R.id.didomi_vendors);
        // Row 2 is the Google vendor's switch; turning it off and saving must withdraw Google
        // alone.
        vendors.findViewHolderForAdapterPosition(2).itemView.findViewById(io.didomi.sdk.R.id.vendor_item_switch).performClick();
        preferences.findViewById(io.didomi.sdk.R.id.didomi_save).performClick();
        // The save is read straight from SessionData: Google off, while Facebook and the other
        // vendor stay on.
        UserAuthorisation authorisation = SessionData.getUserAuthorisation();
        assertFalse(authorisation.isGoogleAuthorised());
        assertTrue(authorisation.isFacebookAuthorised() && authorisation.isXitiAuthorised());
        // The preferences screen is expected to close after the save.
        TestUtils.await(() -> home.getSupportFragmentManager().findFragmentByTag(PREFERENCES) == null);
    }

    @Test
    public void consentGivenReachesTheSdks() {
        // The helper's initialisation LiveData must hold a value first, and the test does not call
        // authorize before that.
        TestUtils.await(() -> DidomiHelper.hasBeenInitialized().getValue() != null);
        // One purpose and two vendor keys are granted; anything not listed, such as Google and the
        // OneSignal tracking flag, is expected to stay off.
        DidomiHelper.authorize(Collections.singletonList(DidomiHelper.MESURE_PERFORMANCE_PURPOSE),
                Arrays.asList(DidomiHelper.XITI_VENDOR_KEY, DidomiHelper.CHARTBEAT_VENDOR_KEY));
        UserAuthorisation authorisation = SessionData.getUserAuthorisation();
        assertTrue(authorisation.isXitiAuthorised());
        assertTrue(DidomiHelper.isChartbeatAuthorized());
        assertFalse(authorisation.isGoogleAuthorised() || authorisation.isOneSignalTrackingAuthorised());
    }

    /** Refusing the notice opens the RGPD opt-out; agreeing to all in the preferences afterwards clears the opt-out. */
    @Test
    public void refusingTheNoticeOffersTheOptOut() {
        MainActivity home = Screens.home();
        // Refusing the notice starts ConsentActivity, which is read from the application's next
        // started activity.
        notice(DialogInterface.BUTTON_NEGATIVE);

        Intent intent = shadowOf(BaseApplication.getApplication()).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is used to build the activity, so it starts with what the refusal
        // passed.
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        // After a refusal the opt-out switch is expected to end up checked; the test waits for
        // that before unchecking it.
        TestUtils.await(() -> ((SwitchCompat) activity.findViewById(R.id.optout_switch)).isChecked());
        ((SwitchCompat) activity.findViewById(R.id.optout_switch)).setChecked(false);
        // Validation must finish the activity, after which the user repository is expected to
        // report opt-out.
        activity.findViewById(R.id.validate_button).performClick();
        assertTrue(activity.isFinishing());
        TestUtils.await(() -> BaseApplication.getApplication().getUserRepository().checkIfUserIsOptOut());

        // Agreeing to all in the preferences reverses the refusal, and the opt-out is then
        // expected to clear.
        preferences(home).findViewById(io.didomi.sdk.R.id.didomi_agree_to_all).performClick();
        TestUtils.await(() -> !BaseApplication.getApplication().getUserRepository().checkIfUserIsOptOut());
    }
}
