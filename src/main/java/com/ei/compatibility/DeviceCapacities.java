/*
 * Static checks of what the running device can do, drawn from build constants, system settings and
 * PackageManager queries. They cover API level comparisons, the always-finish-activities setting,
 * telephony, a camera, GPS and compass feature set, speech recognition, and whether Google Play
 * Services is expected. The methods share no state, and each call reads the system again.
 */
package com.ei.compatibility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Tell apart specific capacities of specific phones
 */
public class DeviceCapacities {

	/**
	 * Check if the "Don't keep activities" options is set
	 * @return whether the activities are destroyed
	 */
	@SuppressLint("InlinedApi")
	public static boolean hasDontKeepActivities(Context context) {
		if(isPostOrEqualsApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)){
			// A value of 0, or a missing setting read as the default 0, means activities are kept;
			// any other value means they are finished when left.
			return(Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) != 0);
		}else{
			return(Settings.System.getInt(context.getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) != 0);
		}
	}

	public static boolean hasGooglePlayServices(){
		// Decided only from build identity strings, without querying for the services: a
		// manufacturer matching a fixed name (in any case), or isArcWelder being true, counts as
		// having none.
		return !Build.MANUFACTURER.equalsIgnoreCase("Amazon") && !isArcWelder();
	}
	
	/**
	 * Check if the device has telephony (and therefore able to make phone calls)
	 * @return whether a telephony service is available
	 */
	public static boolean hasTelephony(Context context) {
		// True whenever the system returns a TelephonyManager; radio and SIM state are not
		// checked.
		return (((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)) != null);
	}

	public static boolean isARSupported(PackageManager packageManager) {

		// All three features must be present; the loop only records which of them appear in the
		// system feature list and skips entries with no name.
		boolean hasCameraFeature = false;
		boolean hasLocationFeature = false;
		boolean hasCompassFeature = false;

		for (FeatureInfo feature : packageManager.getSystemAvailableFeatures()) {
			if (feature != null && feature.name != null) {
				if (feature.name.equals(PackageManager.FEATURE_CAMERA)) {
					hasCameraFeature = true;
				} else if (feature.name.equals(PackageManager.FEATURE_LOCATION_GPS)) {
					hasLocationFeature = true;
				} else if (feature.name.equals(PackageManager.FEATURE_SENSOR_COMPASS)) {
					hasCompassFeature = true;
				}
			}
		}

		return hasCameraFeature && hasLocationFeature && hasCompassFeature ? true : false;
	}

	public static boolean isArcWelder() {
		// The brand and the manufacturer must both contain the lowercase text, and the match is
		// case-sensitive.
		return Build.BRAND.contains("chromium") && Build.MANUFACTURER.contains("chromium");
	}

	/**
	 * Inclusive: on API 17, isPostOrEqualsApi(17) is true and isStrictlyBeforeApi(17) is false, so
	 * the two are exact complements.
	 */
	public static boolean isPostOrEqualsApi(int api){
		return(android.os.Build.VERSION.SDK_INT >= api);
	}

	public static boolean isStrictlyBeforeApi(int api){
		return(android.os.Build.VERSION.SDK_INT < api);
	}

	public static boolean isVocalRecognitionSupported(PackageManager packageManager) {
		// Flag 0 applies no filter to the resolved activities, so any activity that can handle a
		// speech recognition request makes the result true.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		return activities.size() != 0;
	}
}
