/*
 * Models one row of a detail screen and turns it into a view. inflateAndFillView inflates the
 * layout, and fillDetail shows or hides the description, value and icon views. Then the row's
 * buttons and image buttons are inflated into button_holder_VG, and its sub-elements into
 * holder_VG, each through its own inflateAndFillView, so nesting is recursive. The root view is
 * kept in inflatedView, so later setters can update the live view. The OnInflateListener runs
 * last, once the whole tree is built.
 */
package com.ei.detail;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ei.R;

import java.util.ArrayList;

public class EIDetailElement {
	
	public CharSequence description;
	public CharSequence value;
	public Drawable drawable;
	public Object tag;
	/**
	 * Background resource id applied in fillDetail. When it is null, the layout's own background
	 * is kept.
	 */
	public Integer customBackground = null;
	/**
	 * Only when this is true does inflation tag the root view and attach onClickListener. It is
	 * also combined with enabled to decide whether the root is clickable.
	 */
	public boolean isClickable = false;
	/**
	 * Tri-state flag: null means setEnabled was never called, and inflation then leaves the
	 * layout's enabled state alone.
	 */
	public Boolean enabled = null;
	
	public View.OnClickListener onClickListener;
	
	public int layoutId;
	
	/**
	 * Root view from the last inflateAndFillView. It is null before the first inflation, and the
	 * setters check for that null to skip view updates.
	 */
	public View inflatedView;
	
	/**
	 * Rows nested inside this one, inflated into holder_VG. Footer notes among them are always
	 * added after the others, whatever the insertion order.
	 */
	public ArrayList<EIDetailElement> subElements = new ArrayList<EIDetailElement>();
	
	public ArrayList<EIDetailButton> buttons = new ArrayList<EIDetailButton>();

	public ArrayList<EIDetailImageButton> imageButtons = new ArrayList<EIDetailImageButton>();

	public OnInflateListener onInflateListener;
	
	public CharSequence getDescription() {
		return description;
	}

	public CharSequence getValue() {
		return value;
	}
	
	public Drawable getDrawable() {
		return drawable;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * When the row is already inflated, the description view is made visible and given the new
	 * text. A null description then shows empty text instead of hiding the view as fillDetail
	 * does.
	 */
	public void setDescription(CharSequence description) {
		this.description = description;

		if (inflatedView != null){
			TextView textView = ((TextView)inflatedView.findViewById(getTextViewId()));
			
			textView.setVisibility(View.VISIBLE);
			textView.setText(description);
		}
	}

	/**
	 * Same as setDescription, but for the view given by getValueTextViewId.
	 */
	public void setValue(CharSequence value) {
		this.value = value;

		if (inflatedView != null){
			TextView valueTextView = ((TextView)inflatedView.findViewById(getValueTextViewId()));
			
			valueTextView.setVisibility(View.VISIBLE);
			valueTextView.setText(value);
		}
	}
	
	/**
	 * Only stores the drawable. An inflated icon is not refreshed until fillDetail runs again.
	 */
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	public ArrayList<EIDetailElement> getSubElements() {
		return subElements;
	}

	/**
	 * Replaces the list object itself, so later addSubElement calls add to the list passed here.
	 */
	public void setSubElements(ArrayList<EIDetailElement> subElements) {
		this.subElements = subElements;
	}
	
	public void addSubElement(EIDetailElement subElement) {
		subElements.add(subElement);
	}
	
	public void addSubElements(ArrayList<EIDetailElement> subElements) {
		this.subElements.addAll(subElements);
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	
	/**
	 * Subclasses override these id getters to point fillDetail at other views, as the footer note
	 * does with its text view.
	 */
	public int getTextViewId() {
		return R.id.description;
	}

	public int getValueTextViewId() {
		return R.id.value;
	}

	public int getIconImageViewId() {
		return R.id.left_iv;
	}

	public View getInflatedView() {
		return inflatedView;
	}

	
	public boolean isClickable() {
		return isClickable;
	}

	public void setClickable(boolean isClickable) {
		this.isClickable = isClickable;
	}
	

	public ArrayList<EIDetailButton> getButtons() {
		return buttons;
	}
	
	
	public void setButtons(ArrayList<EIDetailButton> buttons) {
		this.buttons = buttons;
	}
	
	public void addButton(EIDetailButton button) {
		this.buttons.add(button);
	}
	
	public void addButtons(ArrayList<EIDetailButton> buttons) {
		this.buttons.addAll(buttons);
	}

	

	/**
	 * @return the imageButtons
	 */
	public ArrayList<EIDetailImageButton> getImageButtons() {
		return imageButtons;
	}

	/**
	 * @param imageButtons the imageButtons to set
	 */
	public synchronized void setImageButtons(ArrayList<EIDetailImageButton> imageButtons) {
		this.imageButtons = imageButtons;
	}
	
	/**
	 * Overload of addButton for image buttons. They go to a separate list, which inflation adds to
	 * the button container after all the text buttons.
	 */
	public void addButton(EIDetailImageButton button) {
		this.imageButtons.add(button);
	}

	public Integer getCustomBackground() {
		return customBackground;
	}

	public void setCustomBackground(Integer customBackground) {
		this.customBackground = customBackground;
	}

	/**
	 * If the row is already inflated, the listener is attached at once, whatever isClickable is.
	 * Otherwise it is attached during inflation, and only when isClickable is true.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		
		if(inflatedView!=null) {
			inflatedView.setTag(this);
			
			inflatedView.setOnClickListener(onClickListener);
		}
		
	}
	
	public EIDetailElement(int layoutId) {
		this.layoutId = layoutId;
	}
	
	public EIDetailElement(CharSequence description, CharSequence value, int layoutId) {
		this.description = description;
		this.value = value;
		this.layoutId = layoutId;
	}
	
	public EIDetailElement(CharSequence description, CharSequence value, int layoutId, Drawable drawable) {
		this.description = description;
		this.value = value;
		this.layoutId = layoutId;
		this.drawable = drawable;
	}

	public EIDetailElement(CharSequence value, int layoutId, Drawable drawable) {
		this.value = value;
		this.layoutId = layoutId;
		this.drawable = drawable;
	}

	public EIDetailElement(CharSequence description, CharSequence value, int layoutId, boolean isClickable) {
		this.description = description;
		this.value = value;
		this.layoutId = layoutId;
		this.isClickable = isClickable;
	}
	
	public EIDetailElement(CharSequence description, CharSequence value, int layoutId, Drawable drawable, boolean isClickable) {
		this.description = description;
		this.value = value;
		this.layoutId = layoutId;
		this.isClickable = isClickable;
		this.drawable = drawable;
	}
	
	/**
	 * Infla el layout del detalle y lo devuelve listo para usar.
	 */
	public View inflateAndFillView (LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false, so the container only supplies layout parameters. The caller adds
		// the view itself, as addSubElementToView does.
		inflatedView = inflater.inflate(getLayoutId(), container, false);
		
		fillDetail();
		
		// A layout without a button_holder_VG shows none of the row's buttons or image buttons.
		ViewGroup buttonContainer = (ViewGroup) inflatedView.findViewById(R.id.button_holder_VG);
		
		if(buttonContainer!=null) {
			for(EIDetailButton button : getButtons()) {
				addSubElementToView(button, inflater, buttonContainer);
			}
			for(EIDetailImageButton button : getImageButtons()) {
				addSubElementToView(button, inflater, buttonContainer);
			}
		}
		
		// A layout without a holder_VG shows none of the sub-elements.
		ViewGroup holderVG = (ViewGroup) inflatedView.findViewById(R.id.holder_VG);
		
		if(holderVG!=null) {
			
			/*Se recorren los sub elementos y se agregan aquellos que no sean de tipo nota al pie*/
			for(EIDetailElement subElement : getSubElements()) {
				// Two passes keep footer notes below every other sub-element. For example,
				// subElements [note, A, B] is added to the view as A, B, note.
				if(!(subElement instanceof EIDetailFooterNote)) {
					addSubElementToView(subElement, inflater, holderVG);
				}
			}
			
			/*Luego se recorren nuevamente y solo se agregan los de tipo nota al pie.
			 * 
			 */
			for(EIDetailElement subElement : getSubElements()) {
				if(subElement instanceof EIDetailFooterNote) {
					addSubElementToView(subElement, inflater, holderVG);
				}
			}
		}
		
		if(isClickable) {
			inflatedView.setTag(this);
			inflatedView.setOnClickListener(onClickListener);
		}
		
		// The row is clickable only when it is both enabled and isClickable. For example, enabled
		// true and isClickable false leaves the row enabled but not clickable.
		if(enabled != null){
			inflatedView.setEnabled(enabled);
			inflatedView.setClickable(enabled && isClickable);
		}
		
		// Called after all buttons and sub-elements are added, so the listener sees the complete
		// view tree.
		if(onInflateListener != null){
			onInflateListener.onElementInflated(this, inflatedView);
		}

		return inflatedView;
	}
	
	/**
	 * Llena los campos de texto con lo que devuelve cada uno de los getters
	 */
	public void fillDetail() {
		// Reads inflatedView, so it must only run after inflation has set it.
		if(customBackground != null) {
			inflatedView.setBackgroundResource(customBackground);
		}
		
		TextView description = ((TextView)inflatedView.findViewById(getTextViewId()));
		TextView value = ((TextView)inflatedView.findViewById(getValueTextViewId()));
		ImageView leftImage = ((ImageView)inflatedView.findViewById(getIconImageViewId()));

		// A layout may omit any of the three views, and a missing one is skipped. A view that is
		// present is hidden when its data is null.
		if (description != null){
			if (this.description != null) {
				description.setVisibility(View.VISIBLE);
				description.setText(this.description);
			} else {
				description.setVisibility(View.GONE);
			}
		}
		
		if (value != null){
			if (this.value != null) {
				value.setVisibility(View.VISIBLE);
				value.setText(this.value);
			} else {
				value.setVisibility(View.GONE);
			}
		}
		
		if (leftImage != null){
			if (drawable != null) {
				leftImage.setVisibility(View.VISIBLE);
				leftImage.setImageDrawable(drawable);
			} else {
				leftImage.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Agrega el view correspondiente de un sub elemento a un container
	 * @param subElement Sub elemento a agregar
	 * @param inflater Inflater
	 * @param container Container
	 */
	private void addSubElementToView(EIDetailElement subElement, LayoutInflater inflater, ViewGroup container) {
		// Each sub-element builds its own view, including its own children, before it is attached
		// here.
		container.addView(subElement.inflateAndFillView(inflater, container));
	}

	public Boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Modifica el estado Habilitado del detalle
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		// Stored even before inflation, so that inflateAndFillView can apply it later.
		this.enabled = enabled;
		
		if(inflatedView != null){
			inflatedView.setEnabled(enabled);
			// en caso de estar habilitado, solo dejar hacer click en caso de que...sea clickable
			inflatedView.setClickable(enabled && isClickable);
		}
	}

	public OnInflateListener getOnInflateListener() {
		return onInflateListener;
	}

	public void setOnInflateListener(OnInflateListener onInflateListener) {
		this.onInflateListener = onInflateListener;
	}

	/**
	 * Interfaz para validar cuando se infla el detalle y poder personalizarlo.<br><br>
	 * Deberemos setearla en el método setOnInflateListener en el detalle correspondiente para asignarla.
	 *
	 */
	public interface OnInflateListener {
		/**
		 * Receives the element and its freshly inflated root view, so callers can adjust views
		 * that the element does not fill itself.
		 */
		void onElementInflated(EIDetailElement detail, View inflatedView);
	}
}
