package com.e_i.presse.core.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;

/**
 * class with utils functions for android views.
 */
public class ViewUtils {

    /**
     * shows the soft keyboard on a given view.
     *
     * @param context the context running the view.
     *                Do not set tha application context, otherwise you won't see the keyboard.
     */
    public static void showKeyboard(Context context) {

        // A null context does nothing.
        if (context != null) {

            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (mgr != null) {
                // Toggling shows the keyboard when hidden but hides it if already visible.
                mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    /**
     * hides the soft keyboard on a given view.
     *
     * @param context the context running the view.
     * @param  view the view the token can be fetched from.
     */
    public static void hideKeyboard(Context context, View view) {

        if ((context != null) && (view != null)) {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // Uses the view's window token; a detached view has no token, so nothing is
                // hidden.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * shows the soft keyboard on the given view.
     *
     * @param view the view that should receive the focus and key input events.
     */
    public static void showKeyboardForDialog(Window view) {

        if (view != null) {
            // Sets the dialog window to keep the keyboard visible whenever it gets focus.
            view.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * inflates a given layout resource and adds the new view to the parent ViewGroup without attaching it to it.
     *
     * @param parent     the parent view that the new view should only be added to.
     * @param layoutRes The resource id of the layout.
     * @return the new inflated view layout.
     */
    public static View inflateView(ViewGroup parent, @LayoutRes int layoutRes) {

        // Defaults to not attaching, so the caller adds the view itself, as adapters need.
        return inflateView(parent, layoutRes, false);
    }

    /**
     * inflates a given layout resource and adds the new view to the parent ViewGroup.
     *
     * @param parent     the parent view that the new view should only be added to.
     * @param layoutRes The resource id of the layout.
     * @param attachToRoot determines if the newly created view should be bound to the parent view.
     * @return the new inflated view layout.
     */
    public static View inflateView(ViewGroup parent, @LayoutRes int layoutRes, boolean attachToRoot) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Parent supplies layout params even when not attached.
        return inflater.inflate(layoutRes, parent, attachToRoot);
    }

    /**
     * gets the height of the android status bar.
     *
     * @param context the context running the view.
     * @return the height of the status bar in pixels.
     */
    public static int getStatusBarHeight(Context context) {

        int result = 0;

        // Looks up the platform dimension by name; returns 0 if it does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }
}
