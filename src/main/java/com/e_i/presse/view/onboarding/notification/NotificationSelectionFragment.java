/*
 * Lets the user turn push notifications on or off with a primary switch and pick extra channels
 * from a list, then passes the chosen models to OneSignalHelper when the accept button is pressed.
 * A view model scoped to this fragment supplies the channel list, the primary notification and the
 * load state, and each is observed on the view lifecycle. Turning on the primary switch or a
 * channel first checks the system notification permission and the user's OneSignal authorisation;
 * when either is missing, the switch is reverted and a snackbar or consent dialog is shown.
 * Turning the primary switch off clears every selection.
 */
package com.e_i.presse.view.onboarding.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.utils.NavigationUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment is displaying the available Tags/NotificationModelList for user to choose from.
 */

public class NotificationSelectionFragment extends FragmentBase<NotificationSelectionFragment.Listener> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NotificationSelectionAdapterListener {

    /**
     * Implemented by the host; userHasClickedOnBackButton comes from FragmentBaseListener.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnTerminate();
        /**
         * Called when the channel list arrives as null or when the initial load ends without
         * success.
         */
        void getNotificationListHasFailed();
    }

    public NotificationSelectionAdapter notificationSelectionAdapter;
    public NotificationSelectionViewModel viewModel;

    public ImageView backButton;
    public CustomTextView terminateButton;
    public SwitchCompat primaryNotificationSwitch;
    public CustomTextView moreChannelsTextView;

    /**
     * Set by the primary notification observer; while it is null, switch-on handling and the
     * accept button return early.
     */
    public NotificationModelSelected primaryNotificationModel;

    public View loadingView;

    /**
     * Defaults to true, which shows the back button and hides the front page modification text; in
     * this mode the primary switch also stays off when the saved primary model is unselected.
     */
    public boolean isInSettingsMode = true;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_notification_selection;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    /**
     * Here we call viewModel and load data to be displayed/used
     * -> NotificationList recycled view
     * -> PrimaryNotificationObject that handles main switch
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NotificationSelectionViewModel.Factory factory = new NotificationSelectionViewModel.Factory(BaseApplication.getApplication());

        // Scoping the view model to this fragment keeps it across configuration changes for as
        // long as the fragment lives.
        this.viewModel = new ViewModelProvider(this, factory).get(NotificationSelectionViewModel.class);

        if (getViewLifecycleOwner() != null) {
            this.viewModel.getNotificationModelList().observe(getViewLifecycleOwner(), new Observer<List<NotificationModelSelected>>() {
                                                                  @Override
                                                                  public void onChanged(@Nullable List<NotificationModelSelected> notificationModelSelectedList) {
                                                                      if (notificationModelSelectedList != null) {

                                                                          // The submitted elements are the view model's own
                                                                          // objects, so the flags the adapter flips in place
                                                                          // are the same ones that deselectAll and onClick
                                                                          // read through getNotificationModelList.
                                                                          NotificationSelectionFragment.this.notificationSelectionAdapter.submitList(notificationModelSelectedList);
                                                                          NotificationSelectionFragment.this.loadingView.setVisibility(View.GONE);

                                                                          // check if view is present, then checking if there's notificationChannel to display
                                                                          if (NotificationSelectionFragment.this.getView() == null) return;
                                                                          // An empty list hides the more channels text but
                                                                          // keeps its space, because INVISIBLE is used rather
                                                                          // than GONE.
                                                                          NotificationSelectionFragment.this.moreChannelsTextView.setVisibility(notificationModelSelectedList.isEmpty() ? View.INVISIBLE : View.VISIBLE);

                                                                      } else {
                                                                          // A null list is treated as a failed load.
                                                                          listener.getNotificationListHasFailed();
                                                                      }
                                                                  }
                                                              }
            );

            this.viewModel.getPrimaryNotificationSubscribed().observe(getViewLifecycleOwner(), notificationModelSelected -> {

                if (notificationModelSelected == null || getView() == null) return;
                // if user has enabled primary notification
                if (notificationModelSelected.isSelected()) primaryNotificationSwitch.setChecked(true);
                    // if not, then switch isChecked fallback to user's authorization just enough to make distinction between USER & ONESIGNAL deactivation
                    // in Settings mode the switch stays off
                else primaryNotificationSwitch.setChecked(!isInSettingsMode && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised());

                // Assigned after setChecked, so an onCheckedChanged triggered by that setChecked
                // still sees the previous model. On the first delivery that model is null, so
                // turning the switch on returns early there, while turning it off still runs
                // deselectAll.
                primaryNotificationModel = notificationModelSelected;
            });

            this.viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    // Only final states matter and loading states are ignored; a success hides the
                    // loading view even if the list observer has not fired yet.
                    if (resourceBase != null && resourceBase.isFinal()) {
                        if (resourceBase.isSuccess()) {
                            NotificationSelectionFragment.this.loadingView.setVisibility(View.GONE);
                        } else {
                            listener.getNotificationListHasFailed();
                        }
                    }
                }
            });
        }

        // The screen is tagged on every onActivityCreated, including after recreation.
        AnalyticsHelper.tagNotificationSettingsScreen();
    }

    /*****************************************************************
     * SWITCH LISTENERS
     ****************************************************************/

    /*
     * Switch Actions :
     *  -> switch ON : and system notifications disabled = switch's off -> snackbar leading to system notification settings
     *  -> switch ON : and rgpd refused = switch's off -> alert dialog asking for OneSignal consent
     *  -> switch ON : otherwise = primary notification is selected
     *  -> switch OFF : deselect all notifications
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // if it was a switch off action :
        if (!isChecked) {
            // The off case is handled before the null check below, so deselection works even
            // before the primary model has loaded.
            deselectAll();
            return;
        }

        // this part to avoid bad executions
        if (this.primaryNotificationModel == null) {
            return;
        }

        // if it was a switch on action :

        // if system notification authorization are not granted :
        if (getContext() != null && !NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {

            // check if primarySwitch still exist
            if (this.primaryNotificationSwitch != null)
                this.primaryNotificationSwitch.setChecked(false);
            // The switch is put back off because no notification could be shown; the snackbar's
            // action opens the system settings, but nothing here turns the switch back on after
            // permission is granted.
            showSnackBar();

        }
        // if oneSignalTracking is not authorised by user
        else if (SessionData.getUserAuthorisation() != null && !SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised()) {
            // check if primarySwitch still exist
            if (this.primaryNotificationSwitch != null)
                this.primaryNotificationSwitch.setChecked(false);
            // The switch is reverted the same way, and the dialog asks for OneSignal consent.
            showDialog();
        } else {
            if (this.primaryNotificationModel == null)
                return;
            // Only the flag changes here; the subscription itself is sent later by onClick.
            this.primaryNotificationModel.setSelected(true);
        }
    }

    /**
     * Use to deselect all notificationModel since Primary Notification model is off.
     */
    private void deselectAll() {
        NotificationSelectionViewModel viewModel = this.viewModel;
        // Returns before touching the adapter or the primary model if the view model has not been
        // created yet.
        if (viewModel == null) return;
        List<NotificationModelSelected> notificationModelSelectedList = viewModel.getNotificationModelList().getValue();
        if (notificationModelSelectedList != null && notificationModelSelectedList.size() > 0) {
            for (NotificationModelSelected notificationModelSelected : notificationModelSelectedList) {
                notificationModelSelected.setSelected(false);
            }
        }
        // The flags change on existing objects without a new list, so all rows are rebound to show
        // their switches off.
        if (notificationSelectionAdapter != null) notificationSelectionAdapter.notifyDataSetChanged();
        if (primaryNotificationModel != null) primaryNotificationModel.setSelected(false);
    }

    /*
     * OnClick Actions :
     *  -> terminateButton pressed : save new settings values
     */
    @Override
    public void onClick(View view) {
        // With no host listener the click is ignored completely, including the subscription.
        if (this.listener == null) return;

        if (view.getId() == R.id.accept_button) {
            // Stays empty when the primary switch is off, so in that case OneSignalHelper receives
            // an empty list.
            final List<NotificationModel> notificationModelList = new ArrayList<>();

            // check if Primary Notification is checked
            if (primaryNotificationSwitch.isChecked()) {
                // The press is ignored until the primary model has loaded.
                if (this.primaryNotificationModel == null) return;
                // The primary model goes first, followed by the selected channels in list order.
                notificationModelList.add(this.primaryNotificationModel.getNotificationModel());

                List<NotificationModelSelected> notificationModelSelectedList = null;
                if (this.viewModel != null) notificationModelSelectedList = this.viewModel.getNotificationModelList().getValue();
                // Positions from the adapter index the view model's list; for example, selected
                // positions [1, 3] add the models at indexes 1 and 3 of that list. Channels are
                // sent only while the primary switch is on.
                for (int position : notificationSelectionAdapter.getSelectedModels()) {
                    if (notificationModelSelectedList != null) notificationModelList.add(notificationModelSelectedList.get(position).getNotificationModel());
                }
            }

            OneSignalHelper.handleUserSubscription(notificationModelList);
            // Onboarding is marked as displayed before the host is told to finish, in settings
            // mode as well.
            SessionData.setOnBoardingHasBeenDisplayed(true);
            listener.userHasClickedOnTerminate();
        } else if (view.getId() == R.id.back_button) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // A new adapter is built with each view, with this fragment receiving its item clicks.
            this.notificationSelectionAdapter = new NotificationSelectionAdapter(this);

            this.loadingView = view.findViewById(R.id.loading_view);
            this.terminateButton = view.findViewById(R.id.accept_button);
            this.terminateButton.setOnClickListener(this);

            this.moreChannelsTextView = view.findViewById(R.id.custom_notif_text);

            RecyclerView notificationRecycledView = view.findViewById(R.id.notification_list);
            notificationRecycledView.setLayoutManager(new LinearLayoutManager(getContext()));
            notificationRecycledView.setAdapter(this.notificationSelectionAdapter);
            // Nested scrolling is disabled so the list moves with its scrolling parent instead of
            // scrolling on its own.
            notificationRecycledView.setNestedScrollingEnabled(false);

            this.primaryNotificationSwitch = view.findViewById(R.id.main_notification_switch);
            // Registered here, so the setChecked calls made by the primary observer reach
            // onCheckedChanged.
            this.primaryNotificationSwitch.setOnCheckedChangeListener(this);

            this.backButton = view.findViewById(R.id.back_button);

            this.backButton.setVisibility(this.isInSettingsMode ? View.VISIBLE : View.GONE);
            this.backButton.setOnClickListener(this);

            TextView frontPageModifTextView = view.findViewById(R.id.front_page_modif_text);
            frontPageModifTextView.setVisibility(this.isInSettingsMode ? View.INVISIBLE : View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached before the views are dropped, so late callbacks do not run
        // against fields that have been set to null; the view model outlives this, and its
        // observers end with the view lifecycle.
        this.terminateButton.setOnClickListener(null);
        this.primaryNotificationSwitch.setOnCheckedChangeListener(null);
        this.backButton.setOnClickListener(null);
        this.notificationSelectionAdapter = null;
        this.backButton = null;
        this.terminateButton = null;
        this.primaryNotificationSwitch = null;
        this.primaryNotificationModel = null;
        this.moreChannelsTextView = null;
        this.loadingView = null;
        super.onDestroyView();
    }

    /*
     * Actions
     */
    @Override
    // when user has clicked anywhere on a notificationModel cell
    public void userHasClickedOnItem(int position) {

        // if system notification authorization are not granted :
        if (getContext() != null && !NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {

            // check if primarySwitch still exist
            if (this.primaryNotificationSwitch != null && !primaryNotificationSwitch.isChecked()) {
                // The adapter has already flipped this item's flag. With permission missing and
                // the primary switch off, deselectAll clears it again and rebinds the rows; if the
                // primary switch is on, the toggle stands.
                deselectAll();
                showSnackBar();
            }

        }
        // if oneSignalTracking is not authorised by user
        else if (SessionData.getUserAuthorisation() != null && !SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised()) {
            // Without OneSignal authorisation, every selection, including the one just toggled, is
            // cleared and consent is requested.
            deselectAll();
            showDialog();
        } else {
            // Turning the primary switch on from here runs onCheckedChanged with true, which
            // repeats the permission and authorisation checks for the primary model.
            if (this.primaryNotificationSwitch != null)
                this.primaryNotificationSwitch.setChecked(true);
            if (this.primaryNotificationModel == null)
                return;
            this.primaryNotificationModel.setSelected(true);
        }
    }

    private void showSnackBar() {
        if (getView() != null) {
            Snackbar.make(getView(), this.getString(R.string.onboardingnotification_message_disabled), Snackbar.LENGTH_LONG)
                    .setAction(this.getString(R.string.common_action_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only opens the system settings; the switches are not updated when
                            // the user returns.
                            NavigationUtils.openSystemNotificationSettings(NotificationSelectionFragment.this.getContext());
                        }
                    })
                    .show();
        }
    }

    private void showDialog() {
        if (getView() != null) {

            // Shown as a child fragment under the tag rgpd; cancelling does nothing.
            MessageDialog.newInstance(
                    R.string.common_msg_info,
                    this.getString(R.string.onboardingnotification_message_deactivated),
                    R.string.common_action_ok,
                    R.string.common_action_cancel,
                    new MessageDialog.Listener() {
                        @Override
                        public void userHasValidatedMessageDialog() {
                            // Ignored once the view model is gone. On OK, consent is recorded, but
                            // the switches stay off until the user turns them on again.
                            if (viewModel == null) return;
                            DidomiHelper.setOneSignalConsent();
                        }

                        @Override
                        public void userHasDismissedDialog(DialogFragmentBase dialog) {
                        }
                    }
            ).show(getChildFragmentManager(), "rgpd");
        }
    }

}
