package com.ei.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.ei.controls.broadcast.EIBroadcastReceiver;
import com.ei.session.EISessionManager;
import com.ei.utils.Log;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public abstract class EIPreferences {

	public static EIPreferences instance;

	/**
	 * Instantiate instance with itself - is necessary in order for the
	 * singleton to function
	 */
	@SuppressLint("CommitPrefEdits")
	public EIPreferences() {
		// The most recently constructed subclass becomes the shared instance, replacing any
		// earlier one.
		instance = this;
	}

	/**
	 * retrieve the instance of preferences - is necessary in order for the
	 * singleton to function
	 * 
	 * @throws NullPreferencesException
	 *             if the preferences were not instantiated
	 */
	public static EIPreferences getInstance() throws NullPreferencesException {
		// Reading before any subclass has been constructed throws instead of returning null.
		if (instance == null) {
			throw new NullPreferencesException();
		}

		return instance;
	}

	public static boolean isInForeground() {
		return EISessionManager.Companion.getInForeground();
	}

	public static boolean isOnPause() {
		return EISessionManager.Companion.getOnPause();
	}

	public static void setInBackground(boolean isInBackground) {
		Log.v("Background/Foreground - App in " + (isInBackground ? "background" : "foreground"));

		// Entering the background empties the decrypted value cache, so values are read again from
		// storage on return.
		if (isInBackground) {
			ReEIPreferences.Companion.clearCache();
		}
		EISessionManager.Companion.setInForeground(!isInBackground);
	}

	public static void setOnPause(boolean isOnPause) {
		setOnPause(isOnPause, false);
	}

	/**
	 * Leaving pause marks the app as in the foreground unless ignoreIfEnforceBackground is set,
	 * which leaves the foreground flag to setInBackground.
	 */
	public static void setOnPause(boolean isOnPause, boolean ignoreIfEnforceBackground) {
		EISessionManager.Companion.setOnPause(isOnPause);

		// Going into pause never changes the foreground flag here.
		if (!ignoreIfEnforceBackground && !isOnPause) {
			Log.v("Background/Foreground - App in foreground");
			EISessionManager.Companion.setInForeground(true);
		}
	}

	public void cancelDisconnectionAlarm() {
		EISessionManager.cancelDisconnectionAlarm();
	}

	public void cleanSession() {
		EISessionManager.cleanSession();
	}

	public void clearSharedPreferences() {
		ReEIPreferences.clearSharedPreferences();
	}

	public SharedPreferences.Editor getEditor() {
		return ReEIPreferences.getEditor();
	}

	public abstract String getProjectKey();

	public Class<? extends EIBroadcastReceiver> getSessionTimeoutBroadcastReceiver() {
		return EISessionManager.getSessionTimeoutBroadcastReceiver();
	}

	public SharedPreferences getSharedPreferences() {
		return ReEIPreferences.getSharedPreferences();
	}

	public abstract int getSessionLength();

	/**
	 * This reads the process-wide WebView cookie store, not values kept in these preferences.
	 */
	public boolean hasCookies() {
		return CookieManager.getInstance().hasCookies();
	}

	public boolean hasExpired() {
		return EISessionManager.hasExpired();
	}

	public void initializeSessionTimer() {
		EISessionManager.initializeSessionTimer();
	}

	public boolean isAuthenticated() {
		return EISessionManager.isAuthenticated();
	}

	public void loadInCache(String[] keys) {
		ReEIPreferences.loadInCache(keys);
	}

	/**
	 * @param key
	 *            the property you want to remove
	 * @return <code>true</code> if the object was found and correctly removed
	 */
	public boolean removeObject(String key) {
		return ReEIPreferences.removeObject(key);
	}

	public boolean removeUserSpecificObject(String key, String userId) {
		return ReEIPreferences.removeUserSpecificObject(key, userId);
	}

	/**
	 * Retrieve an object from the preferences and parse it from its JSON format
	 * 
	 * @param key
	 *            the one associated with the object
	 * @param typeToken
	 *            which will hold the object type once it has been parsed
	 * @param defaultValue
	 *            to return if the preference is not set
	 * @return the retrieved object or the default value if the object was not
	 *         found
	 */
	public <T extends Serializable> T retrieveObject(String key, TypeToken<T> typeToken, T defaultValue) {
		return ReEIPreferences.retrieveObject(key, typeToken, defaultValue);
	}

	/**
	 * Retrieve an object specific to a user from the preferences and parse it
	 * from its JSON format
	 * 
	 * It works the same as {@link #retrieveObject} except that it associates an
	 * id to the key to make it specific to a user
	 * 
	 * @param key
	 *            the one associated with the object
	 * @param typeToken
	 *            which will hold the object type once it has been parsed
	 * @param defaultValue
	 *            to return if the preference is not set
	 * @param userId
	 *            to make the object specific for this particular user
	 * @return the retrieved object or the default value if the object was not
	 *         found
	 */
	public <T extends Serializable> T retrieveUserSpecificObject(String key, TypeToken<T> typeToken, T defaultValue, String userId) {
		return ReEIPreferences.retrieveUserSpecificObject(key, typeToken, defaultValue, userId);
	}

	public void setExpired() {
		EISessionManager.setExpired();
	}

	/**
	 * Store an object in the preferences
	 * 
	 * @param key
	 *            the one associated with the object
	 * @param object
	 *            the object to store
	 * @return <code>true</code> if the storage was correctly done
	 */
	public boolean storeObject(String key, Object object) {
		return ReEIPreferences.storeObject(key, object);
	}

	public boolean storeUserSpecificObject(String key, Object object, String userId) {
		return ReEIPreferences.storeUserSpecificObject(key, object, userId);
	}

	public void updateSessionTimer() {
		EISessionManager.updateSessionTimer();
	}
}
