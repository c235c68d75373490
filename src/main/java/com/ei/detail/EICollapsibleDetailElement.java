package com.ei.detail;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.ei.R;
import com.ei.utils.AnimationUtils;

/**
 * Clase para crear detalles que sea colapsables. La idea real es que quien
 * quiera crear una vista colapsable herede de este objeto y modifique el
 * método getRotationIndicatorViewId
 *
 */
public class EICollapsibleDetailElement extends EIDetailElement{

	/** Indica si el detalle se encuentra expandido o no */
	public boolean expanded = false;
	
	/** El View donde se ponen todos los elementos que van a colapsarse */
	public View holderGroup;
	
	/** Las vista con el indicador de donde rotar */
	public View rotationIndicator;
	
	/** Altura de la vista expandida */
	public Integer originalHeight = 0;
	
	



	public EICollapsibleDetailElement(int layoutId, boolean expanded) {
		this(null, null, layoutId, expanded);
	}

	/**
	 * Constructor del detalle
	 * @param description Etiqueta de la descripción. Si es nula se oculta la etiqueta
	 * @param value Etiqueta del valor. Si es nulo se oculta la etiqueta
	 * @param layoutId El layout correspondiente al elemento
	 * @param expanded Si el elemento inicia expandido o no
	 */
	public EICollapsibleDetailElement(String description, String value, int layoutId, boolean expanded) {
		super(description, value, layoutId);
		this.expanded = expanded;
	}
	
	
	/**
	 * Devuelve la altura con la cual se expande el elemento.
	 */
	public int getExpandedHeight(){
		return originalHeight;
	}
	
	/**
	 * Setea la altura con la cual se expande el elemento.
	 */
	public void setExpandedHeight(int height){
		originalHeight = height;
	}

	/**
	 * Infla el layout del detalle y lo devuelve listo para usar.
	 */
	@Override
	public View inflateAndFillView(LayoutInflater inflater,
			ViewGroup container) {
		View ret = super.inflateAndFillView(inflater, container);
		holderGroup = ret.findViewById(R.id.holder_VG);
		
		/** Obtenemos la flechita indicadora del estado colapsado o expandido */
		if (getRotationIndicatorViewId() != null){
			rotationIndicator = ret.findViewById(getRotationIndicatorViewId());
			rotationIndicator.setVisibility(View.VISIBLE);
		}
		
		// Height is read in the first layout pass because before it the holder has no measured
		// height; expanding before that would animate to 0.
		holderGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removed at once so the measure and the initial snap run only once per inflation,
				// not on every later layout.
				holderGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				// Saved before toggle collapses the holder, since after collapse the measured
				// height would be 0.
				originalHeight = holderGroup.getMeasuredHeight();

				// Applies the starting state with no animation, so a collapsed element never shows
				// open on first draw.
				toggle(expanded, true);
			}
		});
		
		// The base inflate has already run, so these two calls keep the flag and listener for the
		// next inflate; the view inflated here only gets them if a layout or listener attaches
		// them.
		setClickable(true);
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		
		return ret;
	}

	
	/**
	 * Retorna el id de la vista indicadora de rotación. Tiene que ser un elemento hijo del elemento.
	 */
	@Nullable
	public Integer getRotationIndicatorViewId(){
		return null;
	}
	
	/**
	 * Hacer toggle del elemento
	 */
	public void toggle(){
		toggle(!expanded, false);
	}
	
	/**
	 * Hacer toggle del elemento
	 * @param expand Si el elemento debe expandirse o colapsarse
	 * @param instant Si el efecto es instantáneo
	 */
	private void toggle(boolean expand, boolean instant){
		// The state flips before any animation, so a quick second click reverses from the new
		// state.
		expanded = expand;
		
		if (instant){
			if (rotationIndicator != null){
				// Duration 0 puts the arrow straight at its end angle: 180 when expanded, 0 when
				// collapsed.
				ObjectAnimator.ofFloat(
					rotationIndicator,
					"rotation",
					expand?0:180, expand?180:0
				).setDuration(0).start();
			}
			animateScales(expand, true);
		} else {
			if (rotationIndicator != null){
				ObjectAnimator.ofFloat(
						rotationIndicator,
						"rotation",
						expand?0:180, expand?180:0
				).start();
			}
			animateScales(expand, false);
		}
	}
	
	/**
	 * Expande o colapsa la vista
	 * @param expand Si la vista debe expandirse o colapsarse
	 * @param instant Si el efecto es instantáneo
	 */
	private void animateScales(boolean expand, boolean instant){
		// Expanding targets the height saved at first layout; later content changes are not
		// measured again.
		int to = expand?originalHeight:0;
		
		AnimationUtils.animateViewHeight(holderGroup, to, (instant?0L:AnimationUtils.SHORT_DURATION), null);
	}
}
