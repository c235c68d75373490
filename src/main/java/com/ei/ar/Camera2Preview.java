/*
 * Streams the first back-facing camera into the holder's surface through camera2. surfaceCreated
 * opens the camera, and onOpened stores the device and calls startPreview. startPreview opens a
 * session on that surface and sets a repeating preview request once the session is configured.
 * Both resources live in fields between these asynchronous callbacks, and every failure releases
 * them through onCameraError before the camera error dialog is shown.
 */
package com.ei.ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.view.SurfaceHolder;

import com.ei.controls.fragments.templates.EIARFragment;
import com.ei.utils.Log;

import java.util.Collections;

/**
 * Camera preview on the camera2 API: the back camera repeats preview frames into this surface.
 */
public class Camera2Preview extends AbstractCameraPreview {

	public CameraDevice cameraDevice;
	public CameraCaptureSession captureSession;

	public Camera2Preview(EIARFragment arFragment) {
		super(arFragment);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
		try {
			String backCameraId = null;
			// Ids are checked in the manager's order and the first back-facing one wins; a null
			// LENS_FACING is skipped, because unboxing it would throw.
			for (String id : manager.getCameraIdList()) {
				Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
				if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
					backCameraId = id;
					break;
				}
			}
			if (backCameraId == null) {
				onCameraError(null);
				return;
			}
			// With a null handler the state callbacks run on the calling thread's looper.
			manager.openCamera(backCameraId, new CameraDevice.StateCallback() {
				@Override
				public void onOpened(CameraDevice camera) {
					// Stored first because startPreview reads cameraDevice.
					cameraDevice = camera;
					startPreview();
				}

				@Override
				public void onDisconnected(CameraDevice camera) {
					camera.close();
					cameraDevice = null;
				}

				@Override
				public void onError(CameraDevice camera, int error) {
					camera.close();
					cameraDevice = null;
					onCameraError(null);
				}
			}, null);
		} catch (CameraAccessException | SecurityException e) {
			// SecurityException covers a missing camera permission, whose lint check is suppressed
			// above.
			onCameraError(e);
		}
	}

	private void startPreview() {
		try {
			final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			// The request's target must be one of the session's outputs, so both use the same
			// holder surface.
			request.addTarget(mHolder.getSurface());
			cameraDevice.createCaptureSession(Collections.singletonList(mHolder.getSurface()), new CameraCaptureSession.StateCallback() {
				@Override
				public void onConfigured(CameraCaptureSession session) {
					captureSession = session;
					try {
						// Frames keep coming until releaseCamera closes the session; no per-frame
						// listener is set.
						session.setRepeatingRequest(request.build(), null, null);
					} catch (CameraAccessException | IllegalStateException e) {
						onCameraError(e);
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session) {
					onCameraError(null);
				}
			}, null);
		} catch (CameraAccessException | IllegalStateException e) {
			onCameraError(e);
		}
	}

	private void onCameraError(Exception e) {
		if (e != null) {
			Log.e(e);
		}
		releaseCamera();
		arFragment.showDefaultErrorDialog(arFragment.getCameraErrorString());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	public void releaseCamera() {
		// Both fields are nulled, so a second call, such as surfaceDestroyed after onCameraError,
		// has nothing left to close.
		if (captureSession != null) {
			captureSession.close();
			captureSession = null;
		}
		if (cameraDevice != null) {
			cameraDevice.close();
			cameraDevice = null;
		}
	}
}
