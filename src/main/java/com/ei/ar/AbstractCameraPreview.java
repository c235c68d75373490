package com.ei.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ei.controls.fragments.templates.EIARFragment;

/**
 * The Class AbstractCameraPreview.
 */
public abstract class AbstractCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Both fields are null only in the layout constructor, which always throws.
	 */
	public final EIARFragment arFragment;
	public final SurfaceHolder mHolder;

	/**
	 * Instantiates a new camera preview.
	 *
	 * @param arFragment
	 *            the AR fragment
	 */
	public AbstractCameraPreview(final EIARFragment arFragment) {
		super(arFragment.getEIActivity());

		this.arFragment = arFragment;

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		this.mHolder = getHolder();
		// Registering this class as the callback ties camera start and stop to the surface's
		// creation and destruction.
		mHolder.addCallback(this);
	}

	/**
	 * Instantiates a new abstract camera preview.
	 * @warning cannot be instantiated in xml layout.
	 * @throws RuntimeException .
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyle the def style
	 */
	public AbstractCameraPreview(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		this.arFragment = null;
		this.mHolder = null;
		throw new RuntimeException("CameraPreview can not be used in xml layouts");
	}

	/**
	 * Called from AR.onPause; subclasses free the camera here so other apps can open it.
	 */
	public abstract void releaseCamera();
}
