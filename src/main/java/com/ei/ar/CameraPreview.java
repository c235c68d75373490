/*
 * Drives the legacy Camera through the holder callbacks. surfaceCreated opens the camera and binds
 * it to the holder, surfaceChanged sets the display orientation and starts the preview, and
 * surfaceDestroyed or any failure releases it.
 */
package com.ei.ar;

import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ei.controls.fragments.templates.EIARFragment;
import com.ei.utils.Log;

/**
 * Camera preview on the legacy camera API, for the devices older than Lollipop.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends AbstractCameraPreview {

	public Camera camera;

	public CameraPreview(EIARFragment arFragment) {
		super(arFragment);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// A null from Camera.open, when no back camera exists, fails on the next line and also
			// lands in the catch.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e(e);
			releaseCamera();
			arFragment.showDefaultErrorDialog(arFragment.getCameraErrorString());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		// The back camera is mounted in landscape: turn the picture with the screen.
		int rotation = arFragment.getEIActivity().getWindowManager().getDefaultDisplay().getRotation();
		// Equals (90 − display rotation in degrees) mod 360: ROTATION_0 gives 90, ROTATION_90
		// gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180.
		int degrees = rotation == Surface.ROTATION_90 ? 0 : rotation == Surface.ROTATION_180 ? 270 : rotation == Surface.ROTATION_270 ? 180 : 90;
		camera.setDisplayOrientation(degrees);
		camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
