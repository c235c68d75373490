package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;

/**
 * A fragmentBase containing a loading view, a no data view and a network error view.
 * Their visibility follows the state of the ResourceBase passed to handleLoading().
 * The views are found by id (getLoadingView, getNoDataView, getNetworkErrorView) in the
 * fragment layout.
 */
public abstract class LoadingFragmentBase<T extends FragmentBaseListener> extends FragmentBase<T> {

	// ------
	// TYPES
	// ------

	public class InitialLoadStateObserver implements Observer<Event<ResourceBase>> {

		// possible states at this level:
		// LOADING : display loading layout
		// NO DATA : display no data layout
		// NETWORK ERROR : display error layout

		@Override
		public void onChanged(@Nullable Event<ResourceBase> loadState) {
			if (loadState == null) {
				return;
			}
			// peekContent reads without consuming, so the views are updated on every emission,
			// including replays after rotation.
			ResourceBase resourceBase = loadState.peekContent();

			handleLoading(resourceBase);

			// tag the screen once per successful event
			if (resourceBase != null && resourceBase.isSuccess()) {
				// getContentIfNotHandled consumes the event, so a replayed success does not tag
				// the screen a second time.
				if (loadState.getContentIfNotHandled() != null) {
					handleAnalyticsTag();
				}
			}
		}
	}

	// ------
	// FIELDS
	// ------

	/**
	 * Found by id (@IdRes getLoadingView) in the fragment layout.
	 */
	public View loadingView;
	public View noDataView;
	public View networkErrorView;

	// --------------------
	// FRAGMENTBASE METHODS
	// --------------------

	/*
	 Tags the screen view for analytics.
	 */
	public abstract void handleAnalyticsTag();

	@Override
	public void onDestroyView() {
		// Cleared before super so no view is held after destruction; the handlers check for null.
		loadingView = null;
		noDataView = null;
		networkErrorView = null;
		super.onDestroyView();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			loadingView = view.findViewById(getLoadingView());
			noDataView = view.findViewById(getNoDataView());
			networkErrorView = view.findViewById(getNetworkErrorView());
		}
		return view;
	}

	// -------
	// METHODS
	// -------

	/**
	 * @param resourceBase: the state resource; it can be null
	 */
	public void handleLoading(ResourceBase resourceBase) {
		this.handleLoading(
				resourceBase,
				true,
				true,
				true
		);
	}

	/**
	 * @param resourceBase       the state resource of the ViewModel.
	 * @param displayLoading     true to handle the loading view
	 * @param displayNoData      true to handle the no data view
	 * @param displayNetworkView true to handle the network error view
	 */
	public void handleLoading(ResourceBase resourceBase, boolean displayLoading, boolean displayNoData, boolean displayNetworkView) {
		// A null state leaves all three views unchanged.
		if (resourceBase != null) {
			handleLoadingView(displayLoading, resourceBase.isLoading());
			handleNoDataView(displayNoData, resourceBase.isNoData());
			handleNetworkErrorView(displayNetworkView, resourceBase.isNetworkError());
		}
	}

	private void handleLoadingView(boolean isEnabled, boolean isVisible) {
		// The flag chooses whether this view is managed at all; when false its visibility is left
		// as it was, not hidden.
		if (loadingView != null && isEnabled) {
			loadingView.setVisibility(isVisible?View.VISIBLE:View.GONE);
		}
	}

	private void handleNoDataView(boolean isEnabled, boolean isVisible) {
		if (noDataView != null && isEnabled) {
			noDataView.setVisibility(isVisible?View.VISIBLE:View.GONE);
		}
	}

	private void handleNetworkErrorView(boolean isEnabled, boolean isVisible) {
		if (networkErrorView != null && isEnabled) {
			networkErrorView.setVisibility(isVisible?View.VISIBLE:View.GONE);
		}
	}

	// ----------
	// INTERNALS
	// ----------

	@IdRes
	public abstract int getLoadingView();

	@IdRes
	public abstract int getNoDataView();

	@IdRes
	public abstract int getNetworkErrorView();
}
