package com.ei.controls.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ei.EIApplication;
import com.ei.adapters.items.RecyclerItem;
import com.ei.annotations.Save;
import com.ei.cache.EICache;
import com.ei.containers.Date;
import com.ei.controls.activities.EIActivity;
import com.ei.controls.fragments.EIFragment;
import com.ei.dialogs.EIBottomSheetDialog;
import com.ei.dialogs.EIDatePickerDialog;
import com.ei.dialogs.EIDialog;
import com.ei.dialogs.EIDialogInterface;
import com.ei.dialogs.EIInfoDialog;
import com.ei.dialogs.EIListDialog;
import com.ei.dialogs.EILoadingDialog;
import com.ei.dialogs.EIProgressDialog;
import com.ei.dialogs.EITimePickerDialog;
import com.ei.dialogs.EIValidateDialog;
import com.ei.dialogs.listener.EIBottomSheetDialogListener;
import com.ei.dialogs.listener.EIListDialogListener;
import com.ei.dialogs.listener.EIPrivateDialogListener;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.preferences.NullPreferencesException;
import com.ei.utils.FileUtils;
import com.ei.utils.Log;
import com.ei.utils.ObserverService;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceCallPolicy;
import com.ei.webservice.exceptions.SessionException;
import com.ei.webservice.exceptions.WebServiceException;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of common methods to {@link EIActivity} and {@link EIFragment}.
 * <p>
 * See the doc of each method in {@link EICommonInterface}.
 */
@SuppressLint("DefaultLocale")
public class EICommonImpl implements EICommonInterface, EIPrivateDialogListener, ObserverService.ObserverInterface {

   /** Log tag used when saving and restoring instance state. */
   public static final String TAG = "LISA_SAVE";

   /** The fragment that use this. */
   public Fragment fragment = null;

   /** The activity that use this. */
   public Activity activity = null;

   /** The webService that is monitored for errors. */
   public WebService mainWebService;

   /** The webService that triggered the dialog. */
   public WebService loadingWebService;

   /** The web services started with {@link #callWebService(WebService)}. */
   public final ArrayList<WebService> webServices = new ArrayList<>();

   /** The default loading dialog. */
   public EIDialogInterface defaultLoadingDialog;

   /** The default error dialog. */
   public EIInfoDialog defaultDialog;

   /** True from the time the error dialog is shown until it is dismissed. Guarded by defaultDialog. */
   private boolean errorDialogShowing;

   /** If the UI must be blocked during the current web service call. */
   public boolean shouldBlockUI;

   /** If the error message must be handled for the current web service call. */
   public boolean shouldHandleErrorMessages = false;

   /** If the loading dialog must be handled for the current web service call. */
   public boolean shouldHandleLoadingDialog = false;

   /** If back must be done on error for the current web service call. */
   public boolean shouldDoBackOnError = false;

   /** If onErrorReloadView() must be ignored. */
   public boolean ignoreReloadView;

   /**
    * The dialog object used by the common system. Do not use it directly because it may be not yet displayed or already
    * dismissed. Check with {@link #hasDisplayedLastDialog} to know if it is active or not.
    */
   public EIDialogInterface dialogFragment;

   /**
    * The later dialog to display. Do not use it directly because it may be not yet displayed or already dismissed. Check
    * with {@link #hasDisplayedLastDialog} to know if it is active or not.
    */
   public EIDialogInterface nextDialogFragment;

   /**
    * False while the last shown dialog is not yet attached to its window. Dialogs shown meanwhile are stored in
    * {@link #nextDialogFragment}.
    */
   public boolean hasDisplayedLastDialog = true;

   /** If we must hide the loading dialog when the app in resumed but is paused. */
   public boolean hideDialogOnResume;

   /** If we must show the dialogToDisplayOnResume when the app in resumed but is paused. */
   public boolean showDialogOnResume;

   /** The dialog to display once the app is resumed. */
   public EIDialogInterface dialogToDisplayOnResume;

   /**
    * Indicates that the next loading dialog dismiss callback should be ignored. This will prevent to cancel the
    * associated webservice once the dialog is dismissed.
    */
   public boolean ignoreNextLoadingDismissCallback;

   /**
    * The cap value passed to the byte count formatting of downloads.
    */
   public final int CAP_VALUE = 20;

   /**
    * Creates a {@link EICommonImpl} for a fragment.
    * 
    * @param fragment
    *           The caller fragment. Not {@code null}
    */
   public EICommonImpl(Fragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Creates a {@link EICommonImpl} for an activity.
    * 
    * @param activity
    *           The caller activity. Not {@code null}
    */
   public EICommonImpl(Activity activity) {
      this.activity = activity;
   }

   /**
    * Shows a dialog now, or stores it until the last shown dialog is attached to its window.
    * 
    * @param dialog
    *           The dialog to show. Not {@code null}.
    */
   private synchronized void showDialog(EIDialogInterface dialog) {
      // Queue only while the previous dialog has been shown but is not yet visible; showing a
      // second one in that window would hide or replace it. Only the latest stored dialog is kept:
      // a second call before attachment overwrites the first.
      if (!hasDisplayedLastDialog && dialogFragment != null && !dialogFragment.isVisible()) {
         // The next dialog to display will be the content of nextDialogFragment

         Log.d("Storing dialog " + dialog);
         // Shown from dialogViewWasAttachedToWindow once the pending dialog reports it is
         // attached.
         releaseErrorDialogWaiters(nextDialogFragment, dialog);
         nextDialogFragment = dialog;

      } else {
         // The current dialog will not disturb anyone.
         // The current dialog is the next dialog directly.

         Log.d("Showing dialog " + dialog);

         // Cleared so that the attach callback of the dialog shown now does not show a stale
         // queued dialog again.
         releaseErrorDialogWaiters(nextDialogFragment, dialog);
         nextDialogFragment = null;
         showDialogImmediately(dialog);
      }
   }

   /**
    * Wakes the threads waiting for the error dialog when it is dismissed, or dropped without being
    * shown.
    *
    * @param dropped
    *           The dialog dismissed or no longer to be shown, if any.
    * @param replacement
    *           The dialog shown in its place, if any.
    */
   private void releaseErrorDialogWaiters(EIDialogInterface dropped, EIDialogInterface replacement) {
      if (dropped != null && dropped != replacement && dropped == defaultDialog) {
         synchronized (defaultDialog) {
            errorDialogShowing = false;
            defaultDialog.notifyAll();
         }
      }
   }

   /**
    * Shows a dialog at the moment this is called, or on resume if the activity is not resumed.
    * 
    * @param dialog
    *           The dialog to show. Not {@code null}.
    */
   @SuppressLint("CommitTransaction")
   private synchronized void showDialogImmediately(EIDialogInterface dialog) {

      // Fragment transactions after the activity is paused are not allowed, so the dialog is kept
      // and onResume shows it. Only one dialog is kept; a later call while paused replaces it.
      if (getEIActivity() == null || !getEIActivity().isResumedEI()) {
         releaseErrorDialogWaiters(dialogToDisplayOnResume, dialog);
         dialogToDisplayOnResume = dialog;
         showDialogOnResume = true;
         Log.d("Will show dialog " + dialogToDisplayOnResume + " on resume");
         return;
      }

      // A dialog that already has its own private listener (for example the go-home or pop-back
      // listeners) keeps it; other dialogs report attachment and dismissal here.
      if (!(dialog instanceof EIDialog) || ((EIDialog) dialog).getPrivateDialogListener() == null) {
         dialog.setPrivateDialogListener(this);
      }

      showDialogOnResume = false;
      // Set before the transaction so that any showDialog call until the attach callback queues
      // its dialog instead of stacking it.
      hasDisplayedLastDialog = false;

      Fragment caller = fragment;
      if (caller == null) {
         caller = getEIActivity().getCurrentDisplayedFragment();
      }

      // With a non-null caller this is true only when the activity has a fragment manager; with a
      // null caller the manager is used unconditionally.
      if ((caller == null || getEIActivity().getSupportFragmentManager() != null)) {
         Log.d("Begin show dialog " + dialog);

         FragmentTransaction transact = getEIActivity().getSupportFragmentManager().beginTransaction();
         // The current dismissable dialog is hidden before the new one becomes dialogFragment, so
         // hideMainAndLoadingDialogs acts on the old dialog and not the new one.
         hideMainAndLoadingDialogs();

         Log.d("Finish hiding dialog for  " + dialog);
         dialogFragment = dialog;

         try {
            // The last argument differs between the first try and the retry; on failure the retry
            // goes through the caller fragment's activity manager, and it is skipped when there is
            // no caller.
            dialog.show(transact, null, false);
         } catch (Exception e) {
            if (caller != null) {
               dialog.show(caller.getActivity().getSupportFragmentManager().beginTransaction(), null, true);
            } else {
               hasDisplayedLastDialog = true;
               releaseErrorDialogWaiters(dialog, null);
            }
         }

      }

   }

   @Override
   public void onDownloadFinished(WebService webservice, File file, String mimeType) {
      // Downloads from other services are ignored; only the main service opens its file.
      if (webservice == mainWebService) {
         if (getEIActivity() != null) {
            getEIActivity().hideMainAndLoadingDialogs();
         }
         FileUtils.openFile(file, mimeType);
         hideMainAndLoadingDialogs();
      }
   }

   @Override
   public void onDownloadProgress(WebService webservice, int old, int current) {
      if (defaultLoadingDialog instanceof EIProgressDialog) {

         EIProgressDialog dialog = (EIProgressDialog) defaultLoadingDialog;

         // The value -1 marks an unknown progress; the bar is then left unchanged.
         if (current != -1) {
            // We have download value set so we change progress bar value
            int progress = FileUtils.valueFromByteCount(old, current, true, CAP_VALUE);
            dialog.setProgress(progress);
         }
      }
   }

   @Override
   public void onDownloadStart(WebService webservice, int fileSize) {
      // The progress dialog replaces whatever dialog is shown, even a non-dismissable one, so it
      // is forced off first.
      if (webservice == mainWebService && shouldHandleLoadingDialog) {
         forceHideMainAndLoadingDialogs();

         if (fragment != null && fragment.getActivity() != null) {
            defaultLoadingDialog = ((EIActivity) fragment.getActivity()).getDefaultProgressDialog();
         } else if (activity != null) {
            defaultLoadingDialog = ((EIActivity) activity).getDefaultProgressDialog();
         }

         // Tracked as the current dialog so later hide calls dismiss this progress dialog.
         dialogFragment = defaultLoadingDialog;

         // Assumes getDefaultProgressDialog returns an EIProgressDialog, and that this component
         // belongs to an EIActivity.
         EIProgressDialog dialog = (EIProgressDialog) defaultLoadingDialog;

         // A size of -1 means the server gave no length.
         if (fileSize == -1) {
            // Size unknown: do not set max nor format so the spinner is continuous (indeterminate loading)
            dialog.setIndeterminate(true);
         } else {
            // We have download value set so we change progress bar value

            dialog.setIndeterminate(false);
            String unit = FileUtils.unitFromByteCount(fileSize, true, CAP_VALUE);
            // Both values share the unit computed from the total size, so the current and max
            // counts are in the same scale.
            dialog.setProgressNumberFormat("%1d" + unit + "/%2d" + unit);

            int max = FileUtils.valueFromByteCount(fileSize, true, CAP_VALUE);
            dialog.setMax(max);
         }
         dialog.show();

      }
   }

   /**
    * Starts a webService, passing {@link #ignoreReloadView} as its start flag.
    * 
    * @param ws
    *           The webService to start. Not {@code null}.
    */
   private void startWebService(WebService ws) {
      // Main services get the ignoreReloadView flag from the last handled policy as their start
      // flag.
      startWebService(ws, ignoreReloadView);
   }

   @Override
   public void callMainWebService(WebService mWebService) {

      // The previous main call is interrupted so only one main service reports to the shared
      // loading and error dialogs.
      if (mainWebService != null) {
         // To not receive another callback and replace the loading dialog when a call occurs.
         mainWebService.interrupt();
      }

      mainWebService = mWebService;
      startWebService(mainWebService);
   }

   @Override
   public void callMainWebService(WebService wService, int wsFlags) {
      handleMainWSFlags(wService, wsFlags);
      callMainWebService(wService);
   }

   @Override
   public void callWebService(WebService wService) {
      // Secondary services are kept in the list and always started with true, independent of
      // ignoreReloadView.
      webServices.add(wService);
      startWebService(wService, true);
   }

   /**
    * Starts a webService. Reports a {@link SessionException} to the web service listener if the web service requires
    * authentication and if user is not authenticated anymore.
    * 
    * @param ws
    *           The webService to start.
    * @param reloadView
    *           The flag passed to {@link WebService#start}.
    */
   private void startWebService(WebService ws, boolean reloadView) {
      boolean needsLogout = false;
      // Authentication is checked before starting; an unauthenticated user gets a SessionException
      // through the listener instead of a network call.
      if (ws.needsAuthentication()) {
         try {
            if (!getEIActivity().getPreferences().isAuthenticated()) {
               needsLogout = true;
            }
         } catch (NullPreferencesException e) {
            // Preferences have been cleaned.
            Log.d("Preferences object has been cleaned.");
            // Without preferences the service is neither started nor reported to its listener.
            return;
         }

      }

      if (!needsLogout) {
         ws.start(reloadView);
      } else {
         if (ws.getWsListener() != null) {
            ws.getWsListener().onError(new SessionException(), ws);
         }
      }
   }

   @Override
   public void onServiceStarted(WebService webservice) {

   }

   @Override
   public void dialogViewWasAttachedToWindow(EIDialog dialog) {
      // Unblocks showDialog; a dialog queued meanwhile is shown now, which sets the flag to false
      // again.
      hasDisplayedLastDialog = true;
      if (nextDialogFragment != null) {
         // There is a next item to display, we will display it now.
         showDialog(nextDialogFragment);
      }
   }

   @Override
   public void dialogWasDismissed(EIDialog dialog) {
      // Every dismissal frees the UI, whatever service blocked it.
      EIApplication.freeUI(getEIActivity());

      Log.w("Was dismissed " + dialog);
      if (shouldHandleLoadingDialog && dialog instanceof EILoadingDialog) {
         // A dismissal made by hideMainAndLoadingDialogs must not cancel the running service; only
         // a user dismissal does. The flag is consumed by the first loading dismissal.
         if (ignoreNextLoadingDismissCallback) {
            ignoreNextLoadingDismissCallback = false;
            // The next loading dismiss callback is ignored, we reset this boolean back to false.
            Log.w("Loading dialog dismissed programmatically, will not interrupt webservice. ");
            return;
         }

         // Only the service the dialog was opened for is interrupted, so a newer call is not
         // cancelled by an older dialog.
         if (loadingWebService != null && loadingWebService == ((EILoadingDialog) dialog).getLoadingWebservice()) {
            Log.e("dismissed and interrupted");
            loadingWebService.interrupt();
            loadingWebService = null;
         }
      } else if (dialog == defaultDialog) {
         // Wakes all threads blocked in waitForErrorDialogDismissed.
         releaseErrorDialogWaiters(dialog, null);
      }

   }

   @Override
   public EIActivity getEIActivity() {
      // May return null once the fragment is detached; callers check for that.
      if (fragment != null) {
         return (EIActivity) fragment.getActivity();
      } else {
         return (EIActivity) activity;
      }
   }

   public boolean isShouldHandleErrorMessages() {
      return shouldHandleErrorMessages;
   }

   @Override
   public void notifyError(Object notification) {
      // A notification naming another service class is ignored while a main service exists; null
      // notifications always continue.
      if (notification != null && mainWebService != null) {
         if (!notification.equals(mainWebService.getClass().getName())) {
            return;
         }
      }
      // Reload view only if not ignored.
      if (fragment != null && !ignoreReloadView) {
         // Wait for the error dialog off the UI thread
         new Thread(new Runnable() {

            // Runs on a background thread because waitForErrorDialogDismissed blocks until the
            // error dialog closes.
            public void run() {
               waitForErrorDialogDismissed();
               if (fragment instanceof EIFragment) {
                  ((EIFragment) fragment).showErrorReloadView();
               }

            }
         }).start();
      }
   }

   @Override
   public void onError(WebServiceException exception, WebService ws) {
      // A session error never shows the error dialog from here; the user is disconnected on the UI
      // thread after any open error dialog is closed.
      if (exception instanceof SessionException) {
         // Wait for the error dialog off the UI thread
         new Thread(new Runnable() {

            public void run() {
               waitForErrorDialogDismissed();
               final EIActivity eiAct = getEIActivity();
               if (eiAct != null) {
                  eiAct.runOnUiThread(new Runnable() {

                     @Override
                     public void run() {
                        Log.d("WebService " + ws.getClass().getName()
                              + " throw SessionException, we disconnect the user.");
                        eiAct.disconnect();
                     }
                  });
               }
            }
         }).start();

         return;
      }

      // Errors of secondary services and calls without error handling show no dialog.
      if (ws == mainWebService && shouldHandleErrorMessages) {
         // The error dialog is fetched once and reused for later errors.
         if (defaultDialog == null) {
            if ((fragment != null) && (fragment.getActivity() != null)) {
               defaultDialog = ((EIActivity) fragment.getActivity()).getDefaultErrorDialog();
            } else if (activity != null) {
               defaultDialog = ((EIActivity) activity).getDefaultErrorDialog();
            }
         }

         if (defaultDialog != null && getEIActivity() != null) {
            defaultDialog.setMessage(getEIActivity().getErrorMessageForException(exception));
            defaultDialog.setPrivateDialogListener(this);
            synchronized (defaultDialog) {
               errorDialogShowing = true;
            }
            showDialog(defaultDialog);
         }

         // The back navigation waits on a worker thread so the error dialog is closed before the
         // previous screen shows.
         if (shouldDoBackOnError) {
            // Wait for the error dialog off the UI thread
            new Thread(new Runnable() {

               public void run() {
                  waitForErrorDialogDismissed();
                  if (getEIActivity() != null) {
                     getEIActivity().popToLastBackStack();
                  }
               }
            }).start();
         }
      }

   }

   /**
    * Waits until defaultDialog is dismissed to make sure the error dialog is not displayed when the next fragment is
    * shown.
    */
   @Override
   public void waitForErrorDialogDismissed() {

      // Waits while the error dialog is shown or scheduled; the flag is set and cleared under the
      // same lock, so a dismissal is not missed.
      if (defaultDialog != null) {
         synchronized (defaultDialog) {
            try {
               while (errorDialogShowing) {
                  defaultDialog.wait();
               }
            } catch (InterruptedException e) {
               Log.w("Thread waiting for the info dialog to close was interrupted.");
            }
         }
      }

   }

   @Override
   public synchronized WebService getMainWebService() {
      return mainWebService;
   }

   @Override
   public ArrayList<WebService> getWebServices() {
      return webServices;
   }

   @Override
   public void onServiceFinished(WebService webservice) {
      // Frees the UI only when this call blocked it.
      if (shouldBlockUI) {
         EIApplication.freeUI(getEIActivity());
      }

      if (webservice == mainWebService && shouldHandleLoadingDialog) {

         // Only hide the loading dialog opened for this service while it is the current dialog.
         if (defaultLoadingDialog != null && webservice == loadingWebService
               && dialogFragment == defaultLoadingDialog) {
            // Dismissing while paused is not allowed; onResume calls hideMainAndLoadingDialogs
            // instead.
            if (getEIActivity() == null || !getEIActivity().isResumedEI()) {
               hideDialogOnResume = true;
               return;
            }
            hideDialogOnResume = false;

            if (defaultLoadingDialog != null && defaultLoadingDialog.isShouldBeDismissedByNextDialog()
                  && defaultLoadingDialog.isVisible()) {
               Log.v("Hiding loading dialog on service finished.");

               // A non-dismissable dialog (used when the UI is blocked) must be made dismissable
               // before dismiss takes effect.
               defaultLoadingDialog.setDialogDismissable(true);
               defaultLoadingDialog.dismiss();
            }
         }

      }

   }

   @Override
   public synchronized void hideMainAndLoadingDialogs() {
      // Deferred to onResume while the activity is paused or gone.
      if (getEIActivity() == null || !getEIActivity().isResumedEI()) {
         hideDialogOnResume = true;
         return;
      }
      hideDialogOnResume = false;

      // Only dialogs marked to be dismissed by the next dialog are hidden; others stay until the
      // user closes them.
      if (dialogFragment != null && dialogFragment.isShouldBeDismissedByNextDialog() && dialogFragment.isVisible()) {

         EIDialogInterface dialog = dialogFragment;
         // Cleared before dismissal so the dismiss callback does not see it as the current dialog.
         dialogFragment = null;

         Log.w("Hiding " + dialog);

         if (dialog instanceof EILoadingDialog) {
            // This dismissal is programmatic, so dialogWasDismissed must not interrupt the loading
            // service.
            ignoreNextLoadingDismissCallback = true;
         }

         dialog.setDialogDismissable(true);
         dialog.dismiss();
      }

   }

   @Override
   public synchronized void forceHideMainAndLoadingDialogs() {
      if (getEIActivity() == null || !getEIActivity().isResumedEI()) {
         hideDialogOnResume = true;
         return;
      }
      hideDialogOnResume = false;

      // Unlike hideMainAndLoadingDialogs, dismisses the current dialog whether or not it should be
      // dismissed by the next one or is visible.
      if (dialogFragment != null) {

         EIDialogInterface dialog = dialogFragment;
         dialogFragment = null;

         Log.w("Hiding " + dialog);

         if (dialog instanceof EILoadingDialog) {
            ignoreNextLoadingDismissCallback = true;
         }

         dialog.setDialogDismissable(true);
         dialog.dismiss();
      }

   }

   @Override
   public void notifyObserver(Object notification) {

   }

   @Override
   public void handleMainWSFlags(WebService webservice, int wsFlags) {

      shouldHandleLoadingDialog = WebServiceCallPolicy.handleLoading(wsFlags);
      shouldHandleErrorMessages = WebServiceCallPolicy.handleErrors(wsFlags);

      // Remembered so the UI blocked by a previous call is freed when the new call does not block.
      boolean wasBlockingUI = shouldBlockUI;
      shouldBlockUI = WebServiceCallPolicy.blockUI(wsFlags);

      // A second call of the same service class while the UI is blocked keeps the flags above but
      // sets no other option and shows no dialog. callMainWebService still starts it.
      if (EIApplication.isUiBlocked()
            && EIApplication.getUiBlockedObject().getClass().equals(webservice.getClass())) {
         Log.w("Call to ws : " + webservice + " cancelled. UI blocked by previous call of same class.");

         // We do not start the loading dialog and the parameters for the ws because the same ws is running.
         return;
      }

      if (shouldBlockUI) {
         EIApplication.blockUI(webservice, getEIActivity());
      } else if (wasBlockingUI) {
         EIApplication.freeUI(getEIActivity());
      }

      shouldDoBackOnError = WebServiceCallPolicy.doBackOnError(wsFlags);
      ignoreReloadView = WebServiceCallPolicy.ignoreReloadView(wsFlags);

      if (shouldHandleLoadingDialog) {
         loadingWebService = webservice;

         // Assumes an EIActivity; the dialog is cast to EILoadingDialog below.
         defaultLoadingDialog = getEIActivity().getDefaultLoadingDialog();

         if (defaultLoadingDialog != null) {
            // When the UI is blocked the user cannot close the loading dialog and so cannot cancel
            // the service.
            defaultLoadingDialog.setDialogDismissable(!shouldBlockUI);

            ((EILoadingDialog) defaultLoadingDialog).setLoadingWebservice(loadingWebService);

            defaultLoadingDialog.setPrivateDialogListener(this);
            showDialog(defaultLoadingDialog);
         } else {
            // If it happens, maybe getDefaultLoadingDialog() is not overriden.
            Log.e("Unable to display loading dialog because (maybe) getDefaultLoadingDialog() has not been overriden.");
         }
      }

   }

   @Override
   public EIDatePickerDialog showDefaultDatePickerDialog(Date currentDate, CharSequence title,
         CharSequence message, int referenceId, EIValidateDialogListener dialogListener) {

      EIDatePickerDialog dialog = EIDatePickerDialog.newInstance(currentDate, null,
            title, message, referenceId, dialogListener, EIDatePickerDialog.EIDatePickerFields.DAY_MONTH_YEAR);
      showDialog(dialog);
      return dialog;
   }


   @Override
   public EIDatePickerDialog showDefaultDatePickerDialog(Date currentDate,String tab, CharSequence title,
         CharSequence message, int referenceId, EIValidateDialogListener dialogListener, EIDatePickerDialog.EIDatePickerFields dateFormat) {

      EIDatePickerDialog dialog = EIDatePickerDialog.newInstance(currentDate, tab,
            title, message, referenceId, dialogListener, dateFormat);
      showDialog(dialog);
      return dialog;
   }

   public EITimePickerDialog showDefaultTimePickerDialog(int hour, int minute, CharSequence title,
         CharSequence message, int referenceId, EIValidateDialogListener dialogListener) {

      EITimePickerDialog dialog = EITimePickerDialog.newInstance(hour, minute, title,
            message, referenceId, dialogListener);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public EIInfoDialog showDefaultErrorDialog(CharSequence message) {
      EIInfoDialog dialog = getEIActivity().getDefaultErrorDialog();
      dialog.setMessage(message);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public EIInfoDialog showDefaultInfoDialog(CharSequence message) {
      EIInfoDialog dialog = getEIActivity().getDefaultInfoDialog();
      dialog.setMessage(message);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public void showDefaultInfoDialogAndGoHome(CharSequence message) {

      EIPrivateDialogListener privateDialogListener = new EIPrivateDialogListener() {

         @Override
         public void dialogViewWasAttachedToWindow(EIDialog dialog) {
            EICommonImpl.this.dialogViewWasAttachedToWindow(dialog);
         }

         @Override
         public void dialogWasDismissed(EIDialog dialog) {
            if (getEIActivity() != null) {
               getEIActivity().startActivity(getEIActivity().getHomeIntent());
            }
         }
      };

      // The private listener is replaced after showDialog, so attachment is forwarded here to keep
      // the dialog queue working.
      showDefaultInfoDialog(message).setPrivateDialogListener(privateDialogListener);
   }

   @Override
   public void showDefaultInfoDialogAndKillMe(CharSequence message) {

      EIPrivateDialogListener privateDialogListener = new EIPrivateDialogListener() {

         @Override
         public void dialogViewWasAttachedToWindow(EIDialog dialog) {
            EICommonImpl.this.dialogViewWasAttachedToWindow(dialog);
         }

         @Override
         public void dialogWasDismissed(EIDialog dialog) {
            if (getEIActivity() != null) {
               getEIActivity().popToLastBackStack();
            }
         }
      };

      showDefaultInfoDialog(message).setPrivateDialogListener(privateDialogListener);
   }

   @Override
   public EIListDialog showDefaultListDialog(CharSequence title, CharSequence message, ArrayList<RecyclerItem> items,
         EIListDialogListener dialogListener) {

      EIListDialog dialog = getEIActivity().getDefaultListDialog();
      dialog.setTitle(title);
      dialog.setMessage(message);
      dialog.setDialogListener(dialogListener);
      dialog.setListItems(items);

      showDialog(dialog);

      return dialog;
   }

   @Override
   public EILoadingDialog showDefaultLoadingDialog(CharSequence message) {
      EILoadingDialog dialog = getEIActivity().getDefaultLoadingDialog();
      dialog.setTitle(message);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public EIValidateDialog showDefaultValidateDialog(CharSequence message, EIValidateDialogListener dialogListener) {
      EIValidateDialog dialog = getEIActivity().getDefaultValidateDialog();
      dialog.setMessage(message);
      dialog.setDialogListener(dialogListener);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog bottomSheetDialog) {
      return showBottomSheetDialog(bottomSheetDialog, null);
   }

   @Override
   public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog bottomSheetDialog,
         EIBottomSheetDialogListener dialogListener) {

      bottomSheetDialog.setDialogListener(dialogListener);

      // Shown directly with the class hash as tag, bypassing the dialog queue and the resume
      // handling.
      bottomSheetDialog.show(getEIActivity().getSupportFragmentManager(),
            String.valueOf(EICommonImpl.class.hashCode()));

      return bottomSheetDialog;
   }

   @Override
   public EIDialog showCustomDialog(EIDialog dialog) {
      showDialog(dialog);
      return dialog;
   }

   @Override
   public EIInfoDialog showInfoDialog(int requestCode, CharSequence title, CharSequence message,
         CharSequence positiveLabel) {
      EIInfoDialog dialog = EIInfoDialog.newInstance(title, message, positiveLabel, requestCode);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public void showInfoDialogAndKillMe(int requestCode, CharSequence title, CharSequence message,
         CharSequence positiveLabel) {
      EIPrivateDialogListener privateDialogListener = new EIPrivateDialogListener() {

         @Override
         public void dialogViewWasAttachedToWindow(EIDialog dialog) {
            EICommonImpl.this.dialogViewWasAttachedToWindow(dialog);
         }

         @Override
         public void dialogWasDismissed(EIDialog dialog) {
            if (getEIActivity() != null) {
               getEIActivity().popToLastBackStack();
            }
         }
      };

      showInfoDialog(requestCode, title, message, positiveLabel).setPrivateDialogListener(privateDialogListener);

   }

   @Override
   public EIListDialog showListDialog(int requestCode, CharSequence title, CharSequence message,
         ArrayList<RecyclerItem> items, EIListDialogListener dialogListener) {

      EIListDialog dialog = EIListDialog.newInstance(title, message, items, requestCode, dialogListener);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public EILoadingDialog showLoadingDialog(int requestCode, CharSequence message) {
      EILoadingDialog dialog = EILoadingDialog.newInstance(message, requestCode);
      showDialog(dialog);
      return dialog;
   }

   @Override
   public EIValidateDialog showValidateDialog(int requestCode, CharSequence title, CharSequence message,
         CharSequence positiveLabel, CharSequence negativeLabel, EIValidateDialogListener dialogListener) {
      EIValidateDialog dialog = EIValidateDialog.newInstance(title, message, positiveLabel,
            negativeLabel, requestCode, dialogListener);
      showDialog(dialog);
      return dialog;
   }

   public void onSaveInstanceState(Bundle savedInstanceState) {

      Object caller = fragment != null ? fragment : activity;
      Class<?> theClass = caller.getClass();

      // Save all the fields which have the @Save annotation
      Field allFields[] = theClass.getDeclaredFields();
      for (Field field : allFields) {
         if (field.isAnnotationPresent(Save.class)) {

            // Field accessible
            String name = field.getName();
            // Lets private fields be read.
            field.setAccessible(true);

            Log.dWithTag("Saving field " + name + " for class " + theClass.getName(), TAG);
            try {

               // A null value is saved as null; a non-serializable value throws ClassCastException
               // and is skipped.
               Serializable o = (Serializable) field.get(caller);
               savedInstanceState.putSerializable("Save|" + name, o);

            } catch (ClassCastException e) {
               Log.eWithTag("Could not save field " + name + " because it is not serializable.", TAG);
            } catch (IllegalArgumentException e) {
               Log.eWithTag("Could not save field " + name + " because of an IllegalArgumentException.", TAG);
               Log.eWithTag(e, TAG);
            } catch (IllegalAccessException e) {
               Log.eWithTag("Could not save field " + name + " because it is neither public nor protected.", TAG);
               Log.eWithTag(e, TAG);
            }

         }
      }

      // We may need to save EICaches if this method is called in an activity but not in a fragment.
      if (caller instanceof Activity) {

         // Save EICaches if exists in the given Activity (caller).
         for (Field eiCacheCandidate : allFields) {
            String eiCacheCandidateName = eiCacheCandidate.getName();
            try {
               // Not made accessible, so private fields throw IllegalAccessException and are
               // skipped.
               Object eiCacheCandidateInstance = eiCacheCandidate.get(caller);
               if (eiCacheCandidateInstance instanceof EICache) {

                  // eiCacheCandidateInstance is an EICache instance
                  Log.dWithTag("Saving EICache " + eiCacheCandidateName + " for class " + theClass.getName(), TAG);

                  EICache eiCache = (EICache) eiCacheCandidateInstance;
                  Field eiCacheParams[] = eiCache.getClass().getDeclaredFields();
                  for (Field eiCacheParam : eiCacheParams) {

                     try {
                        // Skips only fields that are both static and final; other fields are read
                        // through their getter.
                        if (!Modifier.isFinal(eiCacheParam.getModifiers())
                              || !Modifier.isStatic(eiCacheParam.getModifiers())) {
                           // For field name the getter is getName; for boolean field active it is
                           // isActive.
                           String getterName = "get" + eiCacheParam.getName().substring(0, 1).toUpperCase()
                                 + eiCacheParam.getName().substring(1);

                           if (eiCacheParam.getType() == boolean.class) {
                              // Check for getter to be isParam
                              getterName = "is" + eiCacheParam.getName().substring(0, 1).toUpperCase()
                                    + eiCacheParam.getName().substring(1);
                           }
                           Log.dWithTag("Saving EICache parameter " + eiCacheParam.getName() + " with method "
                                 + getterName + " for cache " + eiCacheCandidateName, TAG);
                           Method getter = eiCache.getClass().getDeclaredMethod(getterName);
                           Object o = getter.invoke(eiCache);
                           Serializable serializable = (Serializable) o;
                           // Key format EICache|cacheField|param; the restore side splits it on
                           // the bar into exactly two parts.
                           savedInstanceState.putSerializable(
                                 "EICache|" + eiCacheCandidateName + "|" + eiCacheParam.getName(), serializable);
                        } else {
                           // Field is static and final
                           Log.wWithTag(eiCacheParam.getName() + " is not saved as a static and final field.", TAG);
                        }
                     } catch (ClassCastException e) {
                        Log.wWithTag(
                              "Could not save Parameter " + eiCacheParam.getName()
                                    + " because it is not serializable.",
                              TAG);
                     } catch (IllegalArgumentException e) {
                        Log.wWithTag("Could not save Parameter " + eiCacheParam.getName()
                              + " because of an IllegalArgumentException.", TAG);
                     } catch (IllegalAccessException e) {
                        Log.wWithTag("Could not save Parameter " + eiCacheParam.getName()
                              + " because getter method it is not public.", TAG);
                     } catch (NoSuchMethodException e) {
                        Log.wWithTag("Could not save Parameter " + eiCacheParam.getName()
                              + " because getter method does not exist.", TAG);
                     } catch (InvocationTargetException e) {
                        Log.wWithTag("Could not save Parameter " + eiCacheParam.getName()
                              + " because of an invocationTargetException " + e.getMessage(), TAG);
                     } catch (Exception e) {
                        Log.wWithTag("Could not save Parameter " + eiCacheParam.getName()
                              + " because an unknown exception occured : " + e.getMessage(), TAG);
                     }
                  }

               }

            } catch (IllegalArgumentException e) {

               Log.wWithTag("Could not retreive field " + eiCacheCandidateName + ".", TAG);
            } catch (IllegalAccessException e) {

               Log.wWithTag("Could not retreive field " + eiCacheCandidateName + ". Maybe because it is not public.",
                     TAG);
            }
         }

      }

   }

   /**
    * Restore fields which are annotated with {@link Save} in the class {@code theClass} from the bundle, and the saved
    * EICache parameters through their setters.
    * 
    * @param savedInstanceState
    *           The saved instance state bundle
    */
   public void onRestoreInstanceState(Bundle savedInstanceState) {

      // Must match the caller used when saving so the field names resolve on the same class.
      Object caller = fragment == null ? activity : fragment;

      if (savedInstanceState != null) {
         Class<?> theClass = caller.getClass();

         Set<String> bundleKeys = savedInstanceState.keySet();
         Iterator<String> i = bundleKeys.iterator();

         while (i.hasNext()) {
            String key = i.next();

            // Keys without a known prefix are ignored, so other entries in the same bundle are
            // left alone.
            if (key == null) {
               continue;
            }

            // String prefix to know if the bundle property is a caches saved with this class
            if (key.startsWith("Save|")) {
               // The property is a fragment's property save by this class.

               String name = key.substring("Save|".length());

               try {
                  Log.dWithTag("Restoring field " + name + " for class " + theClass.getName(), TAG);

                  // Only fields declared in the caller class are found; an inherited field gives
                  // NoSuchFieldException.
                  Field field = theClass.getDeclaredField(name);

                  // Field accessible
                  field.setAccessible(true);
                  field.set(caller, savedInstanceState.get(key));

               } catch (SecurityException e) {
                  Log.eWithTag("Could not restore field " + name + " because of a SecurityException.", TAG);
               } catch (NoSuchFieldException e) {
                  Log.eWithTag("Could not restore field " + name + " because of a NoSuchFieldException.", TAG);

               } catch (IllegalArgumentException e) {
                  Log.eWithTag("Could not restore field " + name + " because of a IllegalArgumentException.", TAG);
               } catch (IllegalAccessException e) {
                  Log.eWithTag("Could not restore field " + name + " because of it is neither public nor protected.",
                        TAG);
               }
            } else if (key.startsWith("EICache|")) {
               // The property is an EICache and we must restore it.

               // EICache|eicache1Name|field1Name
               String eicacheAndParameterNames[] = key.substring("EICache|".length()).split("\\|");

               // Names that contain a bar give more than two parts and are skipped.
               if (eicacheAndParameterNames.length == 2) {
                  String eicacheName = eicacheAndParameterNames[0];
                  String eicacheParamName = eicacheAndParameterNames[1];

                  try {
                     Field eiCacheField = theClass.getDeclaredField(eicacheName);
                     // Not made accessible, so private cache fields fail with
                     // IllegalAccessException. A null cache field fails with a
                     // NullPointerException, which is not caught here.
                     Object eicache = eiCacheField.get(caller);

                     try {
                        // For param name the setter is setName; the first method with that name is
                        // invoked, whatever its parameter type.
                        String setterName = "set" + eicacheParamName.substring(0, 1).toUpperCase()
                              + eicacheParamName.substring(1);

                        for (Method eicacheMethod : eicache.getClass().getDeclaredMethods()) {
                           if (eicacheMethod.getName().equals(setterName)) {
                              Log.dWithTag("Restoring EICache parameter " + eiCacheField.getName() + " with method "
                                    + setterName + " for cache " + eicacheName, TAG);
                              eicacheMethod.invoke(eicache, savedInstanceState.get(key));
                              break;
                           }
                        }

                     } catch (SecurityException e) {
                        Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                              + " because of a SecurityException.", TAG);
                     } catch (IllegalArgumentException e) {
                        Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                              + " because of a IllegalArgumentException.", TAG);

                     } catch (IllegalAccessException e) {
                        Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                              + " because " + eicacheName + " is not public nor protected.", TAG);

                     } catch (InvocationTargetException e) {
                        Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                              + " because of a InvocationTargetException.", TAG);

                     }

                  } catch (SecurityException e) {
                     Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                           + " because of a SecurityException.", TAG);

                  } catch (NoSuchFieldException e) {
                     Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                           + " because " + eicacheName + " does not exist.", TAG);

                  } catch (IllegalArgumentException e) {
                     Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                           + " because of a IllegalArgumentException.", TAG);

                  } catch (IllegalAccessException e) {
                     Log.eWithTag("Could not restore field " + eicacheParamName + " of cache " + eicacheName
                           + " because " + eicacheName + " is not public nor protected.", TAG);
                  }

               }
            }
         }

      }
   }

   public void onResume() {
      // Hides first so the dialog shown next is not dismissed by the deferred hide.
      if (hideDialogOnResume) {
         hideMainAndLoadingDialogs();
      }

      if (showDialogOnResume) {
         // showDialogOnResume is cleared in showDialogImmediately only once the dialog is actually
         // shown.
         showDialog(dialogToDisplayOnResume);
      }

   }

}
