/*
 * A form item that shows a Date in a TextView and opens a date picker when tapped. On OK, the
 * click's listener stores the picked date only if it differs from the current one, updates the
 * text, then notifies the date-change listener and the item listeners. A nonzero chooserDialogId,
 * set through setDatePickerDialog, routes the tap to the fragment's showDefaultDatePickerDialog
 * with the labels and fields; otherwise the activity's default picker is shown. Save and restore
 * keep both the date and the shown text.
 */
package com.ei.form.item;

import android.view.View;
import android.widget.TextView;

import com.ei.containers.Date;
import com.ei.controls.fragments.EIFragment;
import com.ei.dialogs.EIDatePickerDialog;
import com.ei.dialogs.EIDialog;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.form.item.restore.EIDateSaver;
import com.ei.views.EIStateErrorInterface;

public class EIDateChooserFormItem extends EIGenericFormItem implements EIWidgetInterface<TextView>, View.OnClickListener, EIFormItemEditableInterface {
	
	public final TextView textView;
	
	public EIFragment fragment;
	public String datePattern = null;

	public String validateLabel = null;
	public String cancelLabel = null;
	/**
	 * Zero means no id was configured, so onClick falls back to the activity's default picker.
	 */
	public int chooserDialogId = 0;
	public EIDatePickerDialog.EIDatePickerFields fields = null;

	public EIDateChooserFormItem(TextView textView, View layout) {
        this(textView, null, layout);
	}
	
	public EIDateChooserFormItem(TextView textView, TextView title, View layout) {
        super(layout, title);
        this.textView = textView;
        textView.setOnClickListener(this);
		// Not focusable in touch mode, so the first tap is delivered as a click that opens the
		// picker rather than only taking focus.
		this.textView.setFocusable(true);
		this.textView.setFocusableInTouchMode(false);
	}

	public Date date;
	
	@Override
	public void onClick(View v) {
		EIValidateDialogListener validateDialogListener = new EIValidateDialogListener() {
			
			@Override
			public void okWasPressed(EIDialog dialog) {
				// A null current date always counts as a change; otherwise the two getDate()
				// results are compared with equals, so picking the same value again notifies
				// nobody.
				Date oldDate = getDate();
				Date newDate = new Date(dialog.getDate().getTimeInMillis());
				// Set the date only when it changes
				if (oldDate == null || !newDate.getDate().equals(oldDate.getDate())) {
					setDate(newDate);
					// The date-change listener runs first, then each item listener receives the
					// new Date.
					if (getOnDateChangeListener() != null) {
						getOnDateChangeListener().onDateChange();
					}
					for (EIFormItemListener listener : getListeners()) {
	                    listener.onItemValueChanged(newDate);
	                }
				}
			}
			
			@Override
			public void cancelWasPressed(EIDialog dialog) {
			}

			@Override
			public void dialogWasDismissed(EIDialog dialog) {
			}
		}; 
		if (v == textView) {
			// This path needs the fragment, which setDatePickerDialog supplies together with the
			// id; the fallback checks both fragment and activity and shows nothing if either is
			// missing.
			if (this.chooserDialogId != 0) {
				fragment.showDefaultDatePickerDialog(getDate(), datePattern, validateLabel, cancelLabel, chooserDialogId, validateDialogListener, fields);
			} else if (fragment != null && fragment.getEIActivity() != null) {
                EIDialog datePickerDialog = fragment.getEIActivity().getDefaultDatePickerDialog(getDate());
                datePickerDialog.setDialogListener(validateDialogListener);
                fragment.showCustomDialog(datePickerDialog);
			}
		}
	}

	public Date getDate() {
		return date;
	}
	
	public void setClickable(boolean clickable) {
		textView.setClickable(clickable);
	}

	/**
	 * Set the Date to display
	 *
	 * @param date The date to display
	 */
	public void setDate(Date date) {
		this.date = date;
		if (date != null) {
			// An explicit pattern wins over the default formatter; a null date clears the text.
			if (datePattern != null) {
				textView.setText(date.format(datePattern));
			} else {
				textView.setText(date.format(Date.LITERAL_FULL_DATE_WITHOUT_YEAR_IF_CURRENT_FORMATTER, ""));
			}
		} else {
			textView.setText("");
		}
	}

	/**
	 * Set the pattern to format the date
	 *
	 * @param datePattern The pattern to use
	 */
	public void setDatePatern(String datePattern) {
		this.datePattern = datePattern;
	}

	public String getDatePatern() {
		return this.datePattern;
	}

	public void setDatePickerDialog(EIFragment fragment, String validateLabel, String cancelLabel, int chooserDialogId, EIDatePickerDialog.EIDatePickerFields fields) {
		this.fragment = fragment;
		this.validateLabel = validateLabel;
		this.cancelLabel = cancelLabel;
		this.chooserDialogId = chooserDialogId;
		this.fields = fields;
	}

	public void setFragment(EIFragment fragment) {
		this.fragment = fragment;
	}

	public EIFragment getFragment() {
		return fragment;
	}

	@Override
	public boolean isEmpty() {
		return (date == null);
	}

	public interface onDateChangeListener {
		void onDateChange();
	}
	
	public onDateChangeListener onDateChangeListener;
	
	public void setOnDateChangeListener(onDateChangeListener l) {
		this.onDateChangeListener = l;
	}
	
	public onDateChangeListener getOnDateChangeListener() {
		return this.onDateChangeListener;
	}

	@Override
	public Object getValue() {
		// Uses a fixed formatter whatever datePattern is, so the submitted value can differ from
		// the shown text; with no date it returns null.
		return (getDate() != null) ? getDate().format(Date.CLASSIC_WS_DATE_FORMATTER) : null;
	}

	@Override
	public Object getObject() {
		return getDate();
	}

	@Override
	public void saveValue() {
		setRawRestoreValue(new EIDateSaver(textView.getText().toString(), getDate()));
	}

	@Override
	public void setValueFrom(EIGenericFormItem item) {
		EIDateSaver dateSaver = (EIDateSaver) item.getRawRestoreValue();
		// The source's raw value must be an EIDateSaver; the saved text overwrites what setDate
		// just formatted, so the display matches the save even if datePattern has changed since.
		setDate(dateSaver.date);
		textView.setText(dateSaver.text);
	}
	
	public int getChooserDialogId() {
		return chooserDialogId;
	}
	
	public EIDatePickerDialog.EIDatePickerFields getFields() {
		return fields;
	}
	
	public String getValidateLabel() {
		return validateLabel;
	}
	
	public String getCancelLabel() {
		return cancelLabel;
	}

	@Override
	public TextView getWidget() {
		return textView;
	}
	
	@Override
	public boolean isInError() {
		if (getWidget() instanceof EIStateErrorInterface) {
			return ((EIStateErrorInterface) getWidget()).isInError();
		}
		return super.isInError();
	}

	@Override
	public void setInError(boolean inError) {
		super.setInError(inError);
		if (getWidget() instanceof EIStateErrorInterface) {
			((EIStateErrorInterface) getWidget()).setInError(inError);
		}
		// A title that supports an error state is marked too, so label and field show the error
		// together.
		if (getTitle() instanceof EIStateErrorInterface) {
			((EIStateErrorInterface) getTitle()).setInError(inError);
		}
	}
}
