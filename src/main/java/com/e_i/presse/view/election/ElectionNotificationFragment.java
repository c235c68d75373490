/*
 * Lists the towns the user follows for election notifications and lets them add or remove one. A
 * fragment-scoped view model supplies the subscription list and a one-shot configuration load.
 * Views are bound in onCreateView and observers are attached in onActivityCreated, which runs
 * after it. The loading spinner and toolbar title follow the configuration state, and a failed
 * load closes the screen. Adding a town first checks whether system notifications are on and then
 * whether push tracking consent is given, and either can divert the user instead.
 */
package com.e_i.presse.view.election;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.utils.NavigationUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class ElectionNotificationFragment extends FragmentBase<ElectionNotificationFragment.Listener>
        implements View.OnClickListener, CustomToolbar.Listener, ElectionSubscriptionAdapter.Listener {

    public LoadingView loadingView;
    public CustomTextView addTownButton;
    public CustomToolbar toolbar;
    public RecyclerView townRecyclerView;

    public ElectionSubscriptionAdapter electionSubscriptionAdapter;

    public ElectionNotificationFragmentViewModel viewModel;

    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnAddNewTown();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory pulls the election repository from the application. Scoping the provider to
        // this fragment returns the same view model instance as long as the fragment keeps its
        // view model store.
        ElectionNotificationFragmentViewModel.Factory factory = new ElectionNotificationFragmentViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(ElectionNotificationFragmentViewModel.class);

        // Both observers are tied to the view lifecycle, so they stop delivering once
        // onDestroyView has cleared the view references.
        if (getViewLifecycleOwner() != null) {
            viewModel.getSubscribedTowns().observe(getViewLifecycleOwner(), new Observer<List<ElectionSubscription>>() {
                @Override
                public void onChanged(@Nullable List<ElectionSubscription> electionSubscriptions) {
                    // A null list is ignored, so the adapter keeps its previous contents.
                    if (electionSubscriptions != null) {
                        electionSubscriptionAdapter.submitList(electionSubscriptions);
                    }
                }
            });

            viewModel.getElectionConfiguration().observe(getViewLifecycleOwner(), new Observer<Resource<ElectionConfiguration>>() {
                @Override
                public void onChanged(@Nullable Resource<ElectionConfiguration> electionConfigurationResource) {
                    // A null resource is treated like LOADING and keeps the spinner visible.
                    if (electionConfigurationResource == null || electionConfigurationResource.status == Status.LOADING) {
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        // Any finished state other than SUCCESS, or a SUCCESS with no data, leaves
                        // the screen through the listener's back callback.
                        if (electionConfigurationResource.status != Status.SUCCESS || electionConfigurationResource.data == null) {
                            listener.userHasClickedOnBackButton();
                        } else {
                            // This replaces the generic label set in onCreateView with the title
                            // from the configuration.
                            toolbar.setLabelText(electionConfigurationResource.data.getSettingsTitle());
                            AnalyticsHelper.tagElectionSettingsScreen(electionConfigurationResource.data.getKey());
                        }
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class returns no view, none of the fields are bound, and later code that
        // touches them, such as onDestroyView, would find them null.
        if (rootView != null) {
            loadingView = rootView.findViewById(R.id.loading_view);
            addTownButton = rootView.findViewById(R.id.add_city_button);
            addTownButton.setOnClickListener(this);
            toolbar = rootView.findViewById(R.id.toolbar);
            // This placeholder title shows until the configuration arrives.
            toolbar.setLabelText(getString(R.string.settings_label_electionnotification));
            toolbar.setListener(this);

            electionSubscriptionAdapter = new ElectionSubscriptionAdapter(this);

            townRecyclerView = rootView.findViewById(R.id.city_recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            townRecyclerView.setLayoutManager(linearLayoutManager);
            townRecyclerView.setAdapter(electionSubscriptionAdapter);
            // With nested scrolling off, the list scrolls as part of the layout rather than on its
            // own.
            townRecyclerView.setNestedScrollingEnabled(false);
        }
        return rootView;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_election_notification_list_layout;
    }

    @Override
    public void onClick(View v) {
        // The add-town button is the only view that registers this click handler. Nothing happens
        // without a listener, because the final step of the check calls it.
        if (listener != null) {
            checkRgpdAndNotificationAuthorisation();
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached and references dropped before super, so the destroyed view tree
        // is not kept alive by this fragment.
        addTownButton.setOnClickListener(null);
        toolbar.setListener(null);
        toolbar = null;
        addTownButton = null;
        townRecyclerView = null;
        electionSubscriptionAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    /**
     * The checks run in priority order. If notifications are disabled, a snackbar is shown.
     * Otherwise, if an authorisation exists without push tracking consent, a consent dialog is
     * shown. Otherwise the add-town screen opens. For example, with notifications enabled and no
     * stored authorisation at all, the user goes straight to adding a town. With no context, the
     * first check is skipped.
     */
    private void checkRgpdAndNotificationAuthorisation() {
        if (getContext() != null && !NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            showSnackBar();
        } else if (SessionData.getUserAuthorisation() != null && !SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised()) {
            showDialog();
        } else {
            listener.userHasClickedOnAddNewTown();
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        if (townRecyclerView != null) {
            townRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void userHasClickedOnDeleteCitySelected(int id) {
        if (viewModel != null) {
            viewModel.removeAndUnsubscribeTown(id);
        }
    }

    private void showDialog() {

        if (getView() != null) {
            // Confirming records push consent and then continues to the add-town flow. Cancelling
            // or dismissing does nothing, so the user stays on this screen.
            MessageDialog messageDialog = MessageDialog.newInstance(R.string.common_msg_info, getString(R.string.onboardingnotification_message_deactivated), R.string.common_action_ok, R.string.common_action_cancel, new MessageDialog.Listener() {
                @Override
                public void userHasValidatedMessageDialog() {
                    DidomiHelper.setOneSignalConsent();

                    if (listener != null) {
                        listener.userHasClickedOnAddNewTown();
                    }
                }

                @Override
                public void userHasDismissedDialog(DialogFragmentBase dialog) {

                }
            });
            // The dialog is shown in the child fragment manager, so its lifetime follows this
            // fragment.
            messageDialog.show(getChildFragmentManager(), "rgpd");
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        // The bottom navigation bar stays hidden while this screen is shown.
        return true;
    }

    private void showSnackBar() {
        if (getView() != null) {
            // The snackbar's OK action opens the system notification settings, where the user can
            // re-enable notifications before trying again.
            Snackbar snackbar = Snackbar.make(getView(), getString(R.string.onboardingnotification_message_disabled), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.common_action_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationUtils.openSystemNotificationSettings(getContext());
                }
            }).show();
        }

    }
}
