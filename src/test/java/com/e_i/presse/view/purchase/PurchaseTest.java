/*
 * Covers user capabilities and the in-app purchase screens, using the backend from BackendAppTest.
 * Capabilities are recomputed through refresh, first for an anonymous reader and then after a
 * Google sign-in. The purchase test walks through four steps: the offer, and a subscribe click
 * that must end in an error; then the restoration screen, fed a purchase by hand through the
 * billing helper; and finally the help screen opened from change offer.
 */
package com.e_i.presse.view.purchase;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.webservice.user.ConnectionDto;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** User capabilities; in-app purchase, which stays unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends BackendAppTest {

    private static void refresh(UserCapabilitiesHelper capabilities) {
        // Invalidates the capabilities and calls shouldAdsBeDisplayed, then waits for isValid.
        // Reading the flags without this could return the state from before a sign-in.
        capabilities.invalidate();
        capabilities.shouldAdsBeDisplayed();
        await(() -> capabilities.isValid);
    }

    /** An anonymous reader gets ads and is no subscriber; a signed-in account without ads gets none. */
    @Test
    public void capabilitiesFollowTheSignedInAccount() {
        MainActivity activity = Screens.home();
        UserCapabilitiesHelper capabilities = BaseApplication.getApplication().getUserCapabilitiesHelper();
        refresh(capabilities);
        assertTrue(activity.viewModel.shouldAdsBeDisplayed());
        assertFalse(capabilities.handleHasSubscriber());

        List<ResourceBase<ConnectionDto>> signIn = new ArrayList<>();
        // The sign-in result is observed into a list and awaited until its last entry succeeds;
        // capabilities are refreshed only after that.
        BaseApplication.getApplication().getUserRepository().connectUserWithGoogleAccount("google-code-marie", true).observeForever(signIn::add);
        await(() -> !signIn.isEmpty() && signIn.get(signIn.size() - 1).isSuccess());
        refresh(capabilities);
        assertFalse(activity.viewModel.shouldAdsBeDisplayed());
        assertFalse(capabilities.handleHasSubscriber());
    }

    /** The offer shows its product; billing answers unpaid; a receipt is refused on restoration; help opens. */
    @Test
    public void purchaseStaysUnpaid() throws JSONException {
        MainActivity activity = Screens.home();
        activity.userHasClickedOnPromotionalMenu("menu", "Abonnement");
        InAppPurchaseFragment[] offer = new InAppPurchaseFragment[1];
        // Waits until the view model holds the expected product title, which marks the offer as
        // loaded.
        await(() -> (offer[0] = Screens.find(activity, InAppPurchaseFragment.class)) != null
                && "Abonnement numérique".equals(offer[0].viewModel.inAppProductTitle));
        assertEquals(View.GONE, offer[0].loadingView.getVisibility());
        offer[0].subscribeButton.performClick();
        // Billing answers unpaid here, so the purchase live data must end in an error, not a
        // success.
        await(() -> offer[0].viewModel.getInAppPurchase().getValue() != null && offer[0].viewModel.getInAppPurchase().getValue().isError());

        activity.userHasClickedOnInAppPurchaseSettings();
        InAppPurchaseRestorationFragment[] restoration = new InAppPurchaseRestorationFragment[1];
        await(() -> (restoration[0] = Screens.find(activity, InAppPurchaseRestorationFragment.class)) != null);
        assertEquals(View.GONE, restoration[0].loadingView.getVisibility());
        restoration[0].restorationButton.performClick();
        // After the restoration click, the update is delivered by hand to the billing helper: an
        // OK result and one purchase built from JSON with an empty signature.
        BaseApplication.getApplication().getBillingHelper().onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"purchaseToken\":\"receipt-1\",\"productId\":\"premium_monthly\"}", "")));
        // The restoration must refuse that receipt: an error child fragment appears and the
        // no-purchase text is shown.
        await(() -> restoration[0].getChildFragmentManager().findFragmentByTag("error") != null);
        assertEquals(View.VISIBLE, restoration[0].purchaseNoneTextView.getVisibility());

        activity.userHasClickedOnChangeOffer();
        await(() -> Screens.find(activity, InAppPurchaseHelpFragment.class) != null);
    }
}
