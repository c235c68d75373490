/*
 * An abstract row view that inflates a layout into itself and keeps direct references to a fixed
 * set of child widgets so subclasses can fill them for one data object. The int constructor calls
 * setContentView, which inflates the resource and looks up each known child by id; subclasses then
 * implement fillWithObject to populate those references. The bound object and two divider
 * drawables are only stored and handed back through the accessors, and every field can also be
 * replaced through a setter. Which fields end up non-null depends entirely on which ids the
 * inflated layout contains.
 */
package com.ei.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ei.R;

public  abstract class EITableCellView extends RelativeLayout {


	/**
	 * Public slots for text views named by row position; setContentView assigns all six, and each
	 * stays null if the layout has no matching id.
	 */
	public TextView centerLeftTV,bottomLeftTV,topLeftTV,centerRightTV,bottomRightTV,topRightTV;
	public EiWebView webviewWV;
	public ImageView rightIV,leftIV;
	public ImageButton rightIB,leftIB;
	/**
	 * None of these containers are looked up by setContentView, so they remain null unless a
	 * caller assigns them through the setters.
	 */
	public LinearLayout mainLL,holderLL,topLL,centerLL,bottomLL;
	/**
	 * Only stored and returned here; setCurrentObject and getCurrentObject are the only code in
	 * this class that touches it.
	 */
	public Object currentObject;
	/**
	 * Both divider drawables start null and are only held for callers through the list divider
	 * accessors.
	 */
	public Drawable dividerDrawable=null;
	public Drawable previousDividerDrawable=null;
	public CompoundButton checkBox;	
	public Drawable disclosureDrawable;
	public SeekBar seekBar;

	public EITableCellView(Context context) {
		super(context);
	}

	/**
	 * Inflation happens inside the constructor, so a subclass override of setContentView would run
	 * before that subclass's own field initializers.
	 */
	public EITableCellView(Context context,int resId){
		super(context);
		setContentView(resId);
	}

	/**
	 * Each concrete cell decides how the given object is written into the inflated child views.
	 */
	public abstract void fillWithObject(Object object);

	public LinearLayout getBottomLL() {
		return bottomLL;
	}

	public TextView getBottomLeftTV() {
		return bottomLeftTV;
	}

	public TextView getBottomRightTV() {
		return bottomRightTV;
	}

	public LinearLayout getCenterLL() {
		return centerLL;
	}

	public TextView getCenterLeftTV() {
		return centerLeftTV;
	}

	public TextView getCenterRightTV() {
		return centerRightTV;
	}

	public CompoundButton getCheckBox() {
		return checkBox;
	}

	public Object getCurrentObject() {
		return currentObject;
	}

	public Drawable getDisclosureDrawable() {
		return disclosureDrawable;
	}

	public LinearLayout getHolderLL() {
		return holderLL;
	}

	public ImageButton getLeftIB() {
		return leftIB;
	}

	public ImageView getLeftIV() {
		return leftIV;
	}

	public Drawable getListDividerDrawable() {
		return dividerDrawable;
	}

	public LinearLayout getMainLL() {
		return mainLL;
	}	

	public Drawable getPreviousListDividerDrawable() {
		return previousDividerDrawable;
	}

	public ImageButton getRightIB() {
		return rightIB;
	}

	public ImageView getRightIV() {
		return rightIV;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public LinearLayout getTopLL() {
		return topLL;
	}

	public TextView getTopLeftTV() {
		return topLeftTV;
	}

	public TextView getTopRightTV() {
		return topRightTV;
	}

	public EiWebView getWebView() {
		return webviewWV;
	}

	public void setBottomLL(LinearLayout bottomLL) {
		this.bottomLL = bottomLL;
	}

	public void setBottomLeftTV(TextView bottomLeftTV) {
		this.bottomLeftTV = bottomLeftTV;
	}

	public void setBottomRightTV(TextView bottomRightTV) {
		this.bottomRightTV = bottomRightTV;
	}

	public void setCenterLL(LinearLayout centerLL) {
		this.centerLL = centerLL;
	}

	public void setCenterLeftTV(TextView centerLeftTV) {
		this.centerLeftTV = centerLeftTV;
	}

	public void setCenterRightTV(TextView centerRightTV) {
		this.centerRightTV = centerRightTV;
	}

	/**
	 * Accepts only a CheckBox, while setContentView may store any CompoundButton found under the
	 * main_CB id.
	 */
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public void setContentView(int resId){
		// Passing this as the root attaches the inflated views as children of the cell, and each
		// call adds another set of children.
		LayoutInflater.from(getContext()).inflate(resId,this);
		
		// findViewById returns null for an id absent from the layout, so callers must check each
		// reference; a view of a different type under one of these ids makes the cast throw
		// ClassCastException.
		topRightTV = (TextView)findViewById(R.id.top_TV_right);
		bottomLeftTV = (TextView)findViewById(R.id.bottom_TV_left);
		centerLeftTV = (TextView)findViewById(R.id.center_TV_left);
		topLeftTV = (TextView)findViewById(R.id.top_TV_left);
		rightIV = (ImageView)findViewById(R.id.main_IV_right);
		bottomRightTV = (TextView)findViewById(R.id.bottom_TV_right);
		leftIB = (ImageButton)findViewById(R.id.main_IB_left);
		centerRightTV = (TextView)findViewById(R.id.center_TV_right);
		rightIB = (ImageButton)findViewById(R.id.main_IB_right);
		leftIV = (ImageView)findViewById(R.id.main_IV_left);
		// Cast to CompoundButton rather than CheckBox so the layout may place any compound button
		// type under this id.
		checkBox = (CompoundButton) findViewById(R.id.main_CB);
		webviewWV = (EiWebView) findViewById(R.id.holder_WV);
		seekBar = (SeekBar) findViewById(R.id.main_SB);
	}

	public void setCurrentObject(Object currentObject) {
		this.currentObject = currentObject;
	}

	public void setDisclosureDrawable(Drawable disclosureDrawable) {
		this.disclosureDrawable = disclosureDrawable;
	}

	public void setHolderLL(LinearLayout holderLL) {
		this.holderLL = holderLL;
	}

	public void setLeftIB(ImageButton leftIB) {
		this.leftIB = leftIB;
	}

	public void setLeftIV(ImageView leftIV) {
		this.leftIV = leftIV;
	}

	public void setListDividerDrawable(Drawable dividerDrawable) {
		this.dividerDrawable = dividerDrawable;
	}	

	public void setMainLL(LinearLayout mainLL) {
		this.mainLL = mainLL;
	}

	public void setPreviousListDividerDrawable(Drawable previousDividerDrawable) {
		this.previousDividerDrawable = previousDividerDrawable;
	}

	public void setRightIB(ImageButton rightIB) {
		this.rightIB = rightIB;
	}

	public void setRightIV(ImageView rightIV) {
		this.rightIV = rightIV;
	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public void setTopLL(LinearLayout topLL) {
		this.topLL = topLL;
	}

	public void setTopLeftTV(TextView topLeftTV) {
		this.topLeftTV = topLeftTV;
	}

	public void setTopRightTV(TextView topRightTV) {
		this.topRightTV = topRightTV;
	}
	public void setWebView(EiWebView webView) {
		this.webviewWV = webView;
	}
}
