package com.e_i.presse;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * The application's preferences, stored in the shared preferences handed over by BaseApplication.
 */
public class Preferences extends com.e_i.presse.core.Preferences {

	public Preferences(@NonNull SharedPreferences sharedPreferences) {
		super(sharedPreferences);
	}

	@Override
	@NonNull
	public String getProjectKey() {
		return "com.e_i.presse";
	}
}
