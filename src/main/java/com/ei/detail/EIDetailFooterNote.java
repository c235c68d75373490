package com.ei.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ei.R;

/**
 * Objeto destinado para ser utilizado como nota al pie de un cierto elemento y
 * definido solo por un string
 *
 */
public class EIDetailFooterNote extends EIDetailElement{
	
	/**
	 * Texto a mostrar en la nota al pie.
	 */
	public String text;

	/** 
	 * Id del layout a inflar
	 */
	public int layoutId;
	
	public View inflatedView;
	
	public String getText() {
		return text;
	}
	
	public EIDetailFooterNote(String text, int layoutId) {
		super(null,null,layoutId);
		this.text = text;
		this.layoutId = layoutId;
	}
	
	/**
	 * Devuelve el View que se inflo.
	 */
	public View getInflatedView() {
		return inflatedView;
	}
	
	/**
	 * Devuelve el layout id del elemento.
	 */
	public int getLayoutId() {
		return layoutId;
	}

	/**
	 * Llena el campo de texto con el texto de la nota al pie
	 */
	public void fillDetail() {
		// Uses text_TV, not the base description id, so footer layouts need that id.
		TextView description = ((TextView)inflatedView.findViewById(getTextViewId()));

		if (description != null){
			description.setText(text);
		}
	}
	
	/**
	 * Devuelve el id de la vista de texto para mostrar el texto del detalle.
	 */
	public int getTextViewId(){
		return R.id.text_TV;
	}

	/**
	 * Infla el layout del detalle y lo devuelve listo para usar.
	 */
	public View inflateAndFillView(LayoutInflater inflater, ViewGroup container) {
		// The base fill is skipped, so background, icon and buttons are never applied.
		inflatedView = inflater.inflate(getLayoutId(), container, false);
		
		fillDetail();
		
		if(onInflateListener!=null) {
			onInflateListener.onElementInflated(this, inflatedView);
		}
		
		return inflatedView;
	}

	
}
