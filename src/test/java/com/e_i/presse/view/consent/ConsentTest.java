package com.e_i.presse.view.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.e_i.presse.Backend;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.TestUtils;
import com.e_i.presse.businessmodel.UserAuthorisation;
import com.e_i.presse.helpers.didomi.DidomiHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickDisagreeEvent;

/**
 * J4: the consent given through Didomi reaches the SDKs; refusing the notice opens the RGPD opt-out.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void picasso() throws Exception {
        TestUtils.resetPicasso();
    }

    @After
    public void noConsent() throws Exception {
        Set<String> none = Collections.emptySet();
        Didomi.getInstance().setUserStatus(none, none, none, none, none, none, none, none);
    }

    @Test
    public void consentGivenReachesTheSdks() {
        TestUtils.await(() -> DidomiHelper.hasBeenInitialized().getValue() != null);
        DidomiHelper.authorize(Collections.singletonList(DidomiHelper.MESURE_PERFORMANCE_PURPOSE),
                Arrays.asList(DidomiHelper.XITI_VENDOR_KEY, DidomiHelper.CHARTBEAT_VENDOR_KEY));
        UserAuthorisation authorisation = SessionData.getUserAuthorisation();
        assertTrue(authorisation.isXitiAuthorised());
        assertTrue(DidomiHelper.isChartbeatAuthorized());
        assertFalse(authorisation.isGoogleAuthorised() || authorisation.isOneSignalTrackingAuthorised());
    }

    @Test
    public void refusingTheNoticeOffersTheOptOut() throws Exception {
        Field field = Didomi.class.getDeclaredField("listeners");
        field.setAccessible(true);
        // the last listener is the one this test's application registered
        List<EventListener> listeners = (List<EventListener>) field.get(Didomi.getInstance());
        EventListener listener = listeners.get(listeners.size() - 1);
        listener.noticeClickDisagree(new NoticeClickDisagreeEvent());

        Intent intent = shadowOf(BaseApplication.getApplication()).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), intent.getComponent().getClassName());
        ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        TestUtils.await(() -> ((SwitchCompat) activity.findViewById(R.id.optout_switch)).isChecked());
        ((SwitchCompat) activity.findViewById(R.id.optout_switch)).setChecked(false);
        activity.findViewById(R.id.validate_button).performClick();
        assertTrue(activity.isFinishing());
        TestUtils.await(() -> BaseApplication.getApplication().getUserRepository().checkIfUserIsOptOut());

        // agreeing afterwards clears the opt-out
        listener.noticeClickAgree(new NoticeClickAgreeEvent());
        TestUtils.await(() -> !BaseApplication.getApplication().getUserRepository().checkIfUserIsOptOut());
    }
}
