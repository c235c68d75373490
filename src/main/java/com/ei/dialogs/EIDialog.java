package com.ei.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ei.R;
import com.ei.dialogs.listener.EIDialogListener;
import com.ei.dialogs.listener.EIPrivateDialogListener;
import com.ei.dialogs.view.EIDialogView;
import com.ei.dialogs.view.EIDummyAttachDialogView;
import com.ei.utils.AccessibilityUtils;
import com.ei.utils.Log;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Parent class of all the Dialogs that require custom displays.
 * Subclasses set the layout attribute {@link #layoutId}.
 * 
 */
public class EIDialog extends DialogFragment implements EIDialogInterface
{
    /**
     * Layout {@link LayoutRes} of the dialog.
     */
    public int              layoutId;

    /**
     * Title to display.
     */
    public CharSequence    title;

    /**
     * Message to display.
     */
    public CharSequence    message;

    /**
     * Text used to display on "cancel" buttons.
     */
    public CharSequence    cancelText;

    /**
     * Text used to display on "validate" buttons.
     */
    public CharSequence    validateText;

    /**
     * Public EIDialogListener that can receive events callback
     */
    public EIDialogListener dialogListener;
    /**
     * Second listener, separate from dialogListener, told when the dialog view is attached and
     * when the dialog is dismissed. Both listeners are notified on dismiss, public one first.
     */
    public EIPrivateDialogListener privateDialogListener;

    /**
     * Calendar date of the dialog.
     */
    public Calendar         date;

    /**
     * Dialog view created in {@link #onCreateDialog(Bundle)}.
     */
    public EIDialogView     dialogView;
    
    /**
     * Whether the dialog view can be dismissed.
     * True by default.
     */
    public boolean dismissable = true;

    /**
     * In case an EIDialog is displayed without the possibility to be hidden when
     * another one is triggered.
     */
    public boolean shouldBeDismissedByNextDialog = true;

    /**
     * Plain flag read through isWaiting() and written through setWaiting(); nothing in this class
     * changes its behaviour based on it.
     */
    public boolean isWaiting = false;

    /**
     * Holds -1 until the first attach attempt, then the time in milliseconds of that attempt. Both
     * show methods reset it to -1 so every new showing gets a fresh 5 second retry window.
     */
    public long firstDisplayTryTime = -1; // Used to procrastinate if needed

    /**
     * Adds a child view that holds a reference back to this dialog; subclasses call it on their
     * dialog_root container once the layout is inflated.
     */
    public void addDummyView(@NonNull ViewGroup view) {
        view.addView(new EIDummyAttachDialogView(view.getContext(), this));
    }

    @Override
    public void dismiss() {
        // A failure in the direct dismiss is logged, not thrown, so the retry below still runs.
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e("Unable to dismiss dialog properly with direct call to super method.");
        }
        // Second attempt on a background thread, made only while the dialog is still visible and
        // attached to a fragment manager; any exception there is logged and dropped.
        new Thread() {
            public void run() {
                try {
                    if (EIDialog.this != null && EIDialog.this.isVisible() && getFragmentManager() != null) {
                        EIDialog.super.dismiss();
                    }
                } catch (Exception e) {
                    Log.e("Unable to dismiss dialog properly");
                }
            };
        }.start();
    }
    /**
     * Return the text used for the cancel buttons.
     * 
     * @return A {@link CharSequence}
     */
    public CharSequence getCancelText()
    {
        return cancelText;
    }

    /**
     * Return the calendar date of the dialog.
     * 
     * @return A {@link Calendar}
     */
    public Calendar getDate()
    {
        return date;
    }

    /**
     * Returns listener for events callback.
     * 
     * @return A {@link EIDialogListener}.
     */
    public EIDialogListener getDialogListener()
    {
        return dialogListener;
    }

    /**
     * Returns the layout id for customization.
     * 
     * @return A {@link LayoutRes}.
     */
    public int getLayoutId()
    {
        return layoutId;
    }

    /**
     * Returns the message for the dialog.
     * 
     * @return A {@link CharSequence}.
     */
    public CharSequence getMessage()
    {
        return message;
    }

    public EIPrivateDialogListener getPrivateDialogListener()
    {
        return privateDialogListener;
    }

    /**
     * Returns the title for customization.
     * 
     * @return A {@link CharSequence}.
     */
    public CharSequence getTitle()
    {
        return title;
    }

    /**
     * Returns the text validation for customization.
     * 
     * @return A {@link CharSequence}.
     */
    public CharSequence getValidateText()
    {
        return validateText;
    }

    public boolean isShouldBeDismissedByNextDialog() {
        return shouldBeDismissedByNextDialog;
    }

    public boolean isWaiting()
    {
        return isWaiting;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Runs before the dialog view is built, so restored fields are in place when subclasses
        // inflate their content.
        restoreInstanceState(savedInstanceState);

        dialogView = new EIDialogView(getActivity(), R.style.DialogNoFrame);
        dialogView.setDismissable(dismissable);
        // Subclasses override isCanceledOnTouchOutside() instead of setting this flag directly; it
        // is read only here, at creation time.
        dialogView.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialogView;
    }

    @Override
    public void onDialogAttachedToWindow() {

        // Records the time of the first attempt only; calls made by the retry timer keep that
        // original time.
        if (firstDisplayTryTime == -1) {
            firstDisplayTryTime = System.currentTimeMillis();
        }

        // While the fragment is not yet visible, retries every 50 ms for at most 5000 ms after the
        // first attempt. Example: first try at t=1000 gives retries until t=6000; after that the
        // listener is notified even if the dialog is still not visible.
        if (!isVisible() && System.currentTimeMillis() < (firstDisplayTryTime + 5000)) {
            // Each retry creates a new Timer and runs the callback on that timer's thread, not the
            // main thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {

                    onDialogAttachedToWindow();

                    Log.d("procrastinating dialog");
                }
            }, 50);
            return;
        }

        Log.v("dialog attached");
        if (privateDialogListener != null)
        {
            Log.v("dialog listener warned");
            // Reached once per attach sequence: either the dialog became visible or the 5 second
            // window ran out.
            privateDialogListener.dialogViewWasAttachedToWindow(this);
        }
    }

    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (dialogListener != null)
        {
            dialogListener.dialogWasDismissed(this);
        }
        if (privateDialogListener != null)
        {
            privateDialogListener.dialogWasDismissed(this);
        }
    }

    public void onSaveInstanceState(Bundle outState)
    {
        Log.v("Saving dialog state");
        // These keys must match the ones read in restoreInstanceState. Listeners, the dialog view
        // and the flags are not saved, so they have to be set again after the dialog is recreated.
        outState.putInt("this.layoutId", layoutId);
        outState.putCharSequence("this.title", title);
        outState.putCharSequence("this.message", message);
        outState.putCharSequence("this.validateText", validateText);
        outState.putCharSequence("this.cancelText", cancelText);
        // Calendar is Serializable; restoreInstanceState casts the value back to Calendar.
        outState.putSerializable("this.date", date);
    }

    /**
     * Announces the window for accessibility and clips the view to its outline.
     *
     * @param view A {@link View}.
     * @param savedInstanceState If the fragment is being re-created from a
     *            previous saved state, this is the state.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AccessibilityUtils accessibility = AccessibilityUtils.INSTANCE;
        accessibility.announceForAccessibility(getString(R.string.common_a11y_window_announcement));
        // setClipToOutline exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= 21 && view != null) {
            view.setClipToOutline(true);
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState)
    {
        Log.v("Restoring dialog state");
        if (savedInstanceState != null)
        {
            // getInt returns 0 if the key is missing, so a bundle without this key clears
            // layoutId.
            layoutId = savedInstanceState.getInt("this.layoutId");
            title = savedInstanceState.getCharSequence("this.title");
            message = savedInstanceState.getCharSequence("this.message");
            validateText = savedInstanceState.getCharSequence("this.validateText");
            cancelText = savedInstanceState.getCharSequence("this.cancelText");
            date = (Calendar) savedInstanceState.getSerializable("this.date");
        }
    }

    /**
     * Sets the text used on the "cancel" buttons.
     * 
     * @param cancelText A {@link CharSequence}
     */
    public void setCancelText(CharSequence cancelText)
    {
        this.cancelText = cancelText;
    }

    /**
     * Sets the date used by the dialog.
     * 
     * @param date A {@link Calendar}
     */
    public void setDate(Calendar date)
    {
        this.date = date;
    }


    @Override
    public void setDialogDismissable(boolean isDismissable) {
        // The view exists only after onCreateDialog. Before that, the flag is stored and applied
        // when the view is created.
        if (dialogView != null) {
            dialogView.setDismissable(isDismissable);
        }
        dismissable = isDismissable;
    }

    /**
     * Sets listener for events callback.
     * 
     * @param dialogListener A {@link EIDialogListener}.
     */
    public void setDialogListener(EIDialogListener dialogListener)
    {
        this.dialogListener = dialogListener;
    }
    
    /**
     * Sets the layout id for customization.
     * 
     * @param layoutId A {@link LayoutRes}.
     */
    public void setLayoutId(int layoutId)
    {
        this.layoutId = layoutId;
    }

    /**
     * Sets the message used by the dialog.
     * 
     * @param message A {@link CharSequence}
     */
    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

    @Override
    public void setPrivateDialogListener(EIPrivateDialogListener privateDialogListener) {
        this.privateDialogListener = privateDialogListener;
    }

    public void setShouldBeDismissedByNextDialog(boolean shouldBeDismissedByNextDialog) {
        this.shouldBeDismissedByNextDialog = shouldBeDismissedByNextDialog;
    }

    /**
     * Sets the title used by the dialog.
     * 
     * @param title A {@link CharSequence}
     */
    public void setTitle(CharSequence title)
    {
        this.title = title;
    }

    /**
     * Sets the text used for the validation buttons.
     * 
     * @param validateText A {@link CharSequence}.
     */
    public void setValidateText(CharSequence validateText)
    {
        this.validateText = validateText;
    }

    public void setWaiting(boolean waiting) {
        this.isWaiting = waiting;
    }

    /**
     * Overriding super methods in order to call {@link FragmentTransaction#commitAllowingStateLoss()}
     * when the flag is set.
     */
    @Override
    public void show(FragmentManager manager, String tag, boolean isAccessibilityAware) {
        // Resets the retry window used by onDialogAttachedToWindow.
        firstDisplayTryTime = -1;
        setShowsDialog(true);
        // When the flag is set, commitAllowingStateLoss lets the commit go through even after the
        // host state has been saved, at the cost of losing that change if the state is restored
        // later. Otherwise commit() throws in that case.
        if (isAccessibilityAware) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }

    }
    @Override
    public int show(FragmentTransaction transaction, String tag, boolean isAccessibilityAware) {
        // Without this flag, the base implementation is used
        firstDisplayTryTime = -1;
        if (isAccessibilityAware) {
            setShowsDialog(true);
            transaction.add(this, tag);
            return transaction.commitAllowingStateLoss();
        } else {
            // Calls the base DialogFragment show(), which manages the dialog flags itself.
            return super.show(transaction, tag);
        }
    }

    //region Common stuff to all EIDialogs usual dialogs

    public boolean isCanceledOnTouchOutside() {
        // Default for all dialogs: a touch outside the dialog cancels it. EILoadingDialog
        // overrides this to return false.
        return true;
    }
    //endregion
}
