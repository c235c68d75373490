/*
 * Gives each library fragment a common frame around the subclass's own view and behaviour.
 * onCreate restores the saved fields through commonImpl before any view exists, and
 * onSaveInstanceState writes them back. onCreateView wraps the subclass's main view in a
 * FrameLayout so an error reload view can later be stacked over it, and onDestroyView drops all
 * three view references. Menu, filter and action bar calls go to fragmentCommonImpl, while web
 * service and dialog calls go to commonImpl. Permission results arrive as sticky EventBus events,
 * each consumed once, and an exit animation duration set before replacement schedules a callback
 * to the hosting activity.
 */
package com.ei.controls.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;

import com.ei.EIApplication;
import com.ei.R;
import com.ei.adapters.items.RecyclerItem;
import com.ei.containers.Date;
import com.ei.controls.activities.EIActivity;
import com.ei.controls.common.EICommonImpl;
import com.ei.controls.common.EICommonInterface;
import com.ei.controls.fragments.common.EIFragmentCommonImpl;
import com.ei.controls.fragments.common.EIFragmentCommonInterface;
import com.ei.controls.fragments.templates.listener.EIFragmentFilterListener;
import com.ei.controls.permissions.EIPermission;
import com.ei.controls.permissions.EIPermissionResult;
import com.ei.dialogs.EIBottomSheetDialog;
import com.ei.dialogs.EIDatePickerDialog;
import com.ei.dialogs.EIDialog;
import com.ei.dialogs.EIInfoDialog;
import com.ei.dialogs.EIListDialog;
import com.ei.dialogs.EILoadingDialog;
import com.ei.dialogs.EITimePickerDialog;
import com.ei.dialogs.EIValidateDialog;
import com.ei.dialogs.listener.EIBottomSheetDialogListener;
import com.ei.dialogs.listener.EIListDialogListener;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.menu.item.EISubmenuItem;
import com.ei.preferences.EIPreferences;
import com.ei.preferences.NullPreferencesException;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.WebServiceException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;

/**
 * Base fragment of the library, the fragment side of {@link EIActivity}: it runs web services and
 * shows dialogs through its {@link EICommonImpl}, saves its @Save fields, contributes to the action
 * bar, and shows an error reload view over its main view when the main web service fails.
 */
public abstract class EIFragment extends Fragment implements EICommonInterface, EIFragmentCommonInterface {

    /**
     * These are values of EIPermissionResult.result; onEventMainThread maps each to one permission
     * callback, and any other value calls none.
     */
    private final static int NO_PERMISSIONS_NEEDED = 0;
    private final static int PERMISSIONS_NEEDS_JUSTIFICATION = 1;
    private final static int PERMISSIONS_DENIED = 2;
    private final static int ANY_DENIED_PERMISSION = 3;

    /** Shared implementation of dialogs and web services handling (read by reflection by the Mocker). */
    private final EICommonImpl commonImpl = new EICommonImpl(this);

    /** Shared implementation of the action bar menu and filter. */
    public final EIFragmentCommonImpl fragmentCommonImpl = new EIFragmentCommonImpl(this);

    /** Holds the main view, and the error reload view over it once shown. */
    public FrameLayout rootView;
    /**
     * The subclass's view from onCreateMainView, or null when it returned none.
     */
    public View mainView;
    /**
     * Inflated on the first showErrorReloadView and reused after that; reset whenever the view
     * hierarchy is rebuilt or destroyed.
     */
    public View errorReloadView;

    /** Duration of the exit animation set by the transaction replacing this fragment. */
    public long outAnimationDuration = 0;

    /**
     * The system recreates fragments through this public no-argument constructor, so subclasses
     * need one too.
     */
    public EIFragment() {
        super();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////   LIFECYCLE   //////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any view is built, so onCreateMainView and onViewCreatedWithCache
        // already see the saved values; on first creation the bundle is null.
        restoreInstanceState(savedInstanceState);
        // The options menu callbacks below only reach this fragment when fragmentCommonImpl
        // reports that it will contribute.
        setHasOptionsMenu(willContributeToActionBar());
    }

    /**
     * Restores the @Save fields of the fragment.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Overridable hook, called from onCreate with the same bundle the system passed.
        commonImpl.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The fragment's fields are written before the base class saves its own state into the
        // same bundle.
        commonImpl.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the main view of the fragment, without attaching it to the container.
     */
    public abstract View onCreateMainView(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh root on every call, since the previous one was dropped in onDestroyView.
        rootView = new FrameLayout(inflater.getContext());
        // Any earlier reload view belonged to the previous root, so it is forgotten and will be
        // inflated anew.
        errorReloadView = null;
        // rootView is passed only as the parent for layout params; the subclass must not attach to
        // it, because addView below does that.
        mainView = onCreateMainView(inflater, rootView);
        // A null main view leaves an empty frame, which can still host the reload view.
        if (mainView != null) {
            rootView.addView(mainView);
        }
        // The frame, not the main view, becomes the fragment's view, so getView returns rootView.
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class so subclass setup sees the fully created view.
        onViewCreatedWithCache(view, savedInstanceState);
    }

    /**
     * Called once the view is created, the saved fields of the fragment being already restored.
     */
    public void onViewCreatedWithCache(View view, Bundle savedInstanceState) {}

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume, so commonImpl acts on a resumed fragment.
        commonImpl.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the old views be freed while the fragment itself lives on,
        // e.g. on the back stack, and makes a pending showErrorReloadView return early.
        rootView = null;
        mainView = null;
        errorReloadView = null;
    }

    /**
     * The hosting activity removes the fragment it replaced once that fragment's exit animation
     * has ended.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an exit animation with a duration from setOutAnimationDuration and an EIActivity
        // host schedules the callback; e.g. a duration of 300 gives a callback 300 ms after this
        // call.
        if (!enter && outAnimationDuration > 0 && getEIActivity() != null) {
            // Captured in a final local so the delayed task still reaches the activity even if the
            // fragment is detached by then.
            final EIActivity activity = getEIActivity();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.onFragmentAnimationComplete(EIFragment.this);
                }
            }, outAnimationDuration);
            // Reset so a later exit animation schedules nothing unless a new duration is set.
            outAnimationDuration = 0;
        }
        // The animation itself still comes from the base class; the duration only times the
        // callback.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void setOutAnimationDuration(long outAnimationDuration) {
        this.outAnimationDuration = outAnimationDuration;
    }

    /**
     * @return {@code true} if the fragment consumed the back press.
     */
    public boolean onBackPressed() {
        // By default the press is not consumed, so the activity handles it.
        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////   ERROR RELOAD VIEW   ////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @return the layout shown over the main view after an error of the main web service, 0 for
     *         none.
     */
    @LayoutRes
    public int getErrorReloadLayoutId() {
        // Subclasses return 0 so that no reload view is ever shown.
        return R.layout.lisa_error_reload_layout;
    }

    /**
     * Shows the error reload view in place of the main view. May be called from any thread.
     */
    public void showErrorReloadView() {
        // Posted to the main looper so web service threads may call it; the fragment's view may be
        // gone by the time it runs, hence the checks inside.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (rootView == null || getErrorReloadLayoutId() == 0) {
                    return;
                }
                if (errorReloadView == null) {
                    // Inflated with rootView for layout params but not attached, then added last
                    // so the FrameLayout draws it above the main view.
                    errorReloadView = LayoutInflater.from(rootView.getContext()).inflate(getErrorReloadLayoutId(), rootView, false);
                    errorReloadView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap anywhere on the reload view calls reload.
                            reload();
                        }
                    });
                    rootView.addView(errorReloadView);
                }
                // This also re-shows a reload view hidden by an earlier hideErrorReloadView.
                errorReloadView.setVisibility(View.VISIBLE);
                if (mainView != null) {
                    // The main view leaves the layout until hideErrorReloadView makes it visible
                    // again.
                    mainView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Not posted, unlike showErrorReloadView, so callers must be on the main thread; it does
     * nothing when the views are null.
     */
    public void hideErrorReloadView() {
        if (errorReloadView != null) {
            errorReloadView.setVisibility(View.GONE);
        }
        if (mainView != null) {
            mainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the user taps the error reload view: shows the main view again. Subclasses call
     * their main web service again here.
     */
    public void reload() {
        // An override that skips this call leaves the reload view covering the main view.
        hideErrorReloadView();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////   ACTION BAR   /////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // fragmentCommonImpl fills the menu before the base class gets it.
        fragmentCommonImpl.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class sees the item only when fragmentCommonImpl did not handle it.
        return fragmentCommonImpl.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void addFilter(String filterName, int iconId, ArrayList<EISubmenuItem> submenus, boolean accumulate,
                          EIFragmentFilterListener filterListener) {
        fragmentCommonImpl.addFilter(filterName, iconId, submenus, accumulate, filterListener);
    }

    @Override
    public int getActionBarMenuId() {
        return fragmentCommonImpl.getActionBarMenuId();
    }

    @Override
    public boolean willContributeToActionBar() {
        // Read in onCreate to decide setHasOptionsMenu.
        return fragmentCommonImpl.willContributeToActionBar();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////   ACTIVITY AND RESOURCES   /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * @return the hosting activity, or {@code null} when detached or hosted by another activity.
     */
    @Override
    public EIActivity getEIActivity() {
        // instanceof is false for null, so a detached fragment gets null without a separate check.
        return getActivity() instanceof EIActivity ? (EIActivity) getActivity() : null;
    }

    /**
     * @return the content view of the hosting activity, or {@code null} when detached.
     */
    public View getEIActivityView() {
        // Null when there is no EIActivity host or when the activity's getView gives null.
        return getEIActivity() != null ? getEIActivity().getView() : null;
    }

    public Context getEIResourcesContext() {
        // Comes from the application rather than the host activity, so it is available even while
        // the fragment is detached.
        return EIApplication.getResourcesContext();
    }

    public Resources getEIResources() {
        return getEIResourcesContext().getResources();
    }

    public <T extends EIPreferences> T getPreferences() throws NullPreferencesException {
        // Without an EIActivity host there is no source of preferences, so this throws rather than
        // returning null.
        if (getEIActivity() == null) {
            throw new NullPreferencesException();
        }
        return getEIActivity().getPreferences();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////   PERMISSIONS   ///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Result of a permission check asked with
     * {@link EIActivity#actionCheckPermission(int, ArrayList, EIFragment)}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EIPermissionResult event) {
        // Uses the activity's permission bus when the fragment is hosted, and the default bus
        // otherwise.
        EventBus eventBus = getEIActivity() != null ? getEIActivity().getPermissionEventBus() : EventBus.getDefault();
        // The sticky event is removed so it is not delivered again to a later registration, and
        // unregistering makes each request a one-shot delivery.
        eventBus.removeStickyEvent(event);
        eventBus.unregister(this);

        // event.deniedPermissions goes to every callback except the success one.
        switch (event.result) {
            case NO_PERMISSIONS_NEEDED: onPermissionSuccess(event.requestCode); break;
            case PERMISSIONS_NEEDS_JUSTIFICATION: onPermissionPartialSuccess(event.requestCode, event.deniedPermissions); break;
            case PERMISSIONS_DENIED: onPermissionFailed(event.requestCode, event.deniedPermissions); break;
            case ANY_DENIED_PERMISSION: onPermissionCanceled(event.requestCode, event.deniedPermissions); break;
        }
    }

    @MainThread
    public void onPermissionSuccess(int requestCode) {}

    @MainThread
    public void onPermissionPartialSuccess(int requestCode, ArrayList<EIPermission> deniedRights) {}

    @MainThread
    public void onPermissionFailed(int requestCode, ArrayList<EIPermission> deniedRights) {}

    @MainThread
    public void onPermissionCanceled(int requestCode, ArrayList<EIPermission> deniedRights) {}

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////   WEB SERVICES AND DIALOGS   ///////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void callWebService(WebService webService) {
        // This and the methods below forward unchanged to commonImpl, which also supplies
        // getWebServices and getMainWebService.
        commonImpl.callWebService(webService);
    }

    @Override
    public void callMainWebService(WebService webService) {
        commonImpl.callMainWebService(webService);
    }

    @Override
    public void callMainWebService(WebService webService, int wsFlags) {
        commonImpl.callMainWebService(webService, wsFlags);
    }

    @Override
    public ArrayList<WebService> getWebServices() {
        // Read from commonImpl; this fragment keeps no list of its own.
        return commonImpl.getWebServices();
    }

    @Override
    public WebService getMainWebService() {
        return commonImpl.getMainWebService();
    }

    @Override
    public void handleMainWSFlags(WebService webService, int wsFlags) {
        commonImpl.handleMainWSFlags(webService, wsFlags);
    }

    @Override
    public void onServiceStarted(WebService webService) {
        // Start and finish notices pass to commonImpl with the same service object.
        commonImpl.onServiceStarted(webService);
    }

    @Override
    public void onServiceFinished(WebService webService) {
        commonImpl.onServiceFinished(webService);
    }

    @Override
    public void onError(WebServiceException e, WebService webService) {
        // Web service failures are handed to commonImpl together with the failing service.
        commonImpl.onError(e, webService);
    }

    @Override
    public void onDownloadStart(WebService webService, int total) {
        commonImpl.onDownloadStart(webService, total);
    }

    @Override
    public void onDownloadProgress(WebService webService, int bytesDownloaded, int total) {
        // Progress arrives as bytes downloaded out of total and is passed on unchanged.
        commonImpl.onDownloadProgress(webService, bytesDownloaded, total);
    }

    @Override
    public void onDownloadFinished(WebService webService, File download, String path) {
        commonImpl.onDownloadFinished(webService, download, path);
    }

    @Override
    public void hideMainAndLoadingDialogs() {
        commonImpl.hideMainAndLoadingDialogs();
    }

    @Override
    public void forceHideMainAndLoadingDialogs() {
        commonImpl.forceHideMainAndLoadingDialogs();
    }

    @Override
    public void waitForErrorDialogDismissed() {
        commonImpl.waitForErrorDialogDismissed();
    }

    @Override
    public EIDialog showCustomDialog(EIDialog dialog) {
        // Every show method returns the dialog that commonImpl gives back, so callers can keep a
        // handle to it.
        return commonImpl.showCustomDialog(dialog);
    }

    @Override
    public EILoadingDialog showLoadingDialog(int dialogId, CharSequence message) {
        return commonImpl.showLoadingDialog(dialogId, message);
    }

    @Override
    public EILoadingDialog showDefaultLoadingDialog(CharSequence message) {
        return commonImpl.showDefaultLoadingDialog(message);
    }

    @Override
    public EIInfoDialog showInfoDialog(int dialogId, CharSequence title, CharSequence message, CharSequence buttonText) {
        return commonImpl.showInfoDialog(dialogId, title, message, buttonText);
    }

    @Override
    public EIInfoDialog showDefaultInfoDialog(CharSequence message) {
        return commonImpl.showDefaultInfoDialog(message);
    }

    @Override
    public EIInfoDialog showDefaultErrorDialog(CharSequence message) {
        return commonImpl.showDefaultErrorDialog(message);
    }

    @Override
    public void showInfoDialogAndKillMe(int dialogId, CharSequence title, CharSequence message, CharSequence buttonText) {
        commonImpl.showInfoDialogAndKillMe(dialogId, title, message, buttonText);
    }

    @Override
    public void showDefaultInfoDialogAndKillMe(CharSequence message) {
        commonImpl.showDefaultInfoDialogAndKillMe(message);
    }

    @Override
    public void showDefaultInfoDialogAndGoHome(CharSequence message) {
        commonImpl.showDefaultInfoDialogAndGoHome(message);
    }

    @Override
    public EIValidateDialog showValidateDialog(int dialogId, CharSequence title, CharSequence message,
                                               CharSequence positiveButton, CharSequence negativeButton,
                                               EIValidateDialogListener listener) {
        return commonImpl.showValidateDialog(dialogId, title, message, positiveButton, negativeButton, listener);
    }

    @Override
    public EIValidateDialog showDefaultValidateDialog(CharSequence message, EIValidateDialogListener listener) {
        // The default variants take no dialog id or title, leaving those to commonImpl.
        return commonImpl.showDefaultValidateDialog(message, listener);
    }

    @Override
    public EIListDialog showListDialog(int dialogId, CharSequence title, CharSequence message,
                                       ArrayList<RecyclerItem> items, EIListDialogListener listener) {
        return commonImpl.showListDialog(dialogId, title, message, items, listener);
    }

    @Override
    public EIListDialog showDefaultListDialog(CharSequence title, CharSequence message,
                                              ArrayList<RecyclerItem> items, EIListDialogListener listener) {
        return commonImpl.showDefaultListDialog(title, message, items, listener);
    }

    @Override
    public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog dialog) {
        return commonImpl.showBottomSheetDialog(dialog);
    }

    @Override
    public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog dialog, EIBottomSheetDialogListener listener) {
        return commonImpl.showBottomSheetDialog(dialog, listener);
    }

    @Override
    public EIDatePickerDialog showDefaultDatePickerDialog(Date date, CharSequence title, CharSequence message,
                                                          int dialogId, EIValidateDialogListener listener) {
        // This overload passes no format or fields; the next one takes both.
        return commonImpl.showDefaultDatePickerDialog(date, title, message, dialogId, listener);
    }

    @Override
    public EIDatePickerDialog showDefaultDatePickerDialog(Date date, String format, CharSequence title,
                                                          CharSequence message, int dialogId,
                                                          EIValidateDialogListener listener,
                                                          EIDatePickerDialog.EIDatePickerFields fields) {
        return commonImpl.showDefaultDatePickerDialog(date, format, title, message, dialogId, listener, fields);
    }

    public EITimePickerDialog showDefaultTimePickerDialog(int hour, int minute, CharSequence title,
                                                          CharSequence message, int dialogId,
                                                          EIValidateDialogListener listener) {
        // The time picker takes hour and minute as plain ints rather than a Date, unlike the date
        // picker above.
        return commonImpl.showDefaultTimePickerDialog(hour, minute, title, message, dialogId, listener);
    }
}
