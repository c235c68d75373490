/*
 * Base for the app's preferences: it wraps a given SharedPreferences, fixes the session length,
 * and sets up a ReEIPreferences that uses the same store and the subclass's project key.
 */
package com.e_i.presse.core;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ei.preferences.EIPreferences;
import com.ei.preferences.ReEIPreferences;

public abstract class Preferences extends EIPreferences {

	/**
	 * 155,520,000 ms is 155,520 s, which is 43.2 hours.
	 */
	public static final int SESSION_LENGTH_MILLISECONDS = 155520000;

	@NonNull
	public final SharedPreferences sharedPreferences;

	public Preferences(@NonNull SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;

		// The instance is not stored anywhere, and its getProjectKey delegates to the concrete
		// subclass of this object.
		new ReEIPreferences() {

			@Override
			@NonNull
			public String getProjectKey() {
				return Preferences.this.getProjectKey();
			}

			@Override
			@NonNull
			public SharedPreferences getSharedPreferencesInternal() {
				return sharedPreferences;
			}
		};
	}

	@Override
	public int getSessionLength() {
		return SESSION_LENGTH_MILLISECONDS;
	}
}
