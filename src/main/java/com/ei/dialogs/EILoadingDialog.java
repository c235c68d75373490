package com.ei.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ei.R;
import com.ei.webservice.WebService;

/**
 * DialogFragment class that permits to show a dialog saying to wait for
 * something.
 * 
 */
public class EILoadingDialog extends EIDialog
{
    /**
     * WebService linked to loading.
     */
    public WebService loadingWebservice;

    /**
     * Creates a new {@link EILoadingDialog} instance with given title.
     * 
     * @param title The title to display.
     * @param layoutId The layout Id {@link LayoutRes} to use for inflate loading dialog
     */
    public static EILoadingDialog newInstance(CharSequence title, int layoutId)
    {
        // Only the title is stored. The loading webservice is not saved with the instance state.
        EILoadingDialog dialog = new EILoadingDialog();
        dialog.setTitle(title);
        dialog.setLayoutId(layoutId);
        return dialog;
    }

    /**
     * Returns the WebService implied in loading.
     * 
     * @return The {@link WebService}
     */
    public WebService getLoadingWebservice()
    {
        return loadingWebservice;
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
            // Here the title is shown in the loading_message view; this layout has no title view.
            TextView titleTextView = ((TextView) root.findViewById(R.id.loading_message));
            titleTextView.setText(title);
        }

        addDummyView((ViewGroup) root.findViewById(R.id.dialog_root));

        return root;
    }

    /**
     * Sets the loading {@link WebService}
     * 
     * @param loadingWebservice A {@link WebService}.
     */
    public void setLoadingWebservice(WebService loadingWebservice)
    {
        this.loadingWebservice = loadingWebservice;
    }

    //region Common stuff to all EIDialogs usual dialogs

    @Override
    public boolean isCanceledOnTouchOutside() {
        // Loading dialogs are not closed by a touch outside; EIDialog's default would allow it.
        return false;
    }
    //endregion

}
