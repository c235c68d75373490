/*
 * Shares device position among any number of observers through one LocationListener. The first
 * addObserver requests GPS and/or network updates, as allowed by the flags initProviders sets from
 * permissions and provider presence, and removing the last observer cancels them. Every incoming
 * fix passes through setLastLocation, which keeps one best recent fix and signals whether the new
 * one was kept; only kept fixes reach observers. Cached fixes expire after customLocationMaxAge
 * milliseconds, read through the static instance that getInstance creates.
 */
package com.ei.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ei.EIApplication;
import com.ei.utils.Log;

import java.util.ArrayList;

public class EILocationProvider implements LocationListener {
    /** instance */
    public static EILocationProvider instance;
    
    /** constants */
    public static final float NETWORK_ACCEPTABLE_ACCURACY = 40.0f;
    /**
     * 300000 ms; a fix older than this counts as expired in isValidLocation unless
     * customLocationMaxAge is changed.
     */
    public static final int LOCATION_MAX_AGE = 5 * 60 * 1000; // 5 minutes

    // ------------------------------- fields -------------------------------

    /** observers */
    public final ArrayList<EILocationObserver> observers = new ArrayList<>();

    public LocationManager locationManager = null;
    public boolean gpsProvider = false;
    public boolean networkProvider = false;
    /**
     * isValidLocation reads this from the static instance, so changing it on any other instance
     * has no effect on expiry.
     */
    public int customLocationMaxAge = LOCATION_MAX_AGE;

    /** last location */
    public Location lastLocation = null;

    // ------------------------------- static helpers -------------------------------

    public static boolean isFineLocation(Location location) {
        // Only the provider name decides, so any non-GPS fix counts as coarse whatever its
        // accuracy.
        return LocationManager.GPS_PROVIDER.equals(location.getProvider());
    }

    public static boolean isNewerLocation(Location new_, Location old) {
        // Equal timestamps count as newer, so a same-time fix can still replace the cached one.
        return new_.getTime() >= old.getTime();
    }

    public static boolean isValidLocation(Location location) {
        // Example with the default: a fix 240000 ms old passes (240000 ≤ 300000), one 360000 ms
        // old fails; with no instance yet the default applies.
        int locationMaxAge = LOCATION_MAX_AGE;

        EILocationProvider provider = EILocationProvider.instance;
        if (provider != null) {
            locationMaxAge = provider.customLocationMaxAge;
        }

        return System.currentTimeMillis() - location.getTime() <= locationMaxAge;
    }

       // ------------------------------- public static methods -------------------------------

    public static EILocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new EILocationProvider(context);
        }
        return instance;
    }

    // ------------------------------- constructor(s) -------------------------------

    public EILocationProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        initProviders(context);
    }

    // ------------------------------- private methods -------------------------------

    private Location getLastLocation(boolean useLastKnown) {
        // An expired cached fix is dropped first, so the cache cannot return it.
        if (lastLocation != null && !isValidLocation(lastLocation)) {
            lastLocation = null;
        }

        // Seeding happens only when requested and the cache is empty: the network fix is forced
        // in, even if null, then the GPS fix may displace it under the normal rules; the forced
        // fix is not age-checked in this call.
        if (useLastKnown && lastLocation == null) {
            if (networkProvider) {
                setLastLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER), true);
            }

            if (gpsProvider) {
                setLastLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        }

        return lastLocation;
    }

    private Location setLastLocation(Location location) {
        return setLastLocation(location, false);
    }

    private Location setLastLocation(Location location, boolean forceChange) {

        // forceChange skips every rule; without it a null location leaves the cache unchanged.
        if (forceChange) {
            lastLocation = location;
        } else if (location != null) {
            if (lastLocation == null) {
                lastLocation = location;
            } else {

                // Expired cache: a newer-or-equal fix replaces it; an older fix clears a cached
                // GPS fix but leaves a cached network fix.
                if (!isValidLocation(lastLocation)) {
                    if (isNewerLocation(location, lastLocation)) {
                        lastLocation = location;
                    } else if (isFineLocation(lastLocation)) {
                        // last location not valid and its gps. Lets reset
                        lastLocation = null;
                    }
                } else {
                    // only continue if location is newer
                    if (isNewerLocation(location, lastLocation)) {
                        // both locations have accuracy
                        if (lastLocation.hasAccuracy() && location.hasAccuracy()) {
                            // With both accuracies known, a newer GPS fix always wins; a newer
                            // non-GPS fix wins over a cached non-GPS fix when under 40 m, or over
                            // any fix when more accurate. Example: cached GPS at 5 m, new network
                            // at 10 m keeps the cache, as 10 < 5 fails.
                            if (isFineLocation(location)) {
                                lastLocation = location;
                            } else if (!isFineLocation(lastLocation) && location.getAccuracy() < NETWORK_ACCEPTABLE_ACCURACY) {
                                lastLocation = location;
                            } else if (location.getAccuracy() < lastLocation.getAccuracy()) {
                                lastLocation = location;
                            }
                        } else if (location.hasAccuracy()) {
                            // A newer fix with accuracy replaces a valid cached fix without one; a
                            // fix lacking accuracy never replaces a valid cached fix.
                            lastLocation = location;
                        }
                    }
                }
            }
        }

        // onLocationChanged compares this result by reference with the incoming fix to tell
        // whether it was stored.
        return lastLocation;
    }

    // ------------------------------- public methods -------------------------------

    public boolean areLocationServicesAvailable() {
        // Says nothing about whether the user has the provider switched on; the next two methods
        // also check that.
        return gpsProvider || networkProvider;
    }

    public boolean isFineLocationEnabled() {
        return gpsProvider && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isCoarseLocationEnabled() {
        return networkProvider && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void addObserver(EILocationObserver observer) {
        addObserver(observer, 0, 0);
    }

    public void addObserver(EILocationObserver observer, long minTime, float minDistance) {
        // An observer already present, by equals, is ignored, so it is not registered or notified
        // twice.
        if (observers.contains(observer)) {
            return;
        }

        Log.v("Adding observer " + observer);

        // Updates are requested only for the first observer, with its minTime and minDistance;
        // later observers share that request and their values are unused.
        if (observers.isEmpty()) {
            if (!gpsProvider && !networkProvider) {
                // From API 23 permissions can be granted at runtime, so providers are re-detected
                // when none were found earlier; the observer serves as Context when it is one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.v("init providers");

                    Context context = null;

                    if (observer instanceof Context) {
                        context = (Context) observer;
                    } else {
                        context = EIApplication.getResourcesContext();
                    }
                    initProviders(context);
                }
            }

            if (gpsProvider) {
                Log.v("request GPS location");
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
            }

            if (networkProvider) {
                Log.v("request network location");
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
            }
        }

        observers.add(observer);

        // The public getter may seed the cache from last-known fixes; only the new observer
        // receives this immediate fix.
        Location location = getLastLocation();
        if (location != null) {
            Log.v("Last location - latitude: " + location.getLatitude() + " longitude: " + location.getLongitude() + " accuracy: " + location.getAccuracy());
            observer.onLocationChanged(location);
        }
    }

    public void setCustomLocationMaxAge(int locationMaxAge) {
        customLocationMaxAge = locationMaxAge;
    }

    public Location getLastLocation() {
        return getLastLocation(true);
    }

    public void removeObserver(EILocationObserver observer) {
        Log.v("Removing observer " + observer);
        observers.remove(observer);

        // With no observers left the listener is removed from every provider; a later addObserver
        // requests updates afresh.
        if (observers.isEmpty() && locationManager != null) {
            locationManager.removeUpdates(this);
            Log.v("No more observers, stop updates");
        }
    }

    // ------------------------------- LocationListener -------------------------------

    @Override
    public void onLocationChanged(Location location) {
        synchronized (this) {
            final Location lastLocation = getLastLocation(false);
            if (lastLocation != null) {
                Log.v("Last location - latitude: " + lastLocation.getLatitude() + " longitude: " + lastLocation.getLongitude() + " accuracy: " + lastLocation.getAccuracy());

                // A fix at exactly the cached coordinates is dropped before any time or accuracy
                // test, even if more accurate.
                if (lastLocation.getLatitude() == location.getLatitude() && lastLocation.getLongitude() == location.getLongitude()) {
                    Log.v("Last location == new location : abort");
                    return;
                }
            }

            if (location != null) {
                Log.v("New location - latitude: " + location.getLatitude() + " longitude: " + location.getLongitude() + " accuracy: " + location.getAccuracy());
            }


            // Reference equality means observers hear only fixes that setLastLocation actually
            // stored.
            if (setLastLocation(location) == location) {
                Log.e("EILocationChanged: onLocationChanged: notify observer");
                synchronized (this) {
                    // Iterating a copy lets an observer remove itself or others inside its
                    // callback without a ConcurrentModificationException.
                    for (EILocationObserver eiLocationObserver : new ArrayList<>(observers)) {
                        eiLocationObserver.onLocationChanged(location);
                    }
                }
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        for (EILocationObserver observer : new ArrayList<>(observers)) {
            observer.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Re-subscribes the enabled provider with zero time and distance limits, not the values
        // from addObserver, and without consulting gpsProvider or networkProvider.
        if (!observers.isEmpty()) {
            locationManager.requestLocationUpdates(provider, 0, 0f, this);
        }

        for (EILocationObserver eiLocationObserver : new ArrayList<>(observers)) {
            eiLocationObserver.onProviderEnabled(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Same re-subscription when a provider reports AVAILABLE; other statuses are only
        // forwarded.
        if (!observers.isEmpty() && status == LocationProvider.AVAILABLE) {
            locationManager.requestLocationUpdates(provider, 0, 0f, this);
        }

        for (EILocationObserver observer : new ArrayList<>(observers)) {
            observer.onStatusChanged(provider, status, extras);
        }
    }

    // ------------------------------- private methods -------------------------------

    private void initProviders(Context context) {
        // Both flags are recomputed on each call: ACCESS_FINE_LOCATION plus an existing GPS
        // provider, and ACCESS_COARSE_LOCATION plus an existing network provider.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && this.locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
            gpsProvider = true;
            Log.d("Found GPS provider");
        } else {
            gpsProvider = false;
            Log.d("GPS provider not found Or no Permission");
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && this.locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            networkProvider = true;
            Log.d("Found Network provider");
        }
        else {
            networkProvider = false;
            Log.d("Network provider not found Or no Permission");
        }
    }

    // ------------------------------- interface -------------------------------

    public interface EILocationObserver {
        void onLocationChanged(Location location);

        void onProviderDisabled(String provider);

        void onProviderEnabled(String provider);

        void onStatusChanged(String provider, int status, Bundle extras);
    }
}
