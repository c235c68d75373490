/*
 * Exercises two device helpers under Robolectric. The location test grants both location
 * permissions and registers an observer that records latitudes. It then feeds three fixes through
 * the shadow LocationManager, idling the main looper after each one, and checks which fixes
 * reached the observer and which one is kept as the last location. The custom tab test opens a
 * page from an activity with no browser installed and expects the intent built by the given
 * fallback lambda to be the one started.
 */
package com.ei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ei.location.EILocationProvider;
import com.ei.utils.chrome.CustomTabsActivityHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Device features as the library's screens use them: the best location fix, custom tabs without a browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceFeaturesTest {

    /**
     * Builds a fix with only provider, latitude, accuracy and the current time set; the latitude
     * serves as the mark the observer records.
     */
    private static Location fix(String provider, double latitude, float accuracy) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationProviderKeepsTheBestFixAndTellsItsObservers() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = application.getSystemService(LocationManager.class);
        EILocationProvider provider = new EILocationProvider(application);
        List<Double> seen = new ArrayList<>();
        provider.addObserver(new EILocationProvider.EILocationObserver() {
            @Override
            public void onLocationChanged(Location location) {
                seen.add(location.getLatitude());
            }

            @Override
            public void onProviderDisabled(String name) {
            }

            @Override
            public void onProviderEnabled(String name) {
            }

            @Override
            public void onStatusChanged(String name, int status, Bundle extras) {
            }
        });
        // A network fix, then a GPS fix (always preferred), then a network fix less precise than the GPS one.
        for (Location location : new Location[]{fix(LocationManager.NETWORK_PROVIDER, 1, 30), fix(LocationManager.GPS_PROVIDER, 2, 50),
                fix(LocationManager.NETWORK_PROVIDER, 3, 80)}) {
            shadowOf(manager).simulateLocation(location);
            // Runs whatever the simulated fix posted to the main looper before the next fix is
            // fed, so the recorded order follows the feeding order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only latitudes 1 and 2 are expected, because the third network fix has 80 m accuracy,
        // which is worse than the 50 m GPS fix, and must not replace it.
        assertEquals(List.of(1.0, 2.0), seen);
        assertEquals(2.0, provider.getLastLocation().getLatitude(), 0);
    }

    @Test
    public void customTabFallsBackWithoutABrowser() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Robolectric's package manager has no browser to handle the page, so the helper is
        // expected to call the fallback lambda; its intent with action "fallback" is what the
        // assertion finds started.
        new CustomTabsActivityHelper(activity, null).openCustomTab(activity, "http://127.0.0.1/page", null, null, null, "Page",
                (Activity host, String url, String title, boolean enableJS) -> new Intent("fallback"), false, null, null);
        assertEquals("fallback", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
