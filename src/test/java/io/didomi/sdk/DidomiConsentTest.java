/*
 * Initialises the consent SDK singleton under Robolectric and sets a status for purposes and
 * vendors. It checks that the status is read back, that the vendor consent query follows it, and
 * that listeners are told. The ready callback and event listener are registered before initialize
 * so neither misses its call.
 */
package io.didomi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DidomiConsentTest {

    @Test
    public void statusSetIsReadBackAndNotified() throws Exception {
        Didomi didomi = Didomi.getInstance();
        boolean[] ready = {false};
        int[] changes = {0};
        didomi.onReady(() -> ready[0] = true);
        didomi.addEventListener(new EventListener() {
            @Override
            public void consentChanged(ConsentChangedEvent event) {
                changes[0]++;
            }
        });
        didomi.initialize(RuntimeEnvironment.getApplication(), "key", null, null, null, false);
        // Nothing is awaited, so initialize is expected to signal readiness before it returns.
        assertTrue(ready[0]);
        // Before any status is set, vendor 132's consent is unknown and comes back as null rather
        // than false.
        assertNull(didomi.getUserConsentStatusForVendorAndRequiredPurposes("132"));

        Set<String> none = Collections.emptySet();
        // The assertions below read the first two sets back as enabled and disabled purposes and
        // the fifth and sixth as enabled and disabled vendors; the rest are empty.
        didomi.setUserStatus(new HashSet<>(Arrays.asList("create_ads_profile")), new HashSet<>(Arrays.asList("select_personalized_content")),
                none, none, new HashSet<>(Arrays.asList("132")), new HashSet<>(Arrays.asList("45")), none, none);

        assertEquals(Collections.singleton("create_ads_profile"), didomi.getEnabledPurposeIds());
        assertEquals(Collections.singleton("select_personalized_content"), didomi.getDisabledPurposeIds());
        assertEquals(Collections.singleton("132"), didomi.getEnabledVendorIds());
        assertEquals(Collections.singleton("45"), didomi.getDisabledVendorIds());
        assertTrue(didomi.getUserConsentStatusForVendorAndRequiredPurposes("132"));
        assertFalse(didomi.getUserConsentStatusForVendorAndRequiredPurposes("45"));
        // One setUserStatus call gives exactly one consent change event.
        assertEquals(1, changes[0]);
    }
}
