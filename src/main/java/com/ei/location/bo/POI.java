/*
 * Base data for a point of interest: degree coordinates and description given at construction,
 * integer and projected coordinates plus distance filled in by POIUtils, screen placement flags,
 * and address text. Subclasses supply getLockText, and createGUI attaches an EIPOIGUI displayer.
 */
package com.ei.location.bo;

import android.content.Context;

import com.ei.ar.AR;
import com.ei.ar.EIPOIGUI;
import com.ei.ar.POIGUI;
import com.ei.controls.fragments.templates.EIARFragment;

import java.io.Serializable;

public abstract class POI implements Comparable<POI>, Serializable{
	
	public double degLatitude = 0.0;
	public double degLongitude = 0.0;
	
	public int latitude = 0;
	public int longitude = 0;
	public int projectedX = 0;
	public int projectedY = 0;
	public int distance = 0;
	
	public double screenX = 0;
	public float screenY = 0;
	public boolean isDisplayable = false;
	public boolean isBehindCloserPOI = true;
	
	public String adresse;
	public String ville;
	public String subDescription;
	public String description = "";
	
	public int leftOrRight = LEFT;
	public int beforeOrBehind = BEHIND;
	
	/**
	 * Transient fields, not serialized
	 * */
	public transient POIGUI displayer;
	/**
	 * displayer and ar come back null after deserialization; createGUI rebuilds only displayer.
	 */
	public transient AR ar;
	
	public boolean isBalloonSelected = false;
	
	// ------------------------- Constants -------------------------
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int BEFORE = 0;
	public static final int BEHIND = 1;
	
	// ------------------------- Abstract methods -------------------------
	
	public abstract String getLockText(Context context);
	
	public void createGUI(EIARFragment callback) {
		displayer = new EIPOIGUI(callback, this);
	}
	
	// -------------------- Constructor -----------------------------------

	public POI(double degLatitude, double degLongitude, String description) {
		this.degLatitude = degLatitude;
		this.degLongitude = degLongitude;
		this.description = description;
	}
	
	// -------------------- Methods ---------------------------------------
	
	public String getFullAddress(){
		// A null adresse or ville appears as the text null in the result.
		return this.adresse + "\n" + this.ville;
	}
	
	// -------------------- Specific -----------------------------------

	@Override
	public int compareTo(POI poi) {
		// Orders by descending distance, so Collections.sort puts the farthest POI first. Example:
		// distances 10 and 50 sort as 50, 10; equal distances compare as 0.
		if(this.distance == poi.distance)
			return 0;
		else{
			if(this.distance < poi.distance)
				return 1;
			return -1;
		}
	}
}
