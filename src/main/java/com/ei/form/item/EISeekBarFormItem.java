/*
 * Wraps a SeekBar as a form item that maps the bar's zero-based progress onto an integer range
 * from min to max, snapped down to whole steps. The item sets itself as the bar's change listener
 * and forwards each event to its own list of seekbar listeners. The first of these recomputes
 * currentSeekbarValue and writes it into the value label. Form listeners then receive the new
 * value, unless the change came from code while ignoreNoneUserUpdate is set. Saving keeps the
 * bar's raw progress, and restoring sets that progress back on the bar.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ei.views.EIStateErrorInterface;

import java.util.ArrayList;

public class EISeekBarFormItem extends EIGenericFormItem implements EIWidgetInterface<SeekBar>, EIFormItemEditableInterface, SeekBar.OnSeekBarChangeListener {

	public final SeekBar seekBar;
	public final TextView valueTV;

	/**
	 * Indicates if updates not made by the user should be ignored
	 */
	public boolean ignoreNoneUserUpdate = false;

	/**
	 * Bounds and step in user units; the bar itself runs from 0 to max - min, and
	 * currentSeekbarValue is min plus the stepped offset.
	 */
	public int minSeekbarValue;
	public int maxSeekbarValue;
	public int stepSeekbarValue;
	public int currentSeekbarValue;

	/**
	 * Called in list order, so listeners added after the constructor's values updater see
	 * currentSeekbarValue already updated.
	 */
	public ArrayList<SeekBar.OnSeekBarChangeListener> seekBarListeners = new ArrayList<SeekBar.OnSeekBarChangeListener>();

	/**
	 * Takes max before min, while resetMinMaxStep takes min before max; seekBar must be assigned
	 * before that call, because it sets the bar's maximum.
	 */
	public EISeekBarFormItem( SeekBar w, TextView title, TextView valueTV, View rootView, int max, int min, int step ) {
		super(rootView, title);
		seekBar = w;
		resetMinMaxStep(min, max, step);
		this.valueTV = valueTV;
		valueTV.setText(String.valueOf(getMinSeekbarValue()));
		addSeekBarListener(new EISeekBarValuesUpdater());
		seekBar.setOnSeekBarChangeListener(this);
	}

	public int getCurrentSeekbarValue() {
		return currentSeekbarValue;
	}

	public int getMaxSeekbarValue() {
		return maxSeekbarValue;
	}

	public int getMinSeekbarValue() {
		return minSeekbarValue;
	}

	@Override
	public Object getObject() {
		return getWidget();
	}

	public int getProgress() {
		return seekBar.getProgress();
	}

	public ArrayList<SeekBar.OnSeekBarChangeListener> getSeekBarListeners() {
		return seekBarListeners;
	}

	/**
	 * Offset from min, rounded down to a whole number of steps by integer division: min 10, step 5
	 * and current 23 give 13 / 5 * 5 = 10. A step of 0 throws ArithmeticException.
	 */
	public int getSeekbarSteppedProgress() {
		final int seekbarAbsoluteValue = getCurrentSeekbarValue() - getMinSeekbarValue();
		final int seekbarStepperAbsoluteValue = getStepSeekbarValue();
		return ((seekbarAbsoluteValue) / seekbarStepperAbsoluteValue) * seekbarStepperAbsoluteValue;
	}

	public int getStepSeekbarValue() {
		return stepSeekbarValue;
	}

	@Override
	public Object getValue() {
		return getCurrentSeekbarValue();
	}

	@Override
	public SeekBar getWidget() {
		return seekBar;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean isInError() {		
		if ( getWidget() instanceof EIStateErrorInterface ) {
			return ((EIStateErrorInterface) getWidget()).isInError();
		}
		return super.isInError();
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
		for ( SeekBar.OnSeekBarChangeListener l : getSeekBarListeners() ) {
			l.onProgressChanged(seekBar, progress, fromUser);
		}
		// Seekbar listeners, and so the label, always update; form listeners skip changes made
		// from code only when ignoreNoneUserUpdate is true.
		if ( fromUser || !ignoreNoneUserUpdate ) {
			for ( EIFormItemListener l : getListeners() ) {
				l.onItemValueChanged( getCurrentSeekbarValue() );
			}
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar ) {
		for ( SeekBar.OnSeekBarChangeListener l : getSeekBarListeners() ) {
			l.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar ) {
		for ( SeekBar.OnSeekBarChangeListener l : getSeekBarListeners() ) {
			l.onStopTrackingTouch(seekBar);
		}
	}

	public void resetMinMaxStep( int min, int max, int step ) {
		setStepSeekbarValue(step);
		
		setMinSeekbarValue(min);
		
		setMaxSeekbarValue(max);
		// The current value is kept if it still fits and otherwise falls back to min; the bar's
		// range becomes max - min, so min 10 and max 50 give progress 0 to 40.
		if ( getCurrentSeekbarValue() < min || getCurrentSeekbarValue() > max ) {
			setCurrentSeekbarValue(min);
		}
		seekBar.setMax(max - min);
	}

	@Override
	public void saveValue() {
		// Stores the progress offset, not currentSeekbarValue; setValueFrom expects this Integer
		// back.
		setRawRestoreValue(getWidget().getProgress());
	}

	public void addSeekBarListener( SeekBar.OnSeekBarChangeListener l ) {
		if ( !getSeekBarListeners().contains(l) ) {
			getSeekBarListeners().add(l);
		}
	}

	public void setCurrentSeekbarValue( int currentSeekbarValue ) {
		this.currentSeekbarValue = currentSeekbarValue;
	}

	public void setIgnoreNoneUserUpdate( boolean ignoreNoneUserUpdate ) {
		this.ignoreNoneUserUpdate = ignoreNoneUserUpdate;
	}

	@Override
	public void setInError( boolean inError ) {
		super.setInError(inError);
		if( getWidget() instanceof EIStateErrorInterface ) {
			((EIStateErrorInterface) getWidget()).setInError(inError);
		}
	}

	public void setMaxSeekbarValue( int maxSeekbarValue ) {
		this.maxSeekbarValue = maxSeekbarValue;
	}

	public void setMinSeekbarValue( int minSeekbarValue ) {
		this.minSeekbarValue = minSeekbarValue;
	}

	public void setProgress( int restoredProgress ) {
		seekBar.setProgress(restoredProgress);
	}

	public void setStepSeekbarValue( int stepSeekbarValue ) {
		this.stepSeekbarValue = stepSeekbarValue;
	}

	@Override
	public void setValueFrom( EIGenericFormItem item ) {
		setProgress((Integer) item.getRawRestoreValue());
	}

	public class EISeekBarValuesUpdater implements SeekBar.OnSeekBarChangeListener {
		private EISeekBarValuesUpdater() {
		}

		@Override
		public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
			// First store the raw position so getSeekbarSteppedProgress can read it, then replace
			// it with the snapped value: min 10, step 5 and progress 13 give 23, then 10 + 10 =
			// 20.
			setCurrentSeekbarValue(progress + getMinSeekbarValue());
			setCurrentSeekbarValue(getSeekbarSteppedProgress() + getMinSeekbarValue());
			valueTV.setText(String.valueOf(getCurrentSeekbarValue()));
		}

		@Override
		public void onStartTrackingTouch( SeekBar seekBar ) {
		}

		@Override
		public void onStopTrackingTouch( SeekBar seekBar ) {
		}
	}
}
