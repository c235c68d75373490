/*
 * Describes one menu item that launches an activity. It holds display data: title, subtitle, an
 * icon given as a resource id or a Drawable, a selection state and optional nested sub-entries. It
 * also holds a launch recipe: the target activity class, Serializable extras and OR-ed Intent
 * flags. getIntent turns the recipe into an Intent. Both fireIntent overloads build that Intent,
 * pass it to the optional listener, then start it. The authentication flags are only stored and
 * exposed here.
 */
package com.ei.bo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.ei.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EIMenuEntry {
	public static final String singleExtraKey = "single_extra";
	/**
	 * Accumulated Intent flags: addFlags ORs into this value, setFlags replaces it, and getIntent
	 * adds the result to each Intent it builds.
	 */
	public int intentFlags;

	public ArrayList<EIMenuEntry> subEntries;
	public String title;
	public String subtitle;
	public boolean selected = false;
	public Class<?> activityClass;
	/**
	 * getIntent copies each entry into the Intent with one putExtra per key; setExtras swaps in a
	 * whole new map instead of merging.
	 */
	public HashMap<String, Serializable> extras = new HashMap<String, Serializable>();
	public final String nameExtra = null;
	/**
	 * Defaults to the transparent drawable, and the Drawable constructors leave it at that
	 * default.
	 */
	public int iconRes = R.drawable.transparent;
	/**
	 * Set only by the Drawable constructors and null when the entry was built from a resource id,
	 * so getIcon returning null shows which form was given.
	 */
	public final Drawable icon;
	
	public boolean needsAuthentication = false;
	public boolean needsUnauthentication = false;
	public EIMenuEntryListener listener = null;
	
	/**
	 * The shorter constructors chain down, passing false for each authentication flag they omit.
	 */
	public EIMenuEntry(String title, int iconRes, Class<?> activityClass) {
		this(title, iconRes, activityClass, false);
	}	
	public EIMenuEntry(String title, int iconRes, Class<?> activityClass, boolean needsAuthentication) {
		this(title, iconRes, activityClass, needsAuthentication, false);
	}
	public EIMenuEntry(String title, int iconRes, Class<?> activityClass, boolean needsAuthentication, boolean needsUnauthentication) {
		super();
		this.title = title;
		this.iconRes = iconRes;
		this.activityClass = activityClass;
		this.needsAuthentication = needsAuthentication;
		this.needsUnauthentication = needsUnauthentication;
		this.icon = null;
	}	

	public EIMenuEntry(String title, Drawable icon, Class<?> activityClass) {
		this(title, icon, activityClass, false);
	}
	public EIMenuEntry(String title, Drawable icon, Class<?> activityClass, boolean needsAuthentication) {
		this(title, icon, activityClass, needsAuthentication, false);
	}
	public EIMenuEntry(String title, Drawable icon, Class<?> activityClass, boolean needsAuthentication, boolean needsUnauthentication) {
		super();
		this.title = title;
		this.icon = icon;
		this.activityClass = activityClass;
		this.needsAuthentication = needsAuthentication;
		this.needsUnauthentication = needsUnauthentication;
	}	
	public void addExtra(String key, Serializable value){
		getExtras().put(key, value);
	}
	
	public void addFlags(int flags){
		// Bitwise OR keeps earlier flags: adding 0x1 and then 0x4 gives 0x5, and adding the same
		// flag twice changes nothing.
		this.intentFlags = this.intentFlags | flags;
	}
	
	public void fireIntent(Activity activity){
		Intent intent = getIntent(activity);	
		// The listener gets the exact Intent that is then started, after extras and flags are
		// applied, so any change it makes to that Intent takes effect.
		if (getListener() != null)
			getListener().onIntentToBeFired(this, intent);
		activity.startActivity(intent);
	}
	
	public void fireIntent(Activity activity, Bundle bundle) {
		Intent intent = getIntent(activity);
		
		if (getListener() != null)		
			getListener().onIntentToBeFired(this, intent);
		
		// The Bundle goes to the launch as start options, not into the Intent extras.
		ContextCompat.startActivity(activity, intent, bundle);
	}
	
	public Class<?> getActivityClass() {
		return activityClass;
	}

	public String getExtraName() {
		return nameExtra;
	}
	
	public HashMap<String, Serializable> getExtras() {
		return extras;
	}
	
	public int getFlags(){
		return intentFlags;
	}

	public Drawable getIcon() {
		return this.icon;
	}
	
	public int getIconRes() {
		return iconRes;
	}
	
	/**
	 * Builds a new Intent on each call, so listener edits to an earlier Intent do not carry over.
	 */
	public Intent getIntent(Activity activity) {
		Intent intent = new Intent(activity, getActivityClass());
		
		Iterator<String> extrasKeysIterator = this.extras.keySet().iterator();
		while(extrasKeysIterator.hasNext()){
			String key = extrasKeysIterator.next();
			Serializable value = extras.get(key);
			intent.putExtra(key, value);
		}
		// With no flags added, intentFlags is 0 and adding 0 leaves the Intent's flags unchanged.
		intent.addFlags(this.getFlags());
		return intent;
	}
	
	public EIMenuEntryListener getListener() {
		return listener;
	}
	
	public ArrayList<EIMenuEntry> getSubEntries() {
		return subEntries;
	}	
	
	public String getSubtitle() {
		return subtitle;
	}
	
	public String getTitle() {
		return title;
	}
	
	public boolean hasSubEntries(){
		// A null list and an empty list both count as having no sub-entries.
		return getSubEntries() != null && !getSubEntries().isEmpty();
	}	
	
	public boolean isSelected() {
		return selected;
	}
	
	public boolean needsAuthentication() {
		return needsAuthentication;
	}	
	
	public boolean needsUnauthentication() {
		return needsUnauthentication;
	}
	
	public void setActivityClass(Class<?> activityClass) {
		this.activityClass = activityClass;
	}	
	
	public void setExtras(HashMap<String, Serializable> extras) {
		this.extras = extras;
	}
	
	public void setFlags(int flags){
		this.intentFlags = flags;
	}
	
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	
	public void setListener(EIMenuEntryListener listener) {
		this.listener = listener;
	}

	public void setNeedsAuthentication(boolean needsAuthentication) {
		this.needsAuthentication = needsAuthentication;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSubEntries(ArrayList<EIMenuEntry> subEntries) {
		this.subEntries = subEntries;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public interface EIMenuEntryListener{
		void onIntentToBeFired(EIMenuEntry entry, Intent intent);
	}
}
