package com.ei.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ei.R;

/**
 * Dialog used to just display some kind of information.
 * 
 */
public class EIInfoDialog extends EIDialog implements View.OnClickListener
{
    /**
     * Instantiates a new {@link EIInfoDialog} with given title, message and
     * validate text.
     * 
     * @param title The dialog's title.
     * @param message The dialog's message.
     * @param validateText The dialog's validate text.
     * @return The new static instance of {@link EIInfoDialog}.
     */
    public static EIInfoDialog newInstance(CharSequence title, CharSequence message,
            CharSequence validateText, int layoutId)
    {
        // The values are copied into fields that onSaveInstanceState saves, so they survive the
        // dialog being recreated.
        EIInfoDialog dialog = new EIInfoDialog();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setValidateText(validateText);
        dialog.setLayoutId(layoutId);
        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            restoreInstanceState(savedInstanceState);
        }

        // Inflate the layout for this fragment
        ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container);

        // Setting title
        if (title != null)
        {
            TextView titleTextView = ((TextView) root.findViewById(R.id.title));
            titleTextView.setText(title);
        }

        // Setting message
        if (message != null)
        {
            TextView messageTextView = ((TextView) root.findViewById(R.id.message));
            messageTextView.setText(message);
        }

        // Setting validate button
        Button validateButton = ((Button)root.findViewById(R.id.validate));
        validateButton.setText(validateText);
        // Any click on the validate button just dismisses the dialog; listeners are told only
        // through onDismiss.
        validateButton.setOnClickListener(this);

        addDummyView((ViewGroup) root.findViewById(R.id.dialog_root));

        return root;
    }
}
