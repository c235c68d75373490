/*
 * Turns a TextView into a tappable field that picks a time of day through a dialog and stores it
 * as a Date. A click opens either a fragment time picker, when setTimePickerDialog gave a nonzero
 * dialog id, or the activity's default picker. Both report back to one validate listener. On OK
 * the picked time replaces the stored Date only if it differs, then the date-change listener and
 * the form listeners are told. setDate keeps the field and its label in step, and saving keeps
 * both the label text and the Date.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.TextView;

import com.ei.containers.Date;
import com.ei.controls.fragments.EIFragment;
import com.ei.dialogs.EIDialog;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.form.item.restore.EIDateSaver;
import com.ei.views.EIStateErrorInterface;

import java.util.Calendar;

public class EITimeChooserFormItem extends EIGenericFormItem implements EIWidgetInterface<TextView>, View.OnClickListener, EIFormItemEditableInterface {

	public interface onDateChangeListener {
		public void onDateChange();
	}

	public final TextView textView;

	public EIFragment fragment;
	public String validateLabel;
	public String cancelLabel;
	public int chooserDialogId;
	public Date date;

	/**
	 * When null, setDate uses the hour-minute formatter instead.
	 */
	public String datePattern = null;

	public EITimeChooserFormItem.onDateChangeListener onDateChangeListener;

	public EITimeChooserFormItem(TextView w, TextView title, View rootView) {
		super(rootView, title);
		textView = w;
		textView.setOnClickListener(this);
		// Focusable for keyboard navigation but not in touch mode, so a tap triggers onClick at
		// once instead of first taking focus.
		textView.setFocusable(true);
		textView.setFocusableInTouchMode(false);
	}

	public EITimeChooserFormItem(TextView textView, View rootView) {
		this(textView, null, rootView);
	}

	public String getCancelLabel() {
		return cancelLabel;
	}

	public int getChooserDialogId() {
		return chooserDialogId;
	}

	public Date getDate() {
		return date;
	}

	public String getDatePatern() {
		return datePattern;
	}

	public EIFragment getFragment() {
		return fragment;
	}

	@Override
	public Object getObject() {
		return getDate();
	}

	public EITimeChooserFormItem.onDateChangeListener getOnDateChangeListener() {
		return onDateChangeListener;
	}

	public String getValidateLabel() {
		return validateLabel;
	}

	@Override
	public Object getValue() {
		// Formatted with CLASSIC_WS_DATE_FORMATTER whatever pattern the label uses; null when no
		// date is set.
		return  getDate() != null ? getDate().format(Date.CLASSIC_WS_DATE_FORMATTER) : null;
	}

	@Override
	public TextView getWidget() {
		return textView;
	}

	@Override
	public boolean isEmpty() {
		return date == null;
	}

	@Override
	public boolean isInError() {
		if (getWidget() instanceof EIStateErrorInterface) {
			return ((EIStateErrorInterface) getWidget()).isInError();
		}
		return super.isInError();
	}

	@Override
	public void onClick(View v) {
		EIValidateDialogListener dl = new EIValidateDialogListener() {

			@Override
			public void dialogWasDismissed( EIDialog dialog ) {
			}

			@Override
			public void okWasPressed( EIDialog dialog ) {
				Date originalDate = getDate();
				// Copied through milliseconds so the stored Date is a separate object from the
				// dialog's.
				Date date = new Date(dialog.getDate().getTimeInMillis());
				// Choosing the same time again changes nothing and notifies no one.
				if(originalDate == null || !date.getDate().equals(originalDate.getDate())){
				setDate(date);
				if(getOnDateChangeListener()!=null)
					getOnDateChangeListener().onDateChange();
				for ( EIFormItemListener l : getListeners() ) {
					// Form listeners get the Date object, not the formatted string from getValue.
					l.onItemValueChanged(date);
				}
				}

			}

			@Override
			public void cancelWasPressed( EIDialog dialog ) {
			}
		};
		if (v == textView) {
			// A nonzero dialog id takes the fragment picker path. That path starts from the
			// current time when no date is set. The other path needs both a
			// fragment and its activity, and does nothing without them.
			if (getChooserDialogId() != 0) {

				Calendar cal = Calendar.getInstance();
				if (getDate() != null) {
					cal.setTime(getDate().getDate());
				}
				// The hour is read on the 24-hour clock, so 14:30 seeds the picker with 14 and 30;
				// fragment must be non-null on this path.
				fragment.showDefaultTimePickerDialog(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), getValidateLabel(), getCancelLabel(), getChooserDialogId(), dl);
			}
			else {
				if(fragment != null && fragment.getEIActivity() != null) {
					EIDialog picker = fragment.getEIActivity().getDefaultTimePickerDialog(getDate());
					picker.setDialogListener(dl);
					fragment.showCustomDialog(picker);
				}
			}
		}
	}

	@Override
	public void saveValue() {
		setRawRestoreValue(new EIDateSaver(textView.getText().toString(), getDate()));
	}

	public void setClickable( boolean b ) {
		textView.setClickable(b);
	}

	/**
	 * A null date clears the label text.
	 */
	public void setDate( Date date ) {
		this.date = date;
		if (date != null) {
			if (datePattern != null) {
				textView.setText(date.format(datePattern));
			}
			else {
				textView.setText(date.format(Date.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER));
			}
		}
		else {
			textView.setText("");
		}
	}

	public void setDatePatern( String datePattern ) {
		this.datePattern = datePattern;
	}

	public void setFragment( EIFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void setInError( boolean inError ) {
		super.setInError(inError);
		if (getWidget() instanceof EIStateErrorInterface) {
			((EIStateErrorInterface) getWidget()).setInError(inError);
		}
		if (getTitle() instanceof EIStateErrorInterface) {
			((EIStateErrorInterface) getTitle()).setInError(inError);
		}
	}

	public void setOnDateChangeListener( EITimeChooserFormItem.onDateChangeListener onDateChangeListener ) {
		this.onDateChangeListener = onDateChangeListener;
	}

	/**
	 * Sets everything the fragment picker path reads in onClick.
	 */
	public void setTimePickerDialog( EIFragment fragment, String validateLabel, String cancelLabel, int chooserDialogId) {
		this.fragment = fragment;
		this.validateLabel = validateLabel;
		this.cancelLabel = cancelLabel;
		this.chooserDialogId = chooserDialogId;
	}

	@Override
	public void setValueFrom( EIGenericFormItem item ) {
		EIDateSaver eiDateSaver = (EIDateSaver) item.getRawRestoreValue();
		// setDate runs first so the stored date is set, then the saved text overwrites its
		// formatted label, showing exactly what was on screen at save time.
		setDate(eiDateSaver.date);
		getWidget().setText(eiDateSaver.text);
	}
}
