/*
 * Passes one Serializable value between screens under the fixed SINGLE_EXTRA key. The add, new and
 * bundle helpers write the value into an Intent or into an argument Bundle. The two getters read
 * it back from an activity's launching Intent or from a fragment's arguments. Writer and reader
 * must both use this key, or the getter returns null.
 */
package com.ei.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ei.controls.activities.EIActivity;
import com.ei.controls.fragments.EIFragment;

import java.io.Serializable;

public class EIBundle {
	public static final String SINGLE_EXTRA = "single_extra";

	public static Intent addSingleExtraToIntent(Intent intent, Serializable serializable){
		intent.putExtra(SINGLE_EXTRA, serializable);
		return intent;
	}
	
	public static Bundle getSingleExtraBundle(Serializable serializable){
		Bundle bundle = new Bundle();
		bundle.putSerializable(SINGLE_EXTRA, serializable);
		return bundle;
	}
	
	@Nullable
	public static Serializable getSingleExtraFromActivity(@NonNull EIActivity activity){
		// Returns null when the activity was started without this extra.
		return activity.getIntent().getSerializableExtra(SINGLE_EXTRA);
	}
	
	@Nullable
	public static Serializable getSingleExtraFromFragment(@NonNull EIFragment fragment){
		Bundle arguments = fragment.getArguments();
		// A fragment created without any arguments yields null instead of throwing.
		return arguments != null ? arguments.getSerializable(SINGLE_EXTRA) : null;
	}
	
	public static Intent newIntentWithSingleExtra(Context context, Class<?> clazz, Serializable serializable){
		return addSingleExtraToIntent(new Intent(context, clazz), serializable);
	}
}
