/*
 * Date-picker dialog that opens on a given day, or on today by default, blocks future dates and
 * hands the chosen day to a listener as a Date. newInstance computes the starting year, month and
 * day, onCreateDialog builds the platform dialog from them, and onDateSet turns the user's choice
 * back into a Date.
 */
package com.e_i.presse.view.profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;

import com.e_i.presse.view.DialogFragmentBase;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragmentBase<DatePickerFragment.DatePickerFragmentListener> implements DatePickerDialog.OnDateSetListener {

    /**
     * The month is zero-based, as in both Calendar and DatePickerDialog.
     */
    public int defaultYear, defaultMonth, defaultDay;

    public static DatePickerFragment newInstance(DatePickerFragmentListener listener) {
        // Opens on today's date.
        return newInstance(new Date(), listener);
    }

    @Override
    public boolean handlePositiveButtonClick() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, defaultYear, defaultMonth, defaultDay);

        DatePicker datePicker = dialog.getDatePicker();
        // The upper bound is the moment the dialog is built, so no day after today can be picked.
        datePicker.setMaxDate(new Date().getTime());

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if(this.listener != null) {
            // Starts at the current instant and only year, month and day are replaced, so the
            // returned Date keeps the current time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            this.listener.userHasSetDate(calendar.getTime());
        }
    }

    public interface DatePickerFragmentListener extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasSetDate(Date date);
    }

    public static DatePickerFragment newInstance(Date date, DatePickerFragmentListener listener) {

        DatePickerFragment dialogFragment = new DatePickerFragment();

        dialogFragment.setCancelable(true);
        // A null date falls back to today instead of failing.
        if (date == null) {
            date = new Date();
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        dialogFragment.defaultYear = c.get(Calendar.YEAR);
        // Example: a date in March gives 2, which DatePickerDialog accepts without adjustment.
        dialogFragment.defaultMonth = c.get(Calendar.MONTH);
        dialogFragment.defaultDay = c.get(Calendar.DAY_OF_MONTH);

        // The listener is stored directly; userHasSetDate is called only if it is non-null when a
        // date is set.
        dialogFragment.listener = listener;

        return dialogFragment;
    }
}
