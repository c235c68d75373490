/*
 * Describes a single text button placed in a detail's button row. It keeps its own text, layout id
 * and click listener, and on inflation fills the button_BT view of its layout. It also tags that
 * view with this element, so a shared listener can tell which element was clicked.
 */
package com.ei.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ei.R;

public class EIDetailButton extends EIDetailElement{
	
	public String text;
	
	public int layoutId;
	
	public View inflatedView;
	
	public View.OnClickListener onClickListener;
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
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
	
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		
		// Before inflation only the field is set, and inflateAndFillView applies it later. After
		// inflation the live button is updated at once, and its tag is set again to this element.
		if(inflatedView!=null) {
			if(inflatedView.findViewById(R.id.button_BT)!=null) {
				((Button)inflatedView.findViewById(R.id.button_BT)).setOnClickListener(onClickListener);
				((Button)inflatedView.findViewById(R.id.button_BT)).setTag(this);
			}
		}
		
	}

	/**
	 * The base constructor gets a null description and value. The layout id is also stored in this
	 * class's own field, which is the one getLayoutId and inflateAndFillView read.
	 */
	public EIDetailButton(String text, int layoutId) {
		super(null,null,layoutId);
		this.text = text;
		this.layoutId = layoutId;
	}

	/**
	 * The field inflatedView hides the base one, so the base setEnabled can't reach the button.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if(inflatedView!=null && inflatedView.findViewById(R.id.button_BT)!=null) {
			inflatedView.findViewById(R.id.button_BT).setEnabled(enabled);
		}
	}

	public View inflateAndFillView(LayoutInflater inflater, ViewGroup container) {
		inflatedView = inflater.inflate(getLayoutId(), container, false);
		
		// The layout must contain a button_BT view, because the button is used without a null
		// check.
		Button button = ((Button)inflatedView.findViewById(R.id.button_BT));
		
		button.setText(text);
		button.setFocusable(true);
		button.setOnClickListener(onClickListener);
		// enabled stays null until setEnabled is called, so a button that was never set keeps the
		// enabled state from its layout.
		if(enabled != null) {
			button.setEnabled(enabled);
		}
		button.setTag(this);
		
		if(onInflateListener!=null) {
			onInflateListener.onElementInflated(this, inflatedView);
		}
		
		return inflatedView;
	}

}
