package com.ei.controls.fragments.templates;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.ei.EIApplication;
import com.ei.R;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.common.EIFragmentCommonInterface;
import com.ei.location.EILocationProvider;
import com.ei.location.bo.POI;
import com.ei.location.bo.POIUser;
import com.ei.location.bo.POIUtils;
import com.ei.tools.LayoutTools;
import com.ei.utils.Log;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base fragment that hosts a MapView, keeps markers in step with a POI list and relays map and
 * location events to abstract hooks. Marker and map calls are posted to the UI thread and are
 * dropped while the activity or the map is not available.
 */
public abstract class EIMapFragmentTemplate extends EIFragment implements EIFragmentCommonInterface, EILocationProvider.EILocationObserver, GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, OnMapReadyCallback {
	public static final String MAP_INSTANCE_STATE = "EIMapFragmentTemplate.mapInstanceState";

	public MapView mapView;
	public ViewGroup mapViewHolder;

	// references between POIs and Markers
	public HashMap<Marker, POI> markerPoisMap = new HashMap<>();
	/**
	 * Both maps must be updated together: every marker added is put in both, and removal takes it
	 * out of both, so either side can be looked up from the other.
	 */
	public HashMap<POI, Marker> poisMarkerMap = new HashMap<>();

	/**
	 * Stays null until updatePOIs or getPois sets it; null and empty both mean no POI is shown.
	 */
	public ArrayList<? extends POI> pois;

	/**
	 * Padding in dp around the bounds when centering the map.
	 */
	public final int MAP_PADDING = 30;

	/**
	 * Constants
	 */
	public static final int DEFAULT_MIN_DISTANCE_UPDATE = 30; // 30 meters
	public static final int DEFAULT_MIN_TIME_UPDATE = 5000; // 5 seconds

	/**
	 * Default icon to use if no other is specified.
	 */
	public static final int DEFAULT_ICON = 0;
	/**
	 * GoogleMaps
	 */
	public GoogleMap googleMap;
	/**
	 * Google Map Constants
	 */
	public static final float FRANCE_ZOOM_LEVEL = 5;
	/**
	 * Latitude and longitude in degrees, for use with FRANCE_ZOOM_LEVEL as a default camera
	 * position.
	 */
	public static final LatLng PARIS = new LatLng(48.8742, 2.3470);



	// /////////////////////////////////////////////////////////////////////////
	// Abstract Implementation
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Subclass must implement this method with the layout to be used by the creation of the {@link MapView}.
	 * 
	 * @return The layout ID of the layout that will be used.
	 */
	@LayoutRes
	public abstract int getMapLayout();

	/**
	 * Subclass must implement this method. Here you should get the relevant POIs for the user context and call - if necessary - {@link #updatePOIs(ArrayList, boolean)} with it. When this method is called the user position ({@link POIUser} object) and its location have been registered.
	 * 
	 * @param location
	 *            The location not null, may be useful.
	 * @param userJustPressedButton
	 *            Boolean that indicates if the request was triggered by user (button pressed) or by other reasons (e.g. scrolling).
	 */
	public abstract void poisRequested(Location location, boolean userJustPressedButton);

	/**
	 * Get the appropriate static icon to use for the given POI. Abstract implementation must define each icon to use.
	 * 
	 * @param POI
	 *            The POI not null
	 * @return Android drawable ID of the icon to use.
	 * @see #getBitmapIcon(POI)
	 */
	@DrawableRes
	public abstract int getMapIcon(POI POI);

	/**
	 * Get the appropriate dynamic icon to use for the given POI. You can dynamicaly set the icon according to the POI state for example. Default implementation return null.
	 * 
	 * @param POI
	 *            The POI not null.
	 * @see #getMapIcon(POI)
	 */
	public Bitmap getBitmapIcon(POI POI) {
		return null;
	}

	/**
	 * Get the original camera position, before the user drags the map.
	 * 
	 * @return The camera position used when creating the map.
	 */
	public abstract CameraPosition getOriginalCameraPosition();

	/**
	 * Abstract method to receive the long click click event. The only interesting information you get is the {@link Location} object, that is never null.
	 * 
	 * @param location
	 */
	public abstract void longPressAtLocation(Location location);

	/**
	 * Abstract method to receive the InfoWindow click event.
	 * 
	 * @param POI
	 */
	public abstract void poiWindowWasClicked(POI POI);


	// /////////////////////////////////////////////////////////////////////////
	// Methods implementation
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Add a POI to the map. Do nothing if map is not ready.
	 * 
	 * @param POI
	 */

	public void addMarker(final POI POI, final Bitmap customMarker) {
		// Without an activity there is no UI thread to post to, so the marker is silently skipped
		// apart from the log line.
		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked inside the runnable because the map may still be unset when this is
					// posted and set by the time it runs.
					if (!isMapReady()) {
						return;
					}
					Marker marker = getMap().addMarker(markerOption(POI, customMarker));
					markerPoisMap.put(marker, POI);
					poisMarkerMap.put(POI, marker);
					Log.d(" add " + marker + POI);
				}
			});
		} else {
			Log.d("Activty is null : cannot add marker");
		}
	}

	/**
	 * Get the marker associated with the given POI
	 * 
	 * @param POI
	 *            the POI for which we want a marker
	 * 
	 * @return the marker associated with the passed POI
	 */
	public Marker getMarkerForPOI(POI POI) {
		return poisMarkerMap.get(POI);
	}

	public POI getPoiForMarker(Marker marker) {
		return markerPoisMap.get(marker);
	}

	public ArrayList<POI> getPois() {
		if (pois == null) {
			pois = new ArrayList<>();
		}
		// Unchecked cast: pois may hold a subtype list, so adding a plain POI through this
		// reference can break callers that hold the typed list.
		return (ArrayList<POI>) pois;
	}

	/**
	 * Center the map on the given location.
	 * 
	 * @param dLat
	 *            The location Latitude.
	 * @param dLong
	 *            The location Longitude.
	 * @param withMonitored
	 *            Does this location need to include the monitored location in screen.
	 * @param pois
	 *            The POIs to center on.
	 */
	public synchronized void centerMapOn(final double dLat, final double dLong, final boolean withMonitored, final ArrayList<? extends POI> pois) {
		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// get the maximum distance to other POIs in mapView
					double maxDistLat = 0;
					double maxDistLong = 0;

					if (pois == null) {
						return;
					}

					// A POI with a zero latitude or zero longitude is ignored for the bounds, so a
					// point on the equator or the prime meridian is not framed.
					for (POI POI : pois) {
						if (POI.degLatitude != 0 && POI.degLongitude != 0) {
							maxDistLat = Math.max(Math.abs(dLat - POI.degLatitude), maxDistLat);
							maxDistLong = Math.max(Math.abs(dLong - POI.degLongitude), maxDistLong);
						}
					}

					// if monitored is also to be viewed
					if (getUser().currentLocation != null && withMonitored) {
						maxDistLat = Math.max(Math.abs(getUser().currentDegLatitude - dLat), maxDistLat);
						maxDistLong = Math.max(Math.abs(getUser().currentDegLongitude - dLong), maxDistLong);
					}

					// The bounds are symmetric around the centre. With a centre at (48.0, 2.0) and
					// a farthest POI at (48.5, 1.0), they span (47.5, 1.0) to (48.5, 3.0). With no
					// usable POI, both corners equal the centre.
					final LatLng southWest = new LatLng(dLat - maxDistLat, dLong - maxDistLong);
					final LatLng northEast = new LatLng(dLat + maxDistLat, dLong + maxDistLong);
					final LatLngBounds bounds = new LatLngBounds(southWest, northEast);
					// Converts the padding from dp to pixels, so 30 dp gives 90 px at density 3.0.
					int padding = (int) (MAP_PADDING * LayoutTools.getDensity(getEIResources()));
					CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
					try {
						getMap().animateCamera(cu);
					} catch (Exception e) {
						Log.e(e);
						// A bounds update can throw before the map view has been laid out. The
						// retry runs 100 ms later on a timer thread and re-posts to the UI thread
						// through the 3-argument overload. That overload uses the current pois
						// field rather than the list passed in, and it keeps retrying for as long
						// as the call fails.
						Timer t = new Timer();
						t.schedule(new TimerTask() {

							@Override
							public void run() {
								centerMapOn(dLat, dLong, withMonitored);
							}
						}, 100);
					}

				}
			});
		}

	}

	/**
	 * Center the map on the given location. Using the current POIs.
	 * 
	 * @param dLat
	 *            The location Latitude.
	 * @param dLong
	 *            The location Longitude.
	 */
	public synchronized void centerMapOn(double dLat, double dLong, boolean withMonitored) {
		// Passes the field, so a later updatePOIs changes what a retry frames.
		centerMapOn(dLat, dLong, withMonitored, pois);
	}

	/**
	 * Removes the passed marker for the refered POI.
	 */
	private void removeMarker(POI pPoi, Marker pMarker) {
		// Removes the marker from the map first, and then drops it from both lookup maps. The POI
		// must have a marker, because get would return null here.
		poisMarkerMap.get(pPoi).remove();
		poisMarkerMap.remove(pPoi);
		markerPoisMap.remove(pMarker);
	}

	/**
	 * Removes the marker associated with the passed POI.
	 *
	 * @param pPoi
	 *            The POI to remove.
	 */
	public void removeMarker(POI pPoi) {
		removeMarker(pPoi, poisMarkerMap.get(pPoi));
	}

	/**
	 * Removes the POI associated with the passed marker.
	 *
	 * @param pMarker0
	 *            The marker to remove.
	 */
	public void removeMarker(Marker pMarker0) {
		// Takes the POI out of markerPoisMap first and then passes it on. The POI must be mapped,
		// or the private overload fails on a null key.
		removeMarker(markerPoisMap.remove(pMarker0), pMarker0);
	}

	/**
	 * Zoom in of one level.
	 */
	public void zoomIn() {
		// abort if Map is not Ready.
		if (!isMapReady()) {
			return;
		}
		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getMap().animateCamera(CameraUpdateFactory.zoomIn());
				}
			});
		}
	}

	/**
	 * Zoom out of one level.
	 */
	public void zoomOut() {
		// abort if Map is not Ready.
		if (!isMapReady()) {
			return;
		}
		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getMap().animateCamera(CameraUpdateFactory.zoomOut());
				}
			});
		}
	}

	/**
	 * Enable or disable Map satellite view.
	 *
	 * @param pDisplaySat
	 *            True to display the satellite view, false for the roads view.
	 */
	public void setSatelliteView(final boolean pDisplaySat) {

		// abort if Map is not Ready.
		if (!isMapReady()) {
			return;
		}
		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getMap().setMapType((pDisplaySat ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL));
				}
			});
		}
	}

	/**
	 * Get the location provider, using the activity context or, if that fails, the application context.
	 * 
	 * @return The location provider.
	 */
	private EILocationProvider getLocationProvider() {
		EILocationProvider locationProvider = null;
		try {
			// getActivity can be null before the fragment is attached. Any exception in this case
			// falls back to the application context.
			locationProvider = EILocationProvider.getInstance(getActivity());
		} catch (Exception ex) {
			Log.e("Unable to retrieve location provider. The fragment may have tried to access Activity context without being already attached. Will use app context instead.");
			locationProvider = EILocationProvider.getInstance(EIApplication.getResourcesContext());
		}
		return locationProvider;
	}

	/**
	 * Get the minimal time in milliseconds to elapse between two location update. Default is 5 seconds.
	 * 
	 * @return 5 seconds.
	 */
	public long getMinTimeBetweenUpdate() {
		return DEFAULT_MIN_TIME_UPDATE;
	}

	/**
	 * Get the minimal distance in meters to elapse between two location update. Default is 30 meters.
	 * 
	 * @return 30 meters.
	 */
	public float getMinDistanceBetweenUpdate() {
		return DEFAULT_MIN_DISTANCE_UPDATE;
	}


	/**
	 * Get the user object. Usually this is the static {@link POIUser} singleton object used in the whole application.
	 * 
	 * @return The {@link POIUser} singleton object (not null).
	 */
	public POIUser getUser() {
		return POIUtils.getUserInstance();
	}

	/**
	 * Force POI display refresh. To be called by subclass upon requested only.
	 */
	public void refreshPOIDisplay() {

		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// reset the maps associating markers and POIs.
					markerPoisMap = new HashMap<>();
					poisMarkerMap = new HashMap<>();

					if (pois == null) {
						return;
					}

					if (isMapReady()) {
						getMap().clear();
					}
					for (POI POI : pois) {
						// Each addMarker call posts another runnable, so markers appear after this
						// one finishes. Nothing is drawn if the map is not ready at that point.
						addMarker(POI, null);
					}

				}
			});
		}
	}

	/**
	 * Replace the existing POIs list with the POIs passed in parameters, redraw the markers and center the map on the first POI. Clears the map if the new list is null or empty.
	 *
	 * @param pNewPOIs0
	 *            The new list of POIs to use instead of previously set one.
	 * @param userJustPressedButton
	 *            Indicates whether the list has been updated by the user (e.g : by pressing a button "refresh") rather than automaticly (e.g : after scroll).
	 */
	public synchronized void updatePOIs(final ArrayList<? extends POI> pNewPOIs0, final boolean userJustPressedButton) {

		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The field is replaced even with null or empty, so onLocationChanged will
					// request POIs again on the next accurate fix.
					pois = pNewPOIs0;
					if (pNewPOIs0 == null || pNewPOIs0.isEmpty()) {
						if (isMapReady()) {
							getMap().clear();
						}
						return;
					}
					// redraw the markers.
					refreshPOIDisplay();
					// update the POIs in POIUtils before centering the map
					POIUtils.updatePOIs(pNewPOIs0);
					if (userJustPressedButton) {
						POIUtils.updateAndInitializeFromScratch();
					}
					// The map is centred on the first POI. The user position is included in the
					// framing only when the update was user triggered.
					centerMapOn(pNewPOIs0.get(0).degLatitude, pNewPOIs0.get(0).degLongitude, userJustPressedButton);
				}
			});
		}

	}

	/**
	 * Parse data to customize marker.
	 * 
	 * @param POI
	 *            The POI to parse
	 * @return The {@link MarkerOptions} to use the parse POI to build the marker.
	 */
	public MarkerOptions markerOption(POI POI, Bitmap customMarker) {
		MarkerOptions options = new MarkerOptions().title(POI.description);
		if (POI.subDescription != null) {
			options.snippet(POI.subDescription);
		}

		options.position(new LatLng(POI.degLatitude, POI.degLongitude));

		int mapIcon = getMapIcon(POI);
		// A non-zero resource id wins. Otherwise the dynamic bitmap overrides the custom marker
		// passed in, and if both are null the platform's default marker is kept.
		if (mapIcon != DEFAULT_ICON) {
			options.icon(BitmapDescriptorFactory.fromResource(mapIcon));
		} else {
			Bitmap bitmapIcon = getBitmapIcon(POI);
			if (bitmapIcon != null) {
				customMarker =  bitmapIcon;
			}
			if (customMarker != null) {
				options.icon(BitmapDescriptorFactory.fromBitmap(customMarker));
			}
		}


		return options;
	}

	/**
	 * Can be overriden to specify additional actions when a POI's marker has been clicked.
	 * 
	 * @param POI
	 */
	public void poiWasClicked(POI POI) {
		// nothing.
	}

	/**
	 * Can be overridden to specify whether the fragment should register to the location service in onResume().
	 * 
	 * @see #onResume()
	 * @return True to register to the location service within onResume().
	 */
	public boolean registerToLocationServiceOnResume() {
		return true;
	}

	/**
	 * Update the currently displayed marker to new provided icon.
	 * 
	 * @param POI
	 *            The POI for which to update marker.
	 */
	public void refreshMarker(final POI POI) {}

	// /////////////////////////////////////////////////////////////////////////
	// Default Implementation
	// ///////////////////////////////////////////////////////////////////////

	@CallSuper
	@Override
	public void onLocationChanged(Location location) {
		// Fixes without accuracy are ignored entirely, including for the user position.
		if (location.hasAccuracy()) {
			POIUtils.updateUserLocation(location);
			if (isMapReady()) {
				getMap().setMyLocationEnabled(true);
			}
			// Requests POIs only while none are held, with the request always marked as user
			// triggered.
			if (pois == null || pois.isEmpty()) {
				poisRequested(location, true);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public boolean onMarkerClick(final Marker pMarker) {

		Log.d("marker click " + pMarker);
		if (getEIActivity() != null) {
			getEIActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					POI clickedPOI = markerPoisMap.get(pMarker);
					// Assumes pois is non-null and the marker belongs to a known POI; clicks on
					// unmapped markers would fail here. Only one POI keeps its balloon selected at
					// a time.
					for (POI selectedPOI : pois) {
						if (selectedPOI.isBalloonSelected) {
							selectedPOI.isBalloonSelected = false;
							refreshMarker(selectedPOI);
						}
					}
					clickedPOI.isBalloonSelected = true;
					refreshMarker(clickedPOI);
					poiWasClicked(clickedPOI);
				}
			});

		}

		// Returning false lets the map run its default click behaviour, such as showing the info
		// window.
		return false;
	}

	@Override
	public void onMapLongClick(final LatLng pCoord) {
		// An empty provider name marks a location built from a map coordinate rather than a real
		// fix.
		Location l = new Location("");
		l.setLatitude(pCoord.latitude);
		l.setLongitude(pCoord.longitude);
		longPressAtLocation(l);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Life cycle extension.
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Get the current google map reference if available. Use {@link #isMapReady()} to check whether it will be safe to call this method or not.
	 * 
	 * @return The current google map reference, or null it it is not ready yet. I.e. it is not aware of map loading events.
	 */
	@Nullable
	public GoogleMap getMap() {
		return googleMap;
	}

	/**
	 * Check whether the {@link GoogleMap} component has been obtained.
	 * 
	 * @return True if the {@link #googleMap} field is not null, false else.
	 */
	public boolean isMapReady() {
		return googleMap != null;
	}

	@Nullable
	public UiSettings getUISettings() {
		if (!isMapReady()) {
			return null;
		}
		return getMap().getUiSettings();
	}

	public MapView getMapView() {
		return mapView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mapViewHolder != null && mapView != null) {
			mapViewHolder.requestTransparentRegion(mapView);
		} else if (mapViewHolder != null) {
			mapViewHolder.requestTransparentRegion(mapViewHolder);
		}
	}

	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
		return mapViewHolder;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// The MapView is kept across view recreation so map state survives. It only needs to be
		// detached from its old parent before being added to the new holder.
		if (getMapView() == null) {
			// build camera position to use
			GoogleMapOptions options = new GoogleMapOptions().camera(getOriginalCameraPosition());
			mapView = new MapView(getEIResourcesContext(), options);
			mapView.getMapAsync(this);
			// The saved map state is stored under its own key by onSaveInstanceState and restored
			// here.
			Bundle mapStateBundle = savedInstanceState != null ? savedInstanceState.getBundle(MAP_INSTANCE_STATE) : null;
			mapView.onCreate(mapStateBundle);
			MapsInitializer.initialize(getActivity());
		} else {
			// detach the existing mapView from its previous parent
			if (mapView.getParent() != null) {
				((ViewGroup) mapView.getParent()).removeView(mapView);
			}
		}

		View v = inflater.inflate(getMapLayout(), container, false);
		// The map layout must contain a ViewGroup with id holder_VG, or the next calls fail.
		mapViewHolder = (ViewGroup) v.findViewById(R.id.holder_VG);

		mapViewHolder.requestTransparentRegion(mapView);

		mapViewHolder.addView(mapView);


		// transparent layer over the map
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		ViewGroup.LayoutParams flParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mapViewHolder.addView(fl, flParams);

		return v;
	}

	@CallSuper
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (getMapView() != null) {
			Bundle mapStateBundle = new Bundle();
			getMapView().onSaveInstanceState(mapStateBundle);
			outState.putBundle(MAP_INSTANCE_STATE, mapStateBundle);
		}
		super.onSaveInstanceState(outState);

	}

	@CallSuper
	@Override
	public void onResume() {
		if (registerToLocationServiceOnResume()) {
			// Registration must stay paired with removeObserver in onPause, which always runs
			// whatever this flag says.
			getLocationProvider().addObserver(this, getMinTimeBetweenUpdate(), getMinDistanceBetweenUpdate());
		}
		if (getMapView() != null) {
			getMapView().onResume();
		}
		super.onResume();
	}

	@CallSuper
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getMapView() != null) {
			getMapView().onDestroy();
		}
	}

	@CallSuper
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (getMapView() != null) {
			getMapView().onLowMemory();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Listeners are set only once the map exists, and isMapReady turns true from this point.
		this.googleMap = googleMap;
		this.googleMap.setOnMapLongClickListener(this);
		this.googleMap.setOnMarkerClickListener(this);
		this.googleMap.setOnInfoWindowClickListener(this);
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.d("info window " + marker);
		// May pass null to the hook when the marker was not added through addMarker.
		POI poi = markerPoisMap.get(marker);
		poiWindowWasClicked(poi);
	}

	@CallSuper
	@Override
	public void onPause() {
		super.onPause();
		getLocationProvider().removeObserver(this);
		if (getMapView() != null) {
			getMapView().onPause();
		}
	}
}
