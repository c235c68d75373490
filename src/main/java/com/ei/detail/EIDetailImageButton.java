/*
 * Describes an image button placed in a detail's button row. It keeps a drawable, layout id and
 * click listener in its own fields, which hide the base ones, and on inflation fills the button_IB
 * view of its layout with them.
 */
package com.ei.detail;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ei.R;

public class EIDetailImageButton extends EIDetailElement{
	
	public Drawable drawable;
	
	public int layoutId;
	
	public View inflatedView;
	
	public View.OnClickListener onClickListener;
	
	@Override
	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	
	@Override
	public View getInflatedView() {
		return inflatedView;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	
	/**
	 * Only stores the listener and does not update an inflated button, so set it before inflation.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * The layout id is stored both in the base and in this class's field, which getLayoutId reads.
	 */
	public EIDetailImageButton(Drawable drawable, int layoutId) {
		super(null,null,layoutId);
		this.drawable = drawable;
		this.layoutId = layoutId;
	}

	/**
	 * The field inflatedView hides the base one, so the base setEnabled can't reach the button.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if(inflatedView!=null && inflatedView.findViewById(R.id.button_IB)!=null) {
			inflatedView.findViewById(R.id.button_IB).setEnabled(enabled);
		}
	}

	public View inflateAndFillView(LayoutInflater inflater, ViewGroup container) {
		inflatedView = inflater.inflate(getLayoutId(), container, false);
		
		// The layout must contain a button_IB view, because the button is used without a null
		// check.
		ImageButton button = ((ImageButton)inflatedView.findViewById(R.id.button_IB));
		
		// Uses this class's drawable through the overridden getDrawable. No tag is set on the
		// button here.
		button.setImageDrawable(getDrawable());
		button.setFocusable(true);
		button.setOnClickListener(onClickListener);
		if(enabled != null) {
			button.setEnabled(enabled);
		}
		
		if(onInflateListener!=null) {
			onInflateListener.onElementInflated(this, inflatedView);
		}
		
		return inflatedView;
	}

}
