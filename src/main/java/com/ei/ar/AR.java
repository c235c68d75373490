package com.ei.ar;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ei.compatibility.EIReflect;
import com.ei.controls.fragments.templates.EIARFragment;
import com.ei.location.bo.POI;
import com.ei.location.bo.POIUser;
import com.ei.location.bo.POIUtils;
import com.ei.tools.LayoutTools;
import com.ei.utils.Log;

import java.util.ArrayList;

/**
 * The Class AR.
 */
public class AR {

	/** The allow focused poi. */
	public boolean allowFocusedPOI = false;

	/** The allow inclination. */
	public boolean allowInclination = true;

	/** The allow3 d effect. */
	public boolean allow3DEffect = true;

	/** The angle average iteration. */
	public int angleAverager=0;

	/** The angle from north. */
	public int angleFromNorth=0;

	/** The camera angle of view, in degrees. */
	public int cameraAngle=50;

	/** The above. */
	public boolean above = true;

	/** The average iteration. */
	public int averager=0;

	public AbstractCameraPreview cameraView;

	/** The can compute display. */
	public boolean canComputeDisplay = false;

	/** The current activity view. */
	public View currentActivityView;

	/** The density. */
	public final float density;

	/** The display. */
	public final Display display;

	/** The divPI. */
	public final double divPI = 17453292519943295E-18D;

	/**
	 * The pending averaged angle and inclination.
	 */
	public int futureAngle, futureInclination;

	/** The half height. */
	public int halfHeight=0;

	/** The half hidth. */
	public int halfWidth=0;

	/** The height. */
	public int height = 0;

	/** The inclination. */
	public int inclination=0;

	/** The inclination average iteration. */
	public int inclinationAverager=0;

	/** The is a poi locked. */
	public boolean isAPoiLocked = false;

	/** The is displaying arrow. */
	public boolean isDisplayingArrow=false;

	/** The is localised. */
	public boolean isLocalised = true;

	public ARListener listener;

	/** The localisation accuracy. */
	public int localisationAccuracy;

	/** The location accuracy threshold. */
	public int locationAccuracyThreshold = 100;

	/** The main handler. */
	public final Handler mainHandler;

	/** The max radius. */
	public int maxRadius = 10000;

	/** The number of interations of average. */
	public final int numberOfAverageIteration = 4;

	/** The one angle value skipped. */
	public boolean oneAngleValueSkipped = false;

	/** The one inclination value skipped. */
	public boolean oneInclinationValueSkipped = false;

	public SurfacePOI surface;

	/** The pois. */
	public ArrayList<? extends POI> pois = new ArrayList<POI>();

	/** The radar. */
	public Radar radar = null;

	/** The radius. */
	public int radius = 3000;

	/**
	 * The refresh time.
	 */
	public int refreshTime=80;

	/** The refresh thread. */
	public Thread refresh;

	/** The tan aov. */
	public final double tanAOV;

	/** The unlock notification. */
	public final String unlockNotification;

	/** The update poi layout. */
	public final Runnable updatePOILayout;

	/** The user. */
	public POIUser user = null;

	/** The user already warned for low fps. */
	public boolean userAlreadyWarned = false;

	/** The width. */
	public int width = 0;

	/** The focused poi */
	public POI focusedPOI = null;

	public final EIARFragment fragment;

	/**
	 * Instantiates a new aR.
	 *
	 * @param fragment
	 *                 the AR fragment
	 * @param listener
	 * @param user
	 * @param allow3DEffect
	 */
	public AR(final EIARFragment fragment, final ARListener listener, final POIUser user, final boolean allow3DEffect) {
		super();
		// Posted to the main handler from initializePOI so GUI creation for the POIs runs on the
		// UI thread.
		this.updatePOILayout = new Runnable() {
			@Override
			public void run() {
				for (final POI point : AR.this.pois)
					AR.this.addPOIToDisplay(point);
				try {
					AR.this.updateDataLocation();
				} catch (final Exception e) {
					Log.v("Unable to update POI data location.");
				}
			}
		};
		this.fragment = fragment;
		this.listener = listener;
		this.user=user;
		this.allow3DEffect=allow3DEffect;
		this.unlockNotification = fragment.getUnlockString();
		this.density = fragment.getEIResources().getDisplayMetrics().density;
		this.mainHandler = new Handler();

		this.display = fragment.getEIActivity().getWindowManager().getDefaultDisplay();
		this.width = display.getWidth();
		this.height = display.getHeight();
		// The display is handled in landscape, so width is always the longer side; the status bar
		// is then taken off the shorter one.
		if (this.height > this.width) {
			final int TheShorterWidth = this.width;
			this.width = this.height;
			this.height = TheShorterWidth;
		}
		this.height -= LayoutTools.getStatusBarHeightInPx(fragment.getEIActivity());

		this.halfWidth=this.width/2;
		this.halfHeight=this.height/2;

		// cameraAngle/2 is integer division before the degree-to-radian factor: 50 gives 25
		// degrees, so tanAOV is about 0.466.
		this.tanAOV = Math.tan(cameraAngle/2 * divPI);
		radar = new Radar(fragment, user, pois, radius);
	}

	/**
	 * Adds the POI to display.
	 *
	 * @param poi the poi
	 */
	private void addPOIToDisplay(final POI poi) {
		poi.createGUI(this.fragment);
		poi.displayer.updateLayoutForDistance();
	}

	/**
	 * Compute display.
	 */
	private void computeDisplay() {
		// Rotates user and POI coordinates by the heading so the rotated Y axis points where the
		// camera faces.
		final double angle = Math.toRadians(angleFromNorth);
		final double cos = Math.cos(angle);
		final double sin = Math.sin(angle);
		final int userX = (int)((user.currentLocationX*cos)-(user.currentLocationY*sin));
		final int userY = (int)((user.currentLocationX*sin)+(user.currentLocationY*cos));

		// screenX starts at 1, so only a POI with screenX below 1 (inside the field of view) can
		// become the nearest-to-centre candidate.
		double minAngle = 1;
		POI poiToUse = null;
		for (final POI poi : pois) {
			// POIs at or beyond the radius are hidden and skipped for focus.
			if (poi.distance >= this.radius)
				poi.isDisplayable=false;
			else {
				computeHorizontalDisplay(poi, userX, cos, sin);
				final int poiY = (int) ((poi.projectedX*sin)+(poi.projectedY*cos));
				// 0: ahead of the user, 1: behind
				if (poiY > userY)
					poi.beforeOrBehind = 0;
				else
					poi.beforeOrBehind = 1;
				computeVerticalDisplay(poi);

				// Only POIs ahead of the user are displayable; those behind are shown by the
				// arrow.
				if (poi.beforeOrBehind == 0)
						poi.isDisplayable = true;
				else
					poi.isDisplayable = false;

				if (poi.isDisplayable && minAngle > poi.screenX) {
					minAngle = poi.screenX;
					poiToUse = poi;
				}
			}
		}

		// A locked POI keeps focus until updatePOIs clears the lock.
		if (!isAPoiLocked && poiToUse!=null) {
			focusedPOI = poiToUse;
			if (radar != null) {
				radar.updateFocusedPOI(poiToUse);
			}
		}

		// With no candidate and nothing focused yet, the last POI becomes the focus so the arrow
		// has a target.
		if (focusedPOI == null && !pois.isEmpty())
			focusedPOI = pois.get(pois.size() - 1);
	}

	/**
	 * Compute horizontal display.
	 *
	 * @param poi the POI to project.
	 * @param userInPixelFromLeft the user location in pixel from left in the map.
	 * @param cos the cos
	 * @param sin the sin
	 */
	private void computeHorizontalDisplay(final POI poi,final int userInPixelFromLeft,final double cos,final double sin) {
		final int poiX=(int)((poi.projectedX*cos)-(poi.projectedY*sin));
		final int distanceFromUser = Math.abs(poiX - userInPixelFromLeft);
		// distanceFromCam is the other side of a right triangle whose hypotenuse is poi.distance;
		// if distanceFromUser exceeds it, sqrt returns NaN.
		final double distanceFromCam = Math.sqrt((poi.distance*poi.distance)-(distanceFromUser*distanceFromUser));
		// screenX is the sideways offset as a fraction of the half-field of view at that depth: 0
		// is screen centre, 1 is the screen edge.
		poi.screenX = distanceFromUser / (tanAOV * distanceFromCam);
		// 1: on the right, 0: on the left
		if (poiX>userInPixelFromLeft)
			poi.leftOrRight = 1;
		else
			poi.leftOrRight = 0;
	}

	/**
	 * computeVerticalDisplay. This method set the inclination of the POI on the ScreenY float.
	 *
	 * @param poi the poi
	 */
	private void computeVerticalDisplay(final POI poi) {
		if (this.allowInclination) {
			// Inclination 90 gives screenY 0 (centre) and 0 gives 2; a negative inclination is
			// also set to 2.
			if (inclination >= 0)
				poi.screenY = (90 - inclination)	/ 45F;
			else
				poi.screenY = 2;
		}
	}

	private void initializePOI(final ArrayList<? extends POI> pois) {
		this.pois = pois;
		int maxDistance = 0;
		for (final POI point : pois) {
			maxDistance=Math.max(maxDistance,point.distance);
			point.ar = this;
		}
		this.mainHandler.post(this.updatePOILayout);
		this.surface.updatePOIs(pois);
	}

	/**
	 * saveAndComputeOrientation.
	 */
	private void saveAndComputeOrientation(final float[] values) {
		// Sums numberOfAverageIteration readings (4) before acting, then applies their mean.
		if (averager < numberOfAverageIteration) {
			// Azimuth is shifted by 90 degrees to fit the landscape orientation; 300 becomes 30.
			int angle = ((int)values[0]+90)%360;
			// Each reading is kept within 180 degrees of the running mean so a batch around north
			// averages correctly.
			if (averager > 0) {
				final int mean = angleAverager/averager;
				if (angle - mean > 180)
					angle -= 360;
				else if (angle - mean < -180)
					angle += 360;
			}
			angleAverager+=angle;
			inclinationAverager += (int)values[2];
			averager++;
		} else {
			averager=0;
			// inclination
			futureInclination=inclinationAverager/numberOfAverageIteration;

			// Every other averaged result is dropped when it differs by at most 90 degrees, so the
			// value changes at most on every second batch.
			if (Math.abs(futureInclination - inclination) <= 90 && !oneInclinationValueSkipped)
				oneInclinationValueSkipped=true;
			else {
				oneInclinationValueSkipped=false;
				// Changes under 4 degrees of inclination (3 of heading) are ignored to stop jitter
				// from redrawing.
				if (Math.abs(futureInclination - inclination) >= 4) {
					inclination = futureInclination;
					canComputeDisplay = true;
				}
				futureInclination = 0;
			}

			// angleFromNorth in degree
			futureAngle=((angleAverager/numberOfAverageIteration)%360+360)%360;

			if (Math.abs(futureAngle - angleFromNorth) <= 90 && !oneAngleValueSkipped)
				oneAngleValueSkipped=true;
			else {
				oneAngleValueSkipped=false;
				if (Math.abs(futureAngle - angleFromNorth) >= 3) {
					canComputeDisplay = true;
					angleFromNorth = futureAngle;
					if (radar != null)
						radar.anglefromNorth= futureAngle;
				}
				futureAngle = 0;
			}

			angleAverager =0;
			inclinationAverager =0;
		}

		if (canComputeDisplay) {
			canComputeDisplay = false;
			computeDisplay();
		}
	}

	/**
	 * updateDataLocation.
	 */
	private void updateDataLocation() {
		try {
			for (final POI poi : this.pois)
				poi.displayer.updateLayoutForDistance();
			computeDisplay();
		} catch (final Exception e) {
			Log.e(e);
		}
	}

	/**
	 * Update the x position of the element to display on screen.
	 *
	 * @param poi the poi
	 * @return int: number of pixels
	 */
	public int computeHorizontalPosition(final POI poi) {
		// screenX 0.5 at width 1920 (halfWidth 960) gives 480 on the left or 1440 on the right.
		return (int)((poi.leftOrRight==0)
				?(this.halfWidth-poi.screenX*this.halfWidth)
				:(this.halfWidth+poi.screenX*this.halfWidth));
	}

	/**
	 * Update the y position of the element to display on screen.
	 *
	 * @param poi the poi
	 * @return int: number of pixels
	 */
	public int computeVerticalPosition(final POI poi) {
		// The accelerometer sign in onSensorChanged picks which side of the vertical centre the
		// POI is drawn on.
		return this.allowInclination
				?(((this.above)
						?((int)(this.halfHeight+this.halfHeight*poi.screenY))
						:((int)(this.halfHeight-this.halfHeight*poi.screenY))))
				:this.halfHeight
				;
	}

	public void doRadar() {
		if (!radar.sonarEnable)
			radar.enableSonar();
	}

	public void lockNotification(final POI mainPoi) {
		Toast.makeText(this.fragment.getEIActivity(),
				mainPoi.getLockText(this.fragment.getEIActivity()),
				Toast.LENGTH_LONG).show();
	}

	public void lockPoi(final POI aPOI) {
		if (this.radar != null)
			this.radar.focusedPOI = aPOI;
		focusedPOI = aPOI;
		isAPoiLocked = true;
		lockNotification(aPOI);
	}

	public void onLocationChanged(final Location location) {
		// Readings without an accuracy are ignored entirely.
		if (location.hasAccuracy()) {
			localisationAccuracy = (int)location.getAccuracy();
			POIUtils.updateUserLocation(location);
			surface.updatePOIs(pois);
			radar.updatePOIs(pois);
			Log.d("Received location accuracy = " + localisationAccuracy);
			// onARLocalised fires only on the change from not localised to localised, not on every
			// good fix.
			if (localisationAccuracy <= locationAccuracyThreshold) {
				Log.d("Accuracy is good.");
				if (!isLocalised) {
					listener.onARLocalised();
					isLocalised = true;
				}
				if (pois != null && pois.isEmpty() == false)
					updateDataLocation();
			} else {
				Log.d("Accuracy is bad.");
				isLocalised = false;
			}
		}
	}

	public void onLowFPS() {
		if (!this.userAlreadyWarned) {
			fragment.onLowFPS();
			userAlreadyWarned = true;
		}
	}

	/**
	 * Must be paired with onResume, which saved currentActivityView; the saved view is put back as
	 * the content view.
	 */
	public void onPause(final EIARFragment fragment) {
		surface.onPause();
		//Close the camera
		if (cameraView != null)
			cameraView.releaseCamera();
		//Restore the activity's previous view
		fragment.getEIActivity().setContentView(this.currentActivityView);
	}

	public void onResume(final EIARFragment fragment) {
		//Create the surface on top of the view
		currentActivityView = ((ViewGroup)fragment.getEIActivity().getView()).getChildAt(0);
		surface = new SurfacePOI(fragment, this);
		// The POI surface is a media overlay above the camera preview; the preview is not, so the
		// drawn POIs stay on top.
		EIReflect.setZOrderMediaOverlay(true, surface);

		//Create our Preview view and set it as the content of our activity.
		if (Build.VERSION.SDK_INT < 21)
			cameraView = new CameraPreview(fragment);
		else
			cameraView = new Camera2Preview(fragment);
		//This is extremely important so that the canvas draw buttons ONLY where one expects them to be
		EIReflect.setZOrderMediaOverlay(false, cameraView);

		fragment.getEIActivity().setContentView(cameraView);
		fragment.getEIActivity().addContentView(surface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		surface.setKeepScreenOn(true);
	}

	public void onSensorChanged(final SensorEvent sensor) {
		if (sensor.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			saveAndComputeOrientation(sensor.values);
		} else if (sensor.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if (sensor.values[2] > 0.0F)
				above = false;
			else
				above = true;
		}
	}

	public void unlockNotification() {
		Toast.makeText(this.fragment.getEIActivity(), this.unlockNotification, Toast.LENGTH_LONG).show();
	}

	public void updatePOIs(final ArrayList<? extends POI> pois) {
		// A new POI list always clears any lock, since the locked POI may no longer be in it.
		isAPoiLocked = false;
		initializePOI(pois);
		if (radar != null)
			radar.pois = pois;
	}
}
