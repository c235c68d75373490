/*
 * Holds shared static state for placing POIs around the user: the POI list, a reversed copy and
 * one POIUser. Degrees become int millionths, then flat X/Y values scaled by per-degree factors,
 * and each distance is the straight-line gap between user and POI X/Y. Order matters:
 * degreeOfLongitude needs the user's latitude, projection needs it, and distances need projection;
 * updateAndInitializeFromScratch runs them in that order.
 */
package com.ei.location.bo;

import android.location.Location;

import com.ei.EIApplication;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class POIUtils {

	// -------------------- Static - fields -------------------------------
	
	public static ArrayList<POI> pois;
	public static ArrayList<POI> reversePOIs;
	public static POIUser user;
	
	/**
	 * Degrees are kept as int millionths, truncated toward zero: 48.8566 gives 48856600; even 180
	 * degrees gives 180000000, within int range.
	 */
	public static int accuracy = 1000000;
	public static int degreeOfLatitude = 110775; 
	/**
	 * Stays 0 until initializeDegreeOfLongitude runs, making every longitude projection 0, so only
	 * latitude gaps count until then.
	 */
	public static int degreeOfLongitude = 0;
	
	// -------------------- Static - get instances -------------------------------
	
	public static ArrayList<POI> getPOIsInstance() {
		if(pois == null){
			pois = new ArrayList<POI>();
		}
		return pois;
	}
	
	public static ArrayList<POI> getReversePOIsInstance(){
		if(pois != null){
			// Shallow copy sorted nearest first, since compareTo sorts farthest first; the POIs
			// themselves are shared. If pois is null the previous copy, or null, is returned.
			reversePOIs = (ArrayList) pois.clone();
			
			Collections.sort(reversePOIs, Collections.reverseOrder());
		}
		
		return reversePOIs;
	}
	
	public static POIUser getUserInstance() {
		if(user == null)
			user = new POIUser();
		return user;
	}
	
	// -------------------- Static - methods -------------------------------
	
	public static void updatePOIs(ArrayList ppois){
		// Keeps the caller's list itself, not a copy; its int, projected and distance fields stay
		// unset until the conversions run.
		POIUtils.pois = ppois;
	}
	
	public static void convertCoordinatesToInt(){
		POI current = null;
		
		for (Iterator iterator = pois.iterator(); iterator.hasNext();) {
			current = (POI) iterator.next();
			current.latitude = (int)(current.degLatitude * accuracy);
			current.longitude = (int)(current.degLongitude * accuracy);
		}
	}
	
	public static int updateConvertFromGPSToXY(int val, boolean isLatitude) {
		int returnValue = 0;
		
		// Scales millionths by the per-degree factor: 1000000 with degreeOfLatitude 110775 gives
		// 110775, and 500000 gives 55387 after truncation.
		if(isLatitude)
			returnValue = (int)(val * ((double)degreeOfLatitude / accuracy));
		else
			returnValue = (int)(val * ((double)degreeOfLongitude / accuracy));
			
		return returnValue;
	}
	
	public static void initializeDegreeOfLongitude(){
		// Needs the user's degree latitude set first. Example: at latitude 0 the sum is 111.3195,
		// giving 111319.
		degreeOfLongitude = (int)( 1000 * ( 111.41288 * Math.cos(Math.toRadians(user.currentDegLatitude))
				  - 0.0935 * Math.cos(Math.toRadians(3 * user.currentDegLatitude))
				  + 0.00012 * Math.cos(Math.toRadians(5* user.currentDegLatitude))));
	}
	
	public static void initializeProjectedPOIsCoordinates(){
		POI current = null;
		
		for (Iterator iterator = pois.iterator(); iterator.hasNext();) {
			current = (POI) iterator.next();
			current.projectedY = POIUtils.updateConvertFromGPSToXY(current.latitude, true);
			current.projectedX = POIUtils.updateConvertFromGPSToXY(current.longitude, false);
		}
	}
	
	public static void updateDistanceFromUserToPoints() {
		POI current;

		for (Iterator iterator = pois.iterator(); iterator.hasNext();) {
			current = (POI) iterator.next();

			// Casting the first factor to long makes each square a long product, so large X/Y gaps
			// do not overflow int.
			current.distance = (int)Math.sqrt((( (long)(user.currentLocationX - current.projectedX) * (user.currentLocationX - current.projectedX)) +
											        ((long)(user.currentLocationY - current.projectedY) * (user.currentLocationY - current.projectedY))));
		}
	}
	
	public static void updateAndInitializeFromScratch(){
		POIUtils.getUserInstance();
		initializeDegreeOfLongitude();

		// pois may be null here, yet the user is always projected; the loop helpers themselves
		// assume a non-null list.
		if(pois!=null) {
			convertCoordinatesToInt();
			initializeProjectedPOIsCoordinates();
		}

		user.currentLatitude = (int)(user.currentDegLatitude * accuracy);
		user.currentLongitude = (int)(user.currentDegLongitude * accuracy);

		user.currentLocationX = POIUtils.updateConvertFromGPSToXY(user.currentLongitude, false);
		user.currentLocationY = POIUtils.updateConvertFromGPSToXY(user.currentLatitude, true);

		if(pois!=null)
			updateDistanceFromUserToPoints(); //this method expect all the positions to have been initialized
	}

	public static void updateAndInitializeFromScratchWithNoAR() {
		POIUtils.getUserInstance();

		user.currentLatitude = (int)(user.currentDegLatitude * accuracy);
		user.currentLongitude = (int)(user.currentDegLongitude * accuracy);
		if(pois!=null)
			convertCoordinatesToInt();
	}
	
	public static void updateUser(){
		POIUtils.getUserInstance();

		user.currentLatitude = (int)(user.currentDegLatitude * accuracy);
		user.currentLongitude = (int)(user.currentDegLongitude * accuracy);
		
		user.currentLocationX = POIUtils.updateConvertFromGPSToXY(user.currentLongitude, false);
		user.currentLocationY = POIUtils.updateConvertFromGPSToXY(user.currentLatitude, true);
	}

	public static void updateUserLocation(Location location) {
		POIUtils.getUserInstance();
		if(location!=null){
			user.currentLocation = location;
			user.currentDegLatitude = location.getLatitude();
			user.currentDegLongitude = location.getLongitude();
			POIUtils.updateUser();
			if(pois!=null && !pois.isEmpty()){
				POIUtils.updateDistanceFromUserToPoints(); //expects the POIs to have been initialized
				// Re-sorts the shared list farthest first after each location; a null location
				// changes nothing.
				Collections.sort(POIUtils.pois);	
			}
		}
	}

	public static void updateDistanceFromUserToPoints(ArrayList<? extends POI> pois) {
		POI current = null;
		
		// Reprojects the user and the static pois first, then fills the given list with the same
		// factors without adding it to pois.
		POIUtils.updateAndInitializeFromScratch();
		
		for (Iterator iterator = pois.iterator(); iterator.hasNext();) {
			current = (POI) iterator.next();
			
			current.latitude = (int)(current.degLatitude * POIUtils.accuracy);
			current.longitude = (int)(current.degLongitude * POIUtils.accuracy);
			current.projectedY = POIUtils.updateConvertFromGPSToXY(current.latitude, true);
			current.projectedX = POIUtils.updateConvertFromGPSToXY(current.longitude, false);
			current.distance = (int)Math.sqrt((( (long)(user.currentLocationX - current.projectedX) * (user.currentLocationX - current.projectedX)) +
					        ((long)(user.currentLocationY - current.projectedY) * (user.currentLocationY - current.projectedY))));
			
		}
	}
	
	public static String distanceText(int distance, String MeterUnit, String KilometerUnit){
		NumberFormat formatter = DecimalFormat.getNumberInstance(EIApplication.getLocale());
		StringBuilder text = new StringBuilder();
		
		// Below 1000 the value shows as whole metres; otherwise as kilometres with exactly two
		// decimals in the app locale, e.g. 2500 gives 2.50 with the locale's separator.
		if(distance<1000)
		{
			formatter.setMinimumFractionDigits(0);
			formatter.setMaximumFractionDigits(0);
			text.append(formatter.format(distance)).append(" ").append(MeterUnit);
		}
		else
		{
			formatter.setMinimumFractionDigits(2);
			formatter.setMaximumFractionDigits(2);
			text.append(formatter.format((double)(distance)/1000.0)).append(" ").append(KilometerUnit);
		}
		
		return text.toString();
	}
	
	public static String smartDistanceText(int distance, String MeterUnit, String KilometerUnit,String decimal, String justBelow, String middle)
	{
		StringBuilder text = new StringBuilder();
	
		// Below 100 no number is shown, only justBelow after a less-than sign.
		if(distance<100)
		{
			text.append("< ").append(justBelow);
		}
		else
		{
			if(distance<1000) {
				// Rounds down to a multiple of 25, with no space before the unit: 437 gives 425.
				text.append(middle).append(" ").append((distance/25)*25).append(MeterUnit);
			}
			else {
				// Integer division truncates to tenths of a kilometre first: 2345 / 100 = 23, then
				// 23 / 10 gives 2.3.
				text.append(middle).append(" ").append((float)(distance/100)/10).append(KilometerUnit);
			}
		}
		
		// Every dot in the whole text, including any in the unit or label strings, becomes the
		// decimal string.
		return text.toString().replace(".", decimal);
	}
	
	public static float distanceBetweenPointsLocation(double lat1, double lng1, double lat2, double lng2) {
		float results[] = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
	    return results[0];
	}
	
	public static int distanceBetweenPoints(double lat1, double lng1, double lat2, double lng2)
	{
		// Projects both points with the current factors, so with degreeOfLongitude still 0 only
		// the latitude gap counts.
		int userX = POIUtils.updateConvertFromGPSToXY((int)(lat1 * accuracy), true);
		int userY = POIUtils.updateConvertFromGPSToXY((int)(lng1 * accuracy), false);
		int pointX = POIUtils.updateConvertFromGPSToXY((int)(lat2 * accuracy), true);
		int pointY = POIUtils.updateConvertFromGPSToXY((int)(lng2 * accuracy), false);
		
        return (int)Math.sqrt(((long)(userX - pointX) * (userX - pointX)) + ((long)(userY - pointY) * (userY - pointY)));		
	}
}
