/*
 * Screen that lists editions grouped under headers and lets the user pick one as the favorite.
 * onCreateView builds the RecyclerView, adapter and toolbar. onActivityCreated runs after it: it
 * gets the view model for editionCode, then sends the view model's list into the adapter and its
 * load state into InitialLoadStateObserver. A tap on an edition row stores that edition through
 * the view model and then calls the inherited listener's back action. fromMenu decides whether the
 * toolbar is shown and which transition animations are used.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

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
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.kiosk.viewobjects.FavoriteEditionElement;
import com.e_i.presse.view.kiosk.viewobjects.FavoriteElement;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import java.util.List;

public class FavoriteEditionSelectionFragment extends LoadingFragmentBase implements FavoriteEditionAdapter.Listener,
        CustomToolbar.Listener {
    /**
     * Fades in and out for enter, exit and pop transitions alike. Used whenever the screen was not
     * opened from the menu.
     */
    public static final FragNavTransactionOptions transactionOptions = new FragNavTransactionOptions.Builder().customAnimations(R.anim.fragment_fade_in_animation, R.anim.fragment_fade_out_animation,
            R.anim.fragment_fade_in_animation, R.anim.fragment_fade_out_animation).build();

    @Nullable
    public RecyclerView recyclerView;

    @Nullable
    public CustomToolbar toolbar;

    @Nullable
    public FavoriteEditionAdapter adapter;

    /**
     * Read in onCreateView and getTransactionOptions, so it must be set before the view is built.
     */
    public boolean fromMenu;
    public FavoriteEditionSelectionFragmentViewModel viewModel;
    /**
     * Handed to the view model factory. An empty value makes the view model fall back to the
     * favorite edition stored in the repository.
     */
    public String editionCode;

    @Override
    public FragNavTransactionOptions getTransactionOptions() {
        return fromMenu ? super.getTransactionOptions() : transactionOptions;
    }

    @Override
    public void handleAnalyticsTag() {
        AnalyticsHelper.tagFavoriteEditionSelectionScreenView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FavoriteEditionSelectionFragmentViewModel.Factory factory = new FavoriteEditionSelectionFragmentViewModel.Factory(BaseApplication.getApplication(), editionCode);
        // Scoped to this fragment, so a recreated view gets the same view model with its list
        // already loaded. The factory runs only when no instance exists yet.
        viewModel = new ViewModelProvider(this, factory).get(FavoriteEditionSelectionFragmentViewModel.class);
        if (getViewLifecycleOwner() != null) {
            // Observing with the view lifecycle limits delivery to the time when the adapter
            // created in onCreateView exists.
            viewModel.getFavoriteLiveData().observe(getViewLifecycleOwner(), new Observer<List<FavoriteElement>>() {
                @Override
                public void onChanged(@Nullable List<FavoriteElement> favoriteElements) {
                    adapter.submitList(favoriteElements);
                }
            });
            // Receives every state the view model posts, intermediate ones included, not only the
            // final result.
            viewModel.getInitialLoadStateLiveData().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.favorite_edition_recyclerview);
            // Vertical and not reversed, so adapter position 0 is the top row that
            // userHasClickedOnToolbar scrolls to.
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), RecyclerView.VERTICAL, false));
            adapter = new FavoriteEditionAdapter(this);
            recyclerView.setAdapter(adapter);
            toolbar = rootView.findViewById(R.id.custom_toolbar);
            // The toolbar, and with it the back button, only appears when the screen was opened
            // from the menu.
            toolbar.setVisibility(fromMenu ? View.VISIBLE : View.GONE);
            toolbar.setLabelText(getString(R.string.setting_label_kiosktitle));
            toolbar.setListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaching the listener and dropping the view references lets the destroyed views be
        // collected while the fragment itself lives on.
        toolbar.setListener(null);
        adapter = null;
        recyclerView = null;
        toolbar = null;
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

    @Override
    public void userHasClickedOnEdition(int position) {
        // The adapter position indexes the same list that the view model posted and the adapter
        // received. It is therefore checked against that list's bounds, and -1 fails the check.
        if (viewModel != null &&
                viewModel.getFavoriteLiveData().getValue() != null) {
            List<FavoriteElement> list = viewModel.getFavoriteLiveData().getValue();
            if (!list.isEmpty() && position >= 0 && position < list.size()) {
                FavoriteElement item = list.get(position);
                // Header and separator positions are ignored. For an edition, the choice is saved
                // first and then the screen closes through the same path as the back button.
                if (item instanceof FavoriteEditionElement &&
                        listener != null) {
                    Edition edition = ((FavoriteEditionElement) item).getEdition();
                    viewModel.storeFavoriteEdition(edition);
                    listener.userHasClickedOnBackButton();
                }
            }
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        // Scrolls smoothly back to the first row when the toolbar itself is tapped.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_favorite_edition_selection_layout;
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

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }
}
