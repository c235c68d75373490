/*
 * Shows one image in a detail, taken from a bitmap, a drawable or a resource id. The layout may
 * also hold loading and error views. Inflation finds these views and calls onImageUpdated, which
 * shows the first source that is set; with no source it shows the loading view. The update methods
 * clear the previous source, recycling an old bitmap, then redraw. onUpdateSuccess and
 * onUpdateError switch between the image and the error view once the caller knows the outcome.
 */
package com.ei.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ei.R;

public class EIDetailImage extends EIDetailElement {
	
	public Bitmap bitmap = null;
	
	/**
	 * -1 means no resource id; onImageUpdated and cleanImageReferences both rely on that value.
	 */
	public int drawableId = -1;
	public Drawable drawable = null;
	
	public ImageView imageView = null;
	
	public ViewGroup loadingVG = null;
	public ViewGroup errorVG = null;
	
	public int layoutId;
	
	public View inflatedView;
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}
	
	public int getDrawableId() {
		return drawableId;
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	@Override
	public View getInflatedView() {
		return inflatedView;
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	
	@Override
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public EIDetailImage(Bitmap bitmap, int layoutId) {
		super(null, null, layoutId);
		this.bitmap = bitmap;
		this.layoutId = layoutId;
	}
	
	public EIDetailImage(int drawableId, int layoutId) {
		super(null, null, layoutId);
		this.drawableId = drawableId;
		this.layoutId = layoutId;
	}
	
	public EIDetailImage(Drawable drawable, int layoutId) {
		super(null, null, layoutId);
		this.drawable = drawable;
		this.layoutId = layoutId;
	}
	
	public EIDetailImage(int layoutId) {
		super(null, null, layoutId);
		this.layoutId = layoutId;
	}
	
	@Override
	public View inflateAndFillView(LayoutInflater inflater, ViewGroup container) {
		inflatedView = inflater.inflate(getLayoutId(), container, false);
		
		imageView = (ImageView) inflatedView.findViewById(R.id.image_IV);
		
		loadingVG = (ViewGroup) inflatedView.findViewById(R.id.loading_VG);
		errorVG = (ViewGroup) inflatedView.findViewById(R.id.error_VG);
		
		onImageUpdated();
		
		if(onInflateListener!=null) {
			onInflateListener.onElementInflated(this, inflatedView);
		}
		
		return inflatedView;
	}

	/**
	 * Hides the image and loading views and shows the error view. It needs imageView, so it must
	 * run after inflation.
	 */
	public void onUpdateError() {
		hideloadingVG();
		showErrorVG();
		imageView.setVisibility(View.GONE);
	}
	
	public void onUpdateSuccess() {
		hideloadingVG();
		hideErrorVG();
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing before inflation, since imageView is still null. When the same bitmap is passed
	 * again, the field is cleared first, so cleanImageReferences does not recycle the bitmap that
	 * is about to be shown.
	 */
	public void updateBitmap(Bitmap bitmap) {
		if(imageView!=null) {
			if(bitmap==this.bitmap) {
				this.bitmap = null;
			}
			cleanImageReferences();
			this.bitmap = bitmap;
			onImageUpdated();
		}
	}
	
	/**
	 * Needs imageView through onImageUpdated, so call it only after inflateAndFillView.
	 */
	public void updateDrawable(Drawable drawable) {
		cleanImageReferences();
		
		this.drawable = drawable;
		onImageUpdated();
		
	}
	
	public void updateDrawableId(int drawableId) {
		cleanImageReferences();
		
		this.drawableId = drawableId;
		onImageUpdated();
		
	}

	/**
	 * Sources are tried in the order bitmap, drawable, drawableId. For example, with both a bitmap
	 * and a drawableId set, only the bitmap is shown.
	 */
	private void onImageUpdated() {
		hideErrorVG();
		
		boolean wasUpdated = false;
		
		if(bitmap!=null) {
			imageView.setImageBitmap(bitmap);
			wasUpdated = true;
		} else if(drawable!=null) {
			imageView.setImageDrawable(drawable);
			wasUpdated = true;
		} else if(drawableId!=-1) {
			imageView.setImageResource(drawableId);
			wasUpdated = true;
		}
		
		if(wasUpdated) {
			imageView.setVisibility(View.VISIBLE);
			hideloadingVG();
		} else {
			// With no source, the image view is still made visible, and the loading view is shown
			// until an update supplies an image.
			imageView.setVisibility(View.VISIBLE);
			showLoadingVG();
		}
	}
	
	/**
	 * Recycles the bitmap before dropping it, so any other holder of that Bitmap can no longer
	 * draw it.
	 */
	private void cleanImageReferences() {
		if(bitmap!=null) {
			bitmap.recycle();
			bitmap = null;
		}
		drawable = null;
		drawableId = -1;
	}
	
	private void showLoadingVG() {
		if(loadingVG!=null) {
			loadingVG.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideloadingVG() {
		if(loadingVG!=null) {
			loadingVG.setVisibility(View.GONE);
		}
	}
	
	private void hideErrorVG() {
		if(errorVG!=null) {
			errorVG.setVisibility(View.GONE);
		}
	}
	
	private void showErrorVG() {
		if(errorVG!=null) {
			errorVG.setVisibility(View.VISIBLE);
		}
	}
}
