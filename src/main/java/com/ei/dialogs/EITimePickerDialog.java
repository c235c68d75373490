package com.ei.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import com.ei.R;
import com.ei.dialogs.listener.EIValidateDialogListener;

import java.util.Calendar;

/**
 * Dialog fragment that handles a timepicker.
 * 
 */
public class EITimePickerDialog extends EIDialog implements View.OnClickListener
{
    /**
     * Button to validate dialog.
     */
    public Button validateButton = null;

    /**
     * Button to cancel dialog.
     */
    public Button cancelButton = null;

    /**
     * {@link TimePicker} to pick time.
     */
    public TimePicker timePicker = null;

    /**
     * Convenient way to get the {@link EIValidateDialogListener}.
     * 
     * @return A {@link EIValidateDialogListener}
     */
    private EIValidateDialogListener getValidateDialogListener()
    {
        // Returns null instead of throwing when the listener has another type. In that case clicks
        // only dismiss the dialog.
        if (getDialogListener() instanceof EIValidateDialogListener)
        {
            return ((EIValidateDialogListener) getDialogListener());
        }
        return null;
    }

    /**
     * Creates a new {@link EITimePickerDialog} instance with given hour,
     * minute, validateText, cancelText, and listener.
     * 
     * @param hour The hour to initialize.
     * @param minute The minute to initialize.
     * @param validateText The validate text for the button.
     * @param cancelText The cancel text for the button.
     * @param layoutId The layout Id {@link LayoutRes} to use for inflate time picker dialog
     * @param listener A listener to catch cancel/validate callback.
     * @return the instantiated {@link EITimePickerDialog}
     */
    public static EITimePickerDialog newInstance(int hour, int minute, CharSequence validateText,
            CharSequence cancelText, int layoutId, EIValidateDialogListener listener)
    {
        // Create a new instance of TimePickerDialog and return it
        EITimePickerDialog timePickerDialogFragment = new EITimePickerDialog();

        // Use the given time as the initial values for the picker
        Calendar calendar = Calendar.getInstance();
        // Only the hour and minute are set; the date, seconds and milliseconds stay those of the
        // current moment.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        timePickerDialogFragment.setDate(calendar);
        timePickerDialogFragment.setLayoutId(layoutId);
        timePickerDialogFragment.setValidateText(validateText);
        timePickerDialogFragment.setCancelText(cancelText);
        timePickerDialogFragment.setDialogListener(listener);
        return timePickerDialogFragment;
    }

    @Override
    public void onClick(View v)
    {
        EIValidateDialogListener dialogListener = getValidateDialogListener();
        if (dialogListener != null){
            // Any click other than validate, including a click on the cancel button, is reported
            // as cancel.
            if (v.equals(validateButton)){
                // Update the date with the picked time
                date.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                date.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                dialogListener.okWasPressed(this);
            } else {
                dialogListener.cancelWasPressed(this);
            }
        }

        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }

        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container);

        // set current time on view
        timePicker = (TimePicker) root.findViewById(R.id.timepicker);
        if (timePicker != null) {
            // date must be non-null here. It is set by newInstance or restored from the saved
            // state.
            timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
            timePicker.setIs24HourView(true);
        }

        // The layout must contain validate, cancel and dialog_root views; unlike the time picker,
        // these are not null-checked.
        validateButton = ((Button) root.findViewById(R.id.validate));
        validateButton.setText(validateText);
        validateButton.setOnClickListener(this);

        cancelButton = ((Button) root.findViewById(R.id.cancel));
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(this);

        addDummyView((ViewGroup)root.findViewById(R.id.dialog_root));

        return root;
    }
}
