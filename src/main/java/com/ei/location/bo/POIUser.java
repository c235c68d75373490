/*
 * Mutable holder of the user's last position, with public fields written by callers; the numbers
 * start at zero until set.
 */
package com.ei.location.bo;

import android.location.Location;

/**
 * Position of the user, in the same units as a POI: degrees, coordinates scaled to integers by
 * POIUtils.accuracy, and projected coordinates in metres.
 */
public class POIUser {

	/**
	 * Null until a location is assigned.
	 */
	public Location currentLocation;

	public double currentDegLatitude = 0.0;
	public double currentDegLongitude = 0.0;

	public int currentLatitude = 0;
	public int currentLongitude = 0;
	public int currentLocationX = 0;
	public int currentLocationY = 0;
}
