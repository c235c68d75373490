/*
 * Shows the locally stored purchase order and lets the user restore an in-app purchase, reporting
 * the outcome in dialogs. onCreateView binds the views, the click listeners and the date format.
 * onActivityCreated then gets the ViewModel and observes two streams: the current order, which
 * fills the detail fields, and the restoration events, which drive the button, the loading view
 * and the result dialogs. A tap on the data view shares a text summary of the order, and a tap on
 * the restore button starts a restoration through the ViewModel. The observers use view fields and
 * dateFormat, so they depend on onCreateView having run first; onDestroyView clears those fields.
 */
package com.e_i.presse.view.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.ei.EIApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class InAppPurchaseRestorationFragment extends FragmentBase<InAppPurchaseRestorationFragment.Listener>
        implements View.OnClickListener, CustomToolbar.Listener {

    /**
     * Implemented by the host so it can open the login flow when a restoration error says the
     * order already belongs to an account.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnConnectionButton();
    }

    // error code where the user needs to log in
    public final static int ORDER_LINKED_TO_USER_ERROR_CODE = 412;
    /**
     * Handled exactly like 412: confirming the error dialog for either code tags analytics and
     * asks the listener to open the connection screen.
     */
    public final static int ORDER_LINKED_TO_OTHER_USER_ERROR_CODE = 413;

    /**
     * Assigned in onActivityCreated, so it is null before that point, which is why onClick checks
     * it before use.
     */
    public InAppPurchaseRestorationFragmentViewModel viewModel;
    public CustomToolbar toolbar;
    public CustomTextView productTextView;
    public CustomTextView stateTextView;
    public CustomTextView keyTextView;
    public CustomTextView refTextView;
    public CustomTextView creationDateTextView;
    public CustomTextView expirationDateTextView;
    public CustomTextView restorationButton;
    public View loadingView;
    public View dataView;
    public Group dataGroup;
    public CustomTextView purchaseNoneTextView;
    /**
     * Created in onCreateView with the application locale and the device's default time zone, and
     * set to null in onDestroyView, so it can only format dates while a view exists.
     */
    public SimpleDateFormat dateFormat;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InAppPurchaseRestorationFragmentViewModel.Factory factory = new InAppPurchaseRestorationFragmentViewModel.Factory(BaseApplication.getApplication());
        // A provider scoped to this fragment returns the same ViewModel instance across
        // configuration changes; the factory is used only when no instance exists yet.
        viewModel = new ViewModelProvider(this, factory).get(InAppPurchaseRestorationFragmentViewModel.class);

        if (getViewLifecycleOwner() != null) {
            viewModel.getCurrentOrder().observe(getViewLifecycleOwner(), new Observer<PurchaseOrder>() {
                @Override
                public void onChanged(@Nullable PurchaseOrder order) {
                    // A null order means there is no stored purchase, so the detail group is
                    // hidden and the "none" text is shown instead.
                    if (order != null) {
                        productTextView.setText(order.getProductName());

                        // state
                        Date currentDate = new Date();
                        // Date.after is strict, so the state is "expired" only when now is past
                        // the expiration instant. For example, an order that expired yesterday
                        // shows expired, and one that expires tomorrow, or exactly now, shows
                        // pending.
                        int stateId = currentDate.after(order.getExpirationDate())
                                ? R.string.setting_label_purchasestate_expired
                                : R.string.setting_label_purchasestate_pending;
                        stateTextView.setText(getString(stateId));

                        keyTextView.setText(order.getOrderId());
                        refTextView.setText(order.getOriginalOrderId());
                        creationDateTextView.setText(dateFormat.format(order.getOriginalOrderDate()));
                        expirationDateTextView.setText(dateFormat.format(order.getExpirationDate()));
                        // Both visibilities are set on every emission so the screen stays
                        // consistent when the order switches between present and absent.
                        dataGroup.setVisibility(View.VISIBLE);
                        purchaseNoneTextView.setVisibility(View.GONE);
                    } else {
                        dataGroup.setVisibility(View.GONE);
                        purchaseNoneTextView.setVisibility(View.VISIBLE);
                    }
                }
            });

            viewModel.getRestoringOrder().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<PurchaseOrderDto>>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase<PurchaseOrderDto>> resourceEvent) {
                    // peekContent reads the loading state without consuming the event. A loading
                    // value only disables the button; the loading view itself is made visible by
                    // onClick.
                    if (resourceEvent != null) {
                        // checking loading state
                        if (!resourceEvent.peekContent().isLoading()) {

                            // retrieving resource
                            final ResourceBase<PurchaseOrderDto> temporaryPurchaseOrderResource = resourceEvent.getContentIfNotHandled();

                            // enable button
                            restorationButton.setEnabled(true);
                            // The button and loading view are reset for every finished result,
                            // even one whose content was already handled and so shows no dialog.
                            loadingView.setVisibility(View.GONE);

                            if (temporaryPurchaseOrderResource != null) {

                                // The success check and the error checks below are separate if
                                // statements; errorMessage stays null unless one of the error
                                // kinds matches.
                                if (temporaryPurchaseOrderResource.isSuccess()) {

                                    MessageDialog.newInstance(
                                            R.string.common_msg_info,
                                            getString(R.string.inapp_label_restoration_success),
                                            R.string.common_action_ok,
                                            new MessageDialog.Listener() {
                                                @Override
                                                public void userHasValidatedMessageDialog() {
                                                    //nothing
                                                }

                                                @Override
                                                public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                                    // nothing
                                                }
                                            }
                                    ).show(getChildFragmentManager(), "restoration_success");
                                }

                                // A null or empty message at the end means no error dialog is
                                // shown.
                                String errorMessage = null;

                                if (temporaryPurchaseOrderResource.isError()) {
                                    ResourceError temporaryPurchaseOrderError = (ResourceError) temporaryPurchaseOrderResource;

                                    // The message sent by the server is preferred; an empty one
                                    // falls back to the generic store-cache text.
                                    errorMessage = temporaryPurchaseOrderError.message;
                                    if (StringUtils.isEmpty(errorMessage)) {
                                        errorMessage = getString(R.string.inapp_message_playstore_cache_issue);
                                    }

                                } else if (temporaryPurchaseOrderResource.isNoData()) {
                                    // A result with no data is reported as "no purchase found".
                                    errorMessage = getString(R.string.inapp_message_playstore_nopurchase_issue);

                                } else if (temporaryPurchaseOrderResource.isNetworkError()) {
                                    // A network error gets its own data-issue text.
                                    errorMessage = getString(R.string.inapp_message_playstore_data_issue);
                                    
                                }

                                // manage error case
                                if (!StringUtils.isEmpty(errorMessage)) {

                                    // Confirming this dialog is the only way to reach the login
                                    // prompt, and it does so only for an error result carrying
                                    // return code 412 or 413.
                                    MessageDialog.newInstance(
                                            R.string.common_msg_info,
                                            errorMessage,
                                            R.string.common_action_ok,
                                            new MessageDialog.Listener() {
                                                @Override
                                                public void userHasValidatedMessageDialog() {

                                                    // check if the user has an account in the web service
                                                    if (temporaryPurchaseOrderResource.isError()) {
                                                        ResourceError temporaryPurchaseOrderError = (ResourceError) temporaryPurchaseOrderResource;

                                                        // login button clicked if error is due to an existing account
                                                        if (temporaryPurchaseOrderError != null
                                                                && (temporaryPurchaseOrderError.returnCode == ORDER_LINKED_TO_USER_ERROR_CODE
                                                                    || temporaryPurchaseOrderError.returnCode == ORDER_LINKED_TO_OTHER_USER_ERROR_CODE)) {

                                                            // tag analytics
                                                            AnalyticsHelper.tagClickOnConnectionInRestorePurchase();

                                                            // notify listener for connection
                                                            if (listener != null) {
                                                                // The host decides how to navigate to the login
                                                                // screen; this fragment only reports the click.
                                                                listener.userHasClickedOnConnectionButton();
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                                    // nothing
                                                }
                                            }
                                    ).show(getChildFragmentManager(), "error");
                                }
                            }
                        } else {
                            // disable button
                            restorationButton.setEnabled(false);
                        }
                    }
                }
            });
        }

        // tag
        AnalyticsHelper.tagInAppSettingsScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_view:
                // The order is read from the LiveData's current value; it stays null if the
                // ViewModel isn't created yet or no order is stored, and then the tap does
                // nothing.
                PurchaseOrder order = null;
                if (viewModel != null) {
                    order = viewModel.getCurrentOrder().getValue();
                }
                if (order != null) {
                    // Builds six "label value" lines; the state is computed with the same
                    // expired/pending rule as the observer.
                    String summary = String.format(
                            "%s %s\n%s %s\n%s %s\n%s %s\n%s %s\n%s %s",
                            getString(R.string.setting_label_purchaseproduct), order.getProductName(),
                            getString(R.string.setting_label_purchasestate), getString((new Date().after(order.getExpirationDate()))
                                    ? R.string.setting_label_purchasestate_expired
                                    : R.string.setting_label_purchasestate_pending),
                            getString(R.string.setting_label_purchaseorderid), order.getOrderId(),
                            getString(R.string.setting_label_purchaserefid), order.getOriginalOrderId(),
                            getString(R.string.setting_label_purchasecreationdate), dateFormat.format(order.getOriginalOrderDate()),
                            getString(R.string.setting_label_purchaseexpirationdate), dateFormat.format(order.getExpirationDate()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_button_purchaserestore));
                    intent.putExtra(Intent.EXTRA_TEXT, summary);
                    // A chooser lets the user pick which app receives the plain-text summary.
                    startActivity(Intent.createChooser(intent, getString(R.string.inapp_message_copytoclipboard)));
                }
                break;
            case R.id.in_app_purchase_restoration_button:
                ResourceBase<PurchaseOrderDto> temporaryPurchaseOrderResource = null;

                if (viewModel != null && viewModel.getRestoringOrder().getValue() != null) {
                    // peekContent reads the last event without marking it handled, so the observer
                    // can still show its dialog.
                    temporaryPurchaseOrderResource = viewModel.getRestoringOrder().getValue().peekContent();
                }

                // check that not currently loading
                if (temporaryPurchaseOrderResource == null
                        || !temporaryPurchaseOrderResource.isLoading()) {

                    // showing loading view
                    loadingView.setVisibility(View.VISIBLE);

                    // order
                    viewModel.restoreOrder(isUserAuthenticated());
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // All the bindings below are skipped when the base class returns no view.
        View superView = super.onCreateView(inflater, container, savedInstanceState);
        if (superView != null) {
            // Day/month/year with a 24-hour time, for example 05/03/2021 14:07:09.
            dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", EIApplication.getLocale());
            Calendar calendar = Calendar.getInstance();
            TimeZone zone = calendar.getTimeZone();
            // Calendar.getInstance uses the device's default time zone, so dates are shown in
            // local time.
            dateFormat.setTimeZone(zone);
            toolbar = superView.findViewById(R.id.toolbar);
            toolbar.setLabelText(R.string.settings_label_inapp);
            toolbar.setListener(this);
            loadingView = superView.findViewById(R.id.loading_view);
            productTextView = superView.findViewById(R.id.product_value_textview);
            stateTextView = superView.findViewById(R.id.state_value_textview);
            keyTextView = superView.findViewById(R.id.key_value_textview);
            refTextView = superView.findViewById(R.id.ref_value_textview);
            creationDateTextView = superView.findViewById(R.id.creationdate_value_textview);
            expirationDateTextView = superView.findViewById(R.id.expirationdate_value_textview);
            dataGroup = superView.findViewById(R.id.data_group);
            dataView = superView.findViewById(R.id.data_view);
            dataView.setOnClickListener(this);
            purchaseNoneTextView = superView.findViewById(R.id.purchasenone_textview);
            restorationButton = superView.findViewById(R.id.in_app_purchase_restoration_button);
            restorationButton.setOnClickListener(this);
        }
        return superView;
    }

    @Override
    public void onDestroyView() {

        // Listeners are detached before the references are dropped so the views no longer point
        // back to this fragment.
        dataView.setOnClickListener(null);
        restorationButton.setOnClickListener(null);
        toolbar.setListener(null);

        productTextView = null;
        stateTextView = null;
        keyTextView = null;
        refTextView = null;
        creationDateTextView = null;
        expirationDateTextView = null;
        restorationButton = null;
        loadingView = null;
        dataView = null;
        dateFormat = null;
        dataGroup = null;
        purchaseNoneTextView = null;
        toolbar = null;

        // The base class is called only after this fragment's own references are cleared.
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnBackButton() {
        // The back action is forwarded to the host, which handles navigation.
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        // nothing
    }

    @Override
    public void userHasClickedOnRightButton() {
        // no button
    }

    @Override
    public int getFragmentLayout() {
        // The layout that the base class inflates and that onCreateView searches for the view ids.
        return R.layout.fragment_in_app_purchase_restoration_layout;
    }
}
