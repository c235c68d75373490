/*
 * Lists customer-area menu entries in a RecyclerView and sends taps either to the listener or, for
 * the logout entry, to the view model. onCreateView builds the toolbar, adapter and loading view,
 * and onActivityCreated then creates the view model and observes the menu list, the initial load
 * state and the logout result. Those observers use the views bound in onCreateView. When logout
 * reaches a final state the loading view is hidden and the screen asks the listener to go back.
 */
package com.e_i.presse.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

import java.util.List;

public class CustomerAreaFragment extends LoadingFragmentBase<CustomerAreaFragment.Listener> implements CustomToolbar.Listener, CustomerAreaMenuAdapter.Listener {

    public CustomToolbar toolbar;
    public RecyclerView recyclerView;
    public CustomerAreaMenuAdapter adapter;
    public LoadingView loadingView;
    public CustomerAreaFragmentViewModel viewModel;

    /**
     * A menu URL must equal this string exactly to trigger logout instead of opening a detail
     * screen.
     */
    public static final String LOGOUT_URL = "/e-services/Logout";

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_customer_area_layout;
    }

    @Override
    public void handleAnalyticsTag() {
        AnalyticsHelper.tagCustomerAreaScreen();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CustomerAreaFragmentViewModel.Factory factory = new CustomerAreaFragmentViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(CustomerAreaFragmentViewModel.class);
        // The observers are tied to the view lifecycle, so they stop firing once the view is
        // destroyed and onDestroyView has cleared the adapter and loading view.
        if (getViewLifecycleOwner() != null) {
            viewModel.getMenuListLiveData().observe(getViewLifecycleOwner(), new Observer<List<CustomerAreaFragmentViewModel.CustomerAreaItem>>() {
                @Override
                public void onChanged(@Nullable List<CustomerAreaFragmentViewModel.CustomerAreaItem> customerAreaItems) {
                    // A null or empty list is ignored, so the adapter keeps whatever it already
                    // shows.
                    if (customerAreaItems == null || customerAreaItems.isEmpty()) {
                        return;
                    }
                    adapter.submitList(customerAreaItems);
                }
            });
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());

            viewModel.getLogout().observe(getViewLifecycleOwner(), new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    // Intermediate logout states are ignored; only a final one ends the loading
                    // state and leaves the screen.
                    if (resourceBase != null && resourceBase.isFinal()) {
                        loadingView.setVisibility(View.GONE);
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            recyclerView = view.findViewById(R.id.customer_area_recycler_view);
            toolbar = view.findViewById(R.id.custom_toolbar);
            adapter = new CustomerAreaMenuAdapter(this);
            // Nested scrolling is turned off so the list does not pass its scroll to an enclosing
            // scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            // The loading view is found with the same id that getLoadingView hands to the base
            // class.
            loadingView = view.findViewById(getLoadingView());
            toolbar.setLabelText(view.getContext().getString(R.string.menu_label_account));
            toolbar.setToolbarTextColor(getResources().getColor(R.color.nero_grey));
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            toolbar.setToolbarLeftButtonImage(DrawableUtils.tintDrawable(toolbar.getContext(), R.drawable.ic_back_button_toolbar, R.color.main_color));
            toolbar.setListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The toolbar listener is removed before the references are dropped, so the toolbar no
        // longer calls back into this fragment.
        toolbar.setListener(null);
        recyclerView = null;
        toolbar = null;
        adapter = null;
        loadingView = null;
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
        // nothing to do here
    }

    @Override
    public void userHasClickedOnMenu(CustomerAreaMenu menu) {
        String url = menu.getUrl();

        // A menu entry with an empty URL does nothing when tapped.
        if (!StringUtils.isEmpty(url)) {
            if (url.equals(LOGOUT_URL)) { // special case for logout
                // The loading view stays visible until the logout observer sees a final state.
                loadingView.setVisibility(View.VISIBLE);
                viewModel.logoutUser();
            } else if (listener != null) {
                listener.userHasClickedOnMenu(menu);
            }
        } // else nothing to do
    }

    @Override
    public void userHasClickedOnToolbar() {
        if (recyclerView != null) {
            // Tapping the toolbar scrolls the list back to its first entry.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    /**
     * Callbacks the host implements; menu taps reach it for every entry with a non-empty URL
     * except logout.
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {

        void userHasClickedOnMenu(CustomerAreaMenu menu);

    }

}
