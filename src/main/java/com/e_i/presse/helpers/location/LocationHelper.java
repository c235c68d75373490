/*
 * Fetches the device's coarse location through a GoogleApiClient and the fused location API. Each
 * fix is published to locationLiveData and SessionData, and each outcome is published to
 * stateLiveData as a one-shot event. requestLastKnownPosition is the entry point and is re-entered
 * as the flow advances: it asks for permission, connects the client, checks that a provider is on,
 * then reads the cached location and asks for a few fresh updates. The hosting activity must
 * forward its permission result to onRequestPermissionsResult, so that a grant restarts the flow.
 */
package com.e_i.presse.helpers.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.SessionData;
import com.e_i.presse.core.view.Event;
import com.ei.utils.Log;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationHelper implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Equals 120000 ms. It is applied to locationRequest just before each update request, so
     * updates stop two minutes after that request.
     */
    public static final long EXPIRATION_DURATION_MILLISECONDS = 2 * 60 * 1000; // 2 min
    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult to
     * recognise this helper's own request.
     */
    public static final int LOCATION_REQUEST_CODE = 404;

    public final MutableLiveData<Location> locationLiveData = new MutableLiveData<>();
    public final MutableLiveData<Event<State>> stateLiveData = new MutableLiveData<>();
    public final GoogleApiClient client;
    public final LocationRequest locationRequest;
    public final LocationCallback locationCallback;
    /**
     * This field is initialized before the constructor body runs, so it is non-null when handed to
     * the client builder. requestLastKnownPosition later swaps it for a callback that resumes the
     * flow once the client connects.
     */
    public GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {

        /**
         * Reconnects the client when the service was disconnected.
         *
         * @param reasonCause reason why connection is suspended.
         */
        @Override
        public void onConnectionSuspended(int reasonCause) {
            if (reasonCause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                if (client != null) {
                    client.connect();
                }
            }
        }

        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // nothing to do
        }
    };

    public enum State {
        RUNNING,
        PERMISSION_RATIONALE,
        LOCATION_DEACTIVATED
    }

    /**
     * Only builds the client, the callback and the request; nothing connects until
     * requestLastKnownPosition is called.
     */
    public LocationHelper(Context context) {
        client = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult != null) {
                    Location lastLocation = locationResult.getLastLocation();
                    if (lastLocation != null) {
                        storeLocation(lastLocation);
                    }
                }
            }
        };

        // Allows at most five updates per request at balanced power accuracy. The expiration is
        // set later, at request time.
        locationRequest = LocationRequest.create()
                .setNumUpdates(5)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * Reports whether either the GPS provider or the network provider is on. A provider whose
     * check throws counts as off. A null activity or a null LocationManager counts as enabled, so
     * the flow goes on.
     */
    private boolean areLocationServicesEnabled(Activity context) {
        if (context != null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Exceptions will be thrown if provider is not permitted, but just ignore it
                boolean gpsEnabled = false;
                try {
                    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                    // nothing to do
                }
                boolean networkEnabled = false;
                try {
                    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                    // nothing to do
                }
                return gpsEnabled || networkEnabled;
            }
        }

        // fall back
        return true;
    }

    /**
     * postValue hands the value to the main thread, so this works from whichever thread delivers
     * the fix. Each fix also becomes SessionData's last known location.
     */
    private void storeLocation(Location location) {
        if (location != null) {
            locationLiveData.postValue(location);
            SessionData.setLastKnownLocation(location);
        }
    }

    public LiveData<Location> getLastLocation() {
        return locationLiveData;
    }

    public LiveData<Event<State>> getLocationState() {
        return stateLiveData;
    }

    public void launchIntentForLocationSettings(Activity context) {
        if (context != null) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("failed");
    }

    public void onRequestPermissionsResult(final Activity context, int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == LOCATION_REQUEST_CODE) {
            // Only a single granted result counts, matching the one permission asked for in
            // requestPermissions. A grant re-enters requestLastKnownPosition, which then finds the
            // permission held.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLastKnownPosition(context);
            }
        }
        // the case where the permission was denied can be omitted, the last known location is not very important and there's nothing to do here
    }

    /**
     * Each call advances one step, and later steps re-enter it. Without permission, it posts
     * PERMISSION_RATIONALE or asks for the permission. With permission but no connection, it
     * connects and is called again from onConnected. When connected but with both providers off,
     * it posts LOCATION_DEACTIVATED. Otherwise it posts RUNNING and fetches the location.
     */
    public void requestLastKnownPosition(final Activity context) {
        if (context != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // if location permission is not yet granted, request it from user
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // show further info, since the user has previously denied the permission request
                    stateLiveData.postValue(new Event<>(State.PERMISSION_RATIONALE));
                } else {
                    requestPermissions(context);
                }
            } else if (!client.isConnected()) {
                // as soon as the client is connected, continue
                client.unregisterConnectionCallbacks(connectionCallbacks);
                // The previous callback is unregistered before the swap, so only one onConnected
                // listener re-enters this method. The new callback keeps the
                // reconnect-on-disconnect handling of the original.
                connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        requestLastKnownPosition(context);
                    }

                    @Override
                    public void onConnectionSuspended(int reasonCause) {
                        if (reasonCause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                            if (client != null) {
                                client.connect();
                            }
                        }
                    }
                };
                client.registerConnectionCallbacks(connectionCallbacks);

                // request connect if it has not been started yet
                if (!client.isConnecting()) {
                    // Skipped while a connection is already under way, because the registered
                    // callback fires when that connection completes.
                    client.connect();
                }
            } else if (!areLocationServicesEnabled(context)) {
                stateLiveData.postValue(new Event<>(State.LOCATION_DEACTIVATED));
            } else {
                // The cached fix, if there is one, is published at once. The update request then
                // delivers up to five newer fixes through locationCallback.
                stateLiveData.postValue(new Event<>(State.RUNNING));

                // generally try to receive last known location first
                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(client);
                if (lastLocation != null) {
                    storeLocation(lastLocation);
                }

                // ensure the expiration is set correctly
                locationRequest.setExpirationDuration(EXPIRATION_DURATION_MILLISECONDS);
                // A null looper makes the fused API deliver the callbacks on the calling thread's
                // looper.
                LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, locationCallback, null);
            }
        }
    }

    public void requestPermissions(Activity context) {
        if (context != null) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
        }
    }
}
