/*
 * Dialog fragment that lets the user pick a date with a DatePicker and shows the chosen date in
 * its title. newInstance stores the initial Calendar, texts, layout, listener, title format and
 * displayed fields. onCreateView restores saved state, formats the title, may hide the day column,
 * and wires up the picker and buttons. Each picker change updates lastDate and refreshes the title
 * through onDateChanged. A validate click copies lastDate into date before notifying the listener;
 * only an EIValidateDialogListener is called.
 */
package com.ei.dialogs;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ei.R;
import com.ei.containers.Date;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.utils.Log;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This is a custom Dialog allowing the user to choose a date from a
 * <code>DatePicker</code>
 */
@SuppressLint("SimpleDateFormat")
public class EIDatePickerDialog extends EIDialog implements View.OnClickListener, DatePicker.OnDateChangedListener {

	/**
	 * Chooses which date parts are shown, each with a SimpleDateFormat pattern; DAY_MONTH_YEAR
	 * carries null. In the shown code only MONTH_YEAR changes behaviour, by hiding the day column,
	 * and only when a title format is set.
	 */
	public enum EIDatePickerFields {
		SHORT_DAY_MONTH_YEAR("EEE dd MMMM yyyy"), DAY_MONTH_YEAR(null), MONTH_YEAR("MMMM yyyy"), DATE_MONTH_YEAR("dd MMMM yyyy");

		public final String pattern;

		private EIDatePickerFields(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/** The OK button */
	public Button validateButton = null;

	/** The Cancel button */
	public Button cancelButton = null;

	/** The last selected date */
	public Calendar lastDate = null;

	/** The DatePicker View which allows the user to select a date */
	public DatePicker datePicker = null;

	public TextView title_TV;

	/** The date format when displaying the title */
	public String titleDateFormat = null;

	/** Whether onDateChanged of the Date Picker was called */
	public boolean onDateChangedCalled = false;
	public SimpleDateFormat format = null;

	/**
	 * Defaults to DAY_MONTH_YEAR, but newInstance replaces it with the argument it is given.
	 */
	public EIDatePickerFields fields = EIDatePickerFields.DAY_MONTH_YEAR;

	/**
	 * Get the dialog validate listener
	 * 
	 * @see EIValidateDialogListener
	 * @return The dialog listener
	 */
	private EIValidateDialogListener getValidateDialogListener() {
		// A listener of any other type yields null here, so onClick then only dismisses the
		// dialog.
		if (getDialogListener() instanceof EIValidateDialogListener)
			return (EIValidateDialogListener) getDialogListener();

		return null;
	}

	/**
	 * Factory method. Creates a new instance of EIDatePickerDialog
	 * 
	 * @param initialDate The initial date
	 * @param titleDateFormat The date format of the title
	 * @param validateText The validate text
	 * @param cancelText The cancel text
	 * @param layoutId The layout ID to be inflated
	 * @param listener The dialog listener
	 * @param fields The displayed date fields
	 * @return EIDatePickerDialog
	 */
	public static EIDatePickerDialog newInstance(Date initialDate, String titleDateFormat, CharSequence validateText, CharSequence cancelText, int layoutId, EIValidateDialogListener listener, EIDatePickerFields fields) {
		EIDatePickerDialog instance = new EIDatePickerDialog();

		// Starts at the current time and is moved to initialDate only when one is given.
		Calendar initialCal = Calendar.getInstance();
		if (initialDate != null)
			initialCal.setTime(initialDate.getDate());

		instance.setDate(initialCal);
		instance.setLayoutId(layoutId);
		instance.setValidateText(validateText);
		instance.setCancelText(cancelText);
		instance.setDialogListener(listener);
		instance.setTitleDateFormat(titleDateFormat);
		instance.setFields(fields);

		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			restoreInstanceState(savedInstanceState);
		}

		ViewGroup dialogLayout = (ViewGroup) inflater.inflate(layoutId, container);

		datePicker = (DatePicker) dialogLayout.findViewById(R.id.datepicker);

		// lastDate is the same Calendar object as date, not a copy. A fresh current-time Calendar
		// is used when no date was set.
		lastDate = date;
		if (lastDate == null) {
			lastDate = Calendar.getInstance();
		}

		// The SimpleDateFormat is created once and re-patterned on later calls, as updateDayText
		// also does, so the title always follows the current titleDateFormat. Without a format,
		// the title comes from the Date wrapper's getFullDate.
		if (getTitleDateFormat() != null) {
			if (format == null) {
				format = new SimpleDateFormat(getTitleDateFormat());
			} else {
				format.applyPattern(getTitleDateFormat());
			}

			title = format.format(lastDate.getTime());

			// The day column is hidden only in this branch, so MONTH_YEAR has no effect when
			// titleDateFormat is null.
			if (getFields().equals(EIDatePickerFields.MONTH_YEAR)) {
				removeDayField();
			}
		} else
			title = (new Date(lastDate)).getFullDate();

		title_TV = (TextView) dialogLayout.findViewById(R.id.title);
		TextView message_TV = (TextView) dialogLayout.findViewById(R.id.message);

		if (title_TV != null && title != null) {
			title_TV.setText(title);
		}

		if (message_TV != null) {
			if (message != null) {
				message_TV.setText(message);
			} else {
				message_TV.setVisibility(View.GONE);
			}
		}

		if (datePicker != null) {
			// Calendar and DatePicker both count months from 0, so January is passed as 0 with no
			// conversion. Passing this registers onDateChanged for later changes.
			datePicker.init(lastDate.get(Calendar.YEAR), lastDate.get(Calendar.MONTH), lastDate.get(Calendar.DAY_OF_MONTH), this);

			// setCalendarViewShown exists from API level 11, so the call is skipped on older
			// releases; it hides the calendar view shown next to the spinners.
			if (Build.VERSION.SDK_INT >= 11) {
				datePicker.setCalendarViewShown(false);
			}

		}

		validateButton = (Button) dialogLayout.findViewById(R.id.validate);
		validateButton.setText(validateText);

		validateButton.setOnClickListener(this);

		cancelButton = (Button) dialogLayout.findViewById(R.id.cancel);
		cancelButton.setText(cancelText);
		cancelButton.setOnClickListener(this);

		addDummyView((ViewGroup) dialogLayout.findViewById(R.id.dialog_root));

		return dialogLayout;
	}

	/**
	 * Remove the day field for the datePicker. This method uses reflection.
	 */
	private void removeDayField() {
		// DatePicker keeps its day view in a private field whose name differs between platform
		// releases. Each candidate name is therefore looked up by reflection, and the view is
		// hidden when the field is present. Each name has its own try block, so a failure on one
		// does not stop the others, and errors are only logged.
		try {
			Field[] datePickerDialogFields = DatePicker.class.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDaySpinner")) {
					datePickerDialogField.setAccessible(true);
					Object dayPicker = datePickerDialogField.get(datePicker);
					((View) dayPicker).setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
			Log.d(e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.d(e.getMessage());
		} catch (IllegalAccessException e) {
			Log.d(e.getMessage());
		}

		try {
			Field[] datePickerDialogFields = DatePicker.class.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDaySpinnerInput")) {
					datePickerDialogField.setAccessible(true);

					Object dayPickerInput = datePickerDialogField.get(datePicker);
					((View) dayPickerInput).setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
			Log.d(e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.d(e.getMessage());
		} catch (IllegalAccessException e) {
			Log.d(e.getMessage());
		}

		try {
			Field[] datePickerDialogFields = DatePicker.class.getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDayPicker")) {
					datePickerDialogField.setAccessible(true);
					Object dayPicker = datePickerDialogField.get(datePicker);
					((View) dayPicker).setVisibility(View.GONE);
				}
			}
		} catch (SecurityException e) {
			Log.d(e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.d(e.getMessage());
		} catch (IllegalAccessException e) {
			Log.d(e.getMessage());
		}
	}

	/**
	 * Recomputes the title from lastDate with the same rules as onCreateView; it does nothing
	 * before title_TV has been found.
	 */
	private void updateDayText() {
		if (title_TV != null) {
			if (getTitleDateFormat() != null) {
				if (format == null) {
					format = new SimpleDateFormat(getTitleDateFormat());
				} else {
					format.applyPattern(getTitleDateFormat());
				}

				title_TV.setText(format.format(lastDate.getTime()));
			} else {
				title_TV.setText((new Date(lastDate)).getFullDate());
			}
		}
	}

	@Override
	public void onClick(View v) {
		EIValidateDialogListener listener = getValidateDialogListener();
		if (listener != null) {
			// date is assigned before the fallback below. Since both refer to the same Calendar,
			// that fallback still reaches date.
			if (v.equals(validateButton)) {
				date = lastDate;
				// Clearing focus lets the picker apply a value still being typed into one of its
				// fields before the values are read.
				datePicker.clearFocus();
				// If onDateChanged never fired, lastDate may not match the picker, so the year,
				// month and day are read from the picker here.
				if (!Boolean.TRUE.equals(onDateChangedCalled)) {
					lastDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				}
				listener.okWasPressed(this);
			} else {
				listener.cancelWasPressed(this);
			}
		}

		// Dismisses on every click, even when no validate listener is set.
		dismiss();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Marks that lastDate now follows the picker, so onClick skips its re-read. The three
		// fields are set one by one on the shared Calendar before the title is refreshed.
		onDateChangedCalled = true;
		lastDate.set(Calendar.YEAR, year);
		lastDate.set(Calendar.MONTH, monthOfYear);
		lastDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		updateDayText();
	}

	public String getTitleDateFormat() {
		return titleDateFormat;
	}

	public void setTitleDateFormat(String titleDateFormat) {
		this.titleDateFormat = titleDateFormat;
	}

	public EIDatePickerFields getFields() {
		return fields;
	}

	public void setFields(EIDatePickerFields fields) {
		this.fields = fields;
	}
}
