/*
 * Declares the contract for running web services and showing dialogs that an implementer offers to
 * its callers. Extending WebServiceDownloadListener makes every implementer also a receiver of
 * web-service download callbacks. Calls come in two kinds: a main call, steered by flags and
 * readable back through getMainWebService, and a plain callWebService. getWebServices exposes a
 * list of services. Most dialog methods come in pairs: a full form taking a request code and every
 * text, and a Default form taking only the text. Most of them return the dialog, so the caller can
 * keep a handle on it.
 */
package com.ei.controls.common;

import com.ei.adapters.items.RecyclerItem;
import com.ei.containers.Date;
import com.ei.controls.activities.EIActivity;
import com.ei.dialogs.EIBottomSheetDialog;
import com.ei.dialogs.EIDatePickerDialog;
import com.ei.dialogs.EIDialog;
import com.ei.dialogs.EIInfoDialog;
import com.ei.dialogs.EIListDialog;
import com.ei.dialogs.EILoadingDialog;
import com.ei.dialogs.EIValidateDialog;
import com.ei.dialogs.listener.EIBottomSheetDialogListener;
import com.ei.dialogs.listener.EIListDialogListener;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.webservice.WebService;
import com.ei.webservice.WebServiceDownloadListener;

import java.util.ArrayList;

public interface EICommonInterface extends WebServiceDownloadListener {

    /**
     * wsFlags is passed on to handleMainWSFlags to choose how the main service's loading, errors
     * and UI blocking are handled.
     */
    public void callMainWebService(WebService webService, int wsFlags);

    /**
     * This overload takes no flags, so the flag choice is left to the implementation.
     */
    public void callMainWebService(WebService webService);

    public void callWebService(WebService webService);

    public WebService getMainWebService();

    public void handleMainWSFlags(WebService _webServiceToHandle, int wsFlags);

    public void hideMainAndLoadingDialogs();

    public void forceHideMainAndLoadingDialogs();

    public ArrayList<WebService> getWebServices();

    public EIDialog showCustomDialog(EIDialog _dialog);

    /**
     * _requestCode is handed to the dialog as its request code; the Default variants below show the
     * standard dialogs.
     */
    public EILoadingDialog showLoadingDialog(int _requestCode, CharSequence _text);

    public EILoadingDialog showDefaultLoadingDialog(CharSequence _text);

    public EIInfoDialog showInfoDialog(int _requestCode, CharSequence _title, CharSequence _body, CharSequence _buttonText);

    public EIInfoDialog showDefaultInfoDialog(CharSequence _text);

    public EIInfoDialog showDefaultErrorDialog(CharSequence _text);

    /**
     * Unlike showInfoDialog, the KillMe and GoHome variants return void, so no dialog handle comes
     * back to the caller.
     */
    public void showInfoDialogAndKillMe(int _requestCode, CharSequence _title, CharSequence _body, CharSequence _buttonText);

    public void showDefaultInfoDialogAndKillMe(CharSequence _text);

    public void showDefaultInfoDialogAndGoHome(CharSequence _text);

    public void waitForErrorDialogDismissed();

    public EIValidateDialog showValidateDialog(int _requestCode, CharSequence _title, CharSequence _body, CharSequence _positiveText, CharSequence _negativeText, EIValidateDialogListener _listener);

    public EIValidateDialog showDefaultValidateDialog(CharSequence _text, EIValidateDialogListener _listener);

    public EIListDialog showListDialog(int _requestCode, CharSequence _title, CharSequence _subtitle, ArrayList<RecyclerItem> _items, EIListDialogListener _listener);

    public EIListDialog showDefaultListDialog(CharSequence _title, CharSequence _subtitle, ArrayList<RecyclerItem> _items, EIListDialogListener _listener);

    /**
     * The bottom sheet is built by the caller and passed in whole. The listener is optional
     * through the second overload.
     */
    public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog bottomSheetDialog);

    public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog bottomSheetDialog, EIBottomSheetDialogListener _listener);

    /**
     * The date pickers take an _identifier rather than a request code. The shorter overload omits
     * the pattern and the EIDatePickerFields choice.
     */
    public EIDatePickerDialog showDefaultDatePickerDialog(Date _initialDate, CharSequence _title, CharSequence _subtitle, int _identifier, EIValidateDialogListener _listener);

    public EIDatePickerDialog showDefaultDatePickerDialog(Date _initialDate, String _pattern, CharSequence _title, CharSequence _subtitle, int _identifier, EIValidateDialogListener _listener, EIDatePickerDialog.EIDatePickerFields _fields);

    public EIActivity getEIActivity();
}
