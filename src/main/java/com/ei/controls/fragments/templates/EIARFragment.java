package com.ei.controls.fragments.templates;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.R;
import com.ei.ar.AR;
import com.ei.ar.ARListener;
import com.ei.controls.fragments.EIFragment;
import com.ei.dialogs.EIDialog;
import com.ei.dialogs.EIValidateDialog;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.location.EILocationProvider;
import com.ei.location.bo.POI;
import com.ei.location.bo.POIUtils;

import java.util.ArrayList;

/**
 * Base fragment for an AR screen. It feeds location and sensor events to an AR instance, and shows
 * dialogs for low location accuracy, low frame rate and a disabled GPS provider. Subclasses supply
 * the resource array and the prompt strings.
 */
public abstract class EIARFragment extends EIFragment implements SensorEventListener,
        EILocationProvider.EILocationObserver, ARListener, EIValidateDialogListener {
    public AR                 myAR;
    public EILocationProvider locationProvider;
    public SensorManager      sensorManager;

    public boolean compassWarned = false;
    /**
     * Accuracy in metres from the latest fix. It starts at 100 and is copied into the AR threshold
     * when the user accepts the localisation dialog.
     */
    public int                    localisationDialogAccuracy = 100;
    /**
     * Threshold restored on every resume. It starts at 100 and changes only when the user accepts
     * the localisation dialog.
     */
    private int                   acceptedLocalisationAccuracy = 100;
    public EIValidateDialog       localisationDialog         = null;
    public EIValidateDialog       lowFPSDialog               = null;
    public EIValidateDialog       providerDisabledDialog     = null;

    /**
     * Typed array read by index by every get...AtIndex helper. Its layout must match the fixed
     * indices used below, for example 0 for the camera error string, 11 for the arrow drawable and
     * 20 for the icon color.
     */
    @ArrayRes
    public abstract int getARResources();

    public abstract String getLocalisationPrecisionPrompt(int lisaLocationPrecisionThreshold, int realLocationAccuracy);

    @NonNull
    public abstract String getUnlockString();

    public abstract void onSettingsRequested();

    public abstract void userDisabled3DEffect();

    /**
     * Toggles the 3D effect on the AR instance only. It does not call userDisabled3DEffect.
     */
    public void activate3DEffect(boolean newValue) {
        myAR.allow3DEffect = newValue;
    }

    @Override
    public void arButtonClicked(ARButtonType buttonType) {
        switch (buttonType) {
            case BACK:
                if (getEIActivity() != null) {
                    getEIActivity().popToLastBackStack();
                }
                break;
            case LOCK:
                if (myAR.focusedPOI != null) {
                    myAR.lockPoi(myAR.focusedPOI);
                }
                break;
            case UNLOCK:
                // The lock flag is cleared here before the notification is sent, not inside the AR
                // instance.
                myAR.isAPoiLocked = false;
                myAR.unlockNotification();
                break;
            case SETTINGS:
                onSettingsRequested();
                break;
            default:
                break;
        }
    }

    @Override
    public void cancelWasPressed(EIDialog sender) {
        // Cancelling the accuracy prompt leaves the AR screen. Other dialogs just close.
        if (sender == localisationDialog) {
            getEIActivity().popToLastBackStack();
        }
    }

    /**
     * Change the search radius.
     *
     * @param newRadius new radius value
     */
    public void changeSearchRadius(int newRadius) {
        myAR.radius = newRadius;
        // The radar is updated separately, so setting myAR.radius alone would leave the radar
        // showing the old radius.
        myAR.radar.updateRadius(newRadius);
    }

    /*-- CAN BE OVERRIDDEN -- */

    public Drawable getArrowDrawable() {
        return getDrawableResourceAtIndex(11);
    }

    public Drawable getBackIconDrawable() {
        return getIconAtIndex(16);
    }

    public String getCameraErrorString() {
        return getStringResourceAtIndex(0);
    }

    public String getCloseDistanceString() {
        return getStringResourceAtIndex(4);
    }

    public String getCompassFailString() {
        return getStringResourceAtIndex(13);
    }

    /**
     * Returns the toast text displayed when the compass becomes calibrated again
     * @return the string to display
     */
    public String getCompassOkString() {
        return getStringResourceAtIndex(14);
    }

    public String getDecimalSeparatorString() {
        return getStringResourceAtIndex(3);
    }

    public String getDistanceUnitString() {
        return getStringResourceAtIndex(1);
    }

    @Override
    @LayoutRes
    public int getErrorReloadLayoutId() {
        return R.layout.lisa_error_reload_layout;
    }

    public String getFPSAlertString() {
        return getStringResourceAtIndex(23);
    }

    @ColorInt
    public int getIconColor() {
        return getColorResourceAtIndex(20);
    }

    public String getKiloDistanceUnitString() {
        return getStringResourceAtIndex(2);
    }

    public Drawable getLockIconDrawable() {
        return getIconAtIndex(17);
    }

    /**
     * Return the string to display when the GPS provider is disabled
     *
     * @return the string to display
     */
    public String getMissingProviderString() {
        return getStringResourceAtIndex(15);
    }

    /**
     * Overriding this allows for poi background customisation
     * @return a drawable for a poi view
     */
    public Drawable getPOIBackgroundDrawable() {
        return getDrawableResourceAtIndex(12);
    }

    /**
     * Get the poi text color
     *
     * @return the text color as an integer
     */
    @ColorInt
    public int getPOITextColor() {
        return getColorResourceAtIndex(6);
    }

    @ColorInt
        public int getRadarDotFocusedColor() {
        return getColorResourceAtIndex(9);
    }

    /**
     * Get the radar background drawable. Ideally a semi-transparent 9-patch as the radar might be
     * displayed on many colored backgrounds
     *
     * @return the radar background drawable
     */
    public Drawable getRadarDrawable() {
        return getDrawableResourceAtIndex(10);
    }

    /**
     * Get the radar dot color
     *
     * @return the radar dot color as an integer
     */
    @ColorInt
    public int getRadorDotColor() {
        return getColorResourceAtIndex(8);
    }

    @ColorInt
    public int getSettingsBGColor() {
        return getColorResourceAtIndex(21);
    }

    @ColorInt
    public int getSettingsFocusedBGColor() {
        return getColorResourceAtIndex(22);
    }

    public Drawable getSettingsIconDrawable() {
        return getIconAtIndex(19);
    }

    @ColorInt
    public int getSonarColor() {
        return getColorResourceAtIndex(7);
    }

    /**
     * @return the "to" text
     */
    public String getToString() {
        return getStringResourceAtIndex(5);
    }

    public Drawable getUnlockIconDrawable() {
        return getIconAtIndex(18);
    }

    @Override
    public void hideMainAndLoadingDialogs() {
        /* No Op */
    }

    @Override
    public void dialogWasDismissed(EIDialog sender) {
        /* No Op */
    }

    @Override
    public void okWasPressed(EIDialog sender) {
        if (sender == providerDisabledDialog) {
            if (getEIActivity() != null) {
                getEIActivity().startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        } else if (sender == lowFPSDialog) {
            activate3DEffect(false);
            userDisabled3DEffect();
        } else if (sender == localisationDialog) {
            // Accepting the prompt lowers the requirement to the accuracy the device actually
            // reported. For example, with a threshold of 50 and a fix of 120 m, the threshold
            // becomes 120, so the current fix is good enough.
            myAR.locationAccuracyThreshold = localisationDialogAccuracy;
            acceptedLocalisationAccuracy = localisationDialogAccuracy;
        }
    }

    @Override
    public void onARLocalised() {
        if (localisationDialog != null && localisationDialog.isVisible()) {
            localisationDialog.dismiss();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Warns once when the compass drops to low or unreliable, then stays quiet until it
        // reaches medium or high again. compassWarned keeps the toasts from repeating on every
        // accuracy callback.
        if (sensor.getType() == Sensor.TYPE_ORIENTATION && getEIActivity() != null) {
            if (!compassWarned) {
                if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                    Toast.makeText(getEIActivity(), getCompassFailString(), Toast.LENGTH_LONG).show();
                    compassWarned = true;
                }
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                Toast.makeText(getEIActivity(), getCompassOkString(), Toast.LENGTH_LONG).show();
                compassWarned = false;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AR instance is created once per fragment and is reused across pause and resume
        // cycles.
        myAR = new AR(this, this, POIUtils.getUserInstance(), true);
    }

    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.lisa_blank_layout, container, false);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The AR instance gets the fix first, so isLocalised below reflects this location.
        myAR.onLocationChanged(location);

        // Fixes without an accuracy value never open or update the prompt.
        if (!myAR.isLocalised && location.hasAccuracy()) {
            localisationDialogAccuracy = (int) location.getAccuracy();
            // Only one prompt is shown at a time. While it is visible, later fixes only refresh
            // its text.
            if (localisationDialog == null || !localisationDialog.isVisible()) {
                localisationDialog = showDefaultValidateDialog(getLocalisationPrecisionPrompt(myAR.locationAccuracyThreshold, localisationDialogAccuracy), this);
                localisationDialog.setShouldBeDismissedByNextDialog(false);
            }
            // The message is set on the dialog and also written to its text view if one exists, so
            // the text changes even when the dialog is already on screen.
            localisationDialog.setMessage(getLocalisationPrecisionPrompt(myAR.locationAccuracyThreshold, localisationDialogAccuracy));
            if (localisationDialog.getMessageTextView() != null) {
                localisationDialog.getMessageTextView().setText(getLocalisationPrecisionPrompt(myAR.locationAccuracyThreshold, localisationDialogAccuracy));
            }
        }
    }

    public void onLowFPS() {
        // Each call opens a new dialog and replaces the stored reference. An earlier instance is
        // then no longer matched in okWasPressed.
        lowFPSDialog = showDefaultValidateDialog(getFPSAlertString(), this);
        lowFPSDialog.setShouldBeDismissedByNextDialog(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This undoes everything onResume registered. locationProvider and sensorManager are
        // assigned in onResume, so this relies on onResume having run first.
        this.myAR.onPause(this);
        this.locationProvider.removeObserver(this);
        this.sensorManager.unregisterListener(this);
        // Releases the landscape lock taken in onResume.
        getEIActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Only the GPS provider triggers the settings prompt.
        if (provider.equals(LocationManager.GPS_PROVIDER)) {
            providerDisabledDialog = showDefaultValidateDialog(getMissingProviderString(), this);
            // setShouldBeDismissedByNextDialog(false) keeps this prompt up when another dialog
            // opens. It is closed only by onProviderEnabled or by the user.
            providerDisabledDialog.setShouldBeDismissedByNextDialog(false);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (providerDisabledDialog != null && providerDisabledDialog.isVisible()) {
            providerDisabledDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        locationProvider = EILocationProvider.getInstance(getEIActivity());
        myAR.onResume(this);
        // Restores the threshold from the last accepted accuracy. A lowered threshold therefore
        // survives a pause.
        myAR.locationAccuracyThreshold = acceptedLocalisationAccuracy;
        // Sensors are registered before the location observer, and both happen after
        // myAR.onResume, so events never reach an AR instance that has not resumed.
        requestSensorUpdates();
        this.locationProvider.addObserver(this);
        getEIActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        myAR.onSensorChanged(event);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        /* No Op */
    }

    /**
     * Return a color resource at a specified index.
     *
     * @param index index of a color drawable in the specified resource file
     * @return color int.
     */
    @ColorInt
    private int getColorResourceAtIndex(int index) {
        int          color = 0;
        TypedArray typedArray = getEIResources().obtainTypedArray(getARResources());
        // A missing or non-color entry yields 0, which is fully transparent.
        color = typedArray.getColor(index, 0x00000000);
        // Each helper obtains and recycles its own typed array, so every getter call rereads the
        // resource array.
        typedArray.recycle();
        return color;
    }

    /**
     * Return a drawable resource at a specified index.
     *
     * @param index index of a drawable in the specified resource file
     * @return drawable
     */
    private Drawable getDrawableResourceAtIndex(int index) {
        Drawable     returnDrawable = null;
        TypedArray typedArray = getEIResources().obtainTypedArray(getARResources());
        returnDrawable = typedArray.getDrawable(index);
        typedArray.recycle();
        return returnDrawable;
    }

    /**
     * Specifically retrieve an icon drawable and set its color
     *
     * @param index index of an icon in the specified resource file
     * @return a colored drawable (or null if the index was wrong)
     */
    private Drawable getIconAtIndex(int index) {
        Drawable iconDrawable = getDrawableResourceAtIndex(index);
        if (iconDrawable != null) {
            // mutate() keeps the tint from spreading to other drawables that share the same
            // resource state.
            iconDrawable.mutate().setColorFilter(getIconColor(), PorterDuff.Mode.SRC_ATOP);
        }
        return iconDrawable;
    }

    /**
     * Return a string resource at a specified index.
     *
     * @param index index of a string in the specified resource file
     * @return string
     */
    private String getStringResourceAtIndex(int index) {
        String          returnValue = null;
        TypedArray array = getEIResources().obtainTypedArray(getARResources());
        returnValue = array.getString(index);
        array.recycle();
        return returnValue;
    }


    /**
     * Sets the list of points to display
     *
     * @param pois a list of POIs
     */
    public void updatePOIs(ArrayList<? extends POI> pois) {
        // Updates the shared POI store before handing the list to the AR view.
        POIUtils.updatePOIs(pois);
        myAR.updatePOIs(pois);
    }

    /**
     * Request updates from the orientation sensor and the accelerometer
     */
    private void requestSensorUpdates() {
        sensorManager = (SensorManager) getEIActivity().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor uses UI rate because it drives the display. The accelerometer
        // uses the slower normal rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }
}
