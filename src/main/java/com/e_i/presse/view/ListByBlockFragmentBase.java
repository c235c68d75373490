/*
 * Shows a paged list of block items in a RecyclerView and routes item clicks, scroll positions and
 * Taboola callbacks between the adapter, the view model and the host listener. onCreateView builds
 * the adapter with the DFP and Taboola loader helpers and the view model's position map.
 * onActivityCreated then creates the view model and observes its paged list and load states. Each
 * new paged list gets a callback that, on insertion, hands the Taboola items to the Taboola helper
 * and loads them while the fragment is visible. onDestroyView tears the helpers down and clears
 * the view references.
 */
package com.e_i.presse.view;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.CustomBlockItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.view.contentlistitem.ContentListListener;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.globalNotifications.GlobalNotificationReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * ListByBlockFragmentBase:
 * - contains a RecyclerView displaying a list by block (contents and block footers with a link to a menu)
 * - handles 3 types of states by layout :
 *         -loading state : loading view
 *         -no data state : no data view
 *         -no network state : network error view
 * - handles SwipeRefresh
 * - handles analytics
 * - handles content ads
 * - handles Taboola ads
 *
 * @param <A>  the adapter
 * @param <VM> the view model
 */
public abstract class ListByBlockFragmentBase<A extends ListByBlockAdapterBase, VM extends PagedContentListByBlockViewModelBase> extends SwipeRefreshWithLoaderFragmentBase<ListByBlockFragmentBase.Listener> implements ListByBlockAdapterBase.Listener, ListByBlockAdapterBase.Provider, GlobalNotificationReceiver.OnGlobalNotificationsListener {

	// -----
	// TYPES
	// -----

	public interface Listener extends ContentListListener {

		/**
		 * Called when the user clicks on a block footer.
		 *
		 * @param menuListContent the menu of the block
		 */
		void userHasClickedOnKeywordBlock(MenuListContent menuListContent);

		/**
		 * Called when the user asks for the read later screen.
		 */
		void userHasClickedOnReadLater();

		@Override
		void userHasClickedOnReadLaterButton(ContentLight content);
	}

	// ------
	// FIELDS
	// ------

	public A adapter;
	/**
	 * Created lazily by getAdLoaderHelper and set to null in onDestroyView, so the first access
	 * after the view is recreated builds a fresh helper.
	 */
	public DfpAdLoaderHelper dfpAdLoaderHelper;
	/**
	 * Created lazily by getTaboolaLoaderHelper. It is not set to null in onDestroyView, so the
	 * same instance survives view recreation after its onDestroyView call.
	 */
	public TaboolaLoaderHelper taboolaLoaderHelper;
	/**
	 * Registered against the activity in onCreateView, then unregistered and set to null in
	 * onDestroyView, so the registration lasts as long as the view.
	 */
	public GlobalNotificationReceiver globalNotificationReceiver;
	public RecyclerView recyclerView;
	/**
	 * Assigned by the subclass in createViewModel during onActivityCreated. It is null before
	 * that, which is why most callbacks here check it first.
	 */
	public VM viewModel;

	// --------------------
	// FRAGMENTBASE METHODS
	// --------------------

	@Override
	public void handleAnalyticsTag() {
		// Tagging needs both visibility and a view model. It is reached from setUserVisibleHint
		// and from the initial-load observer on each new success event.
		if (getUserVisibleHint() && viewModel != null) {
			viewModel.tagScreenView();
		}
	}

	/**
	 * The ViewModel is created in onActivityCreated.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before the observers below, because they dereference viewModel.
		createViewModel();

		if (getViewLifecycleOwner() != null) {
			// setup the view on viewmodel listeners.
			viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
				@Override
				public void onChanged(@Nullable PagedList<ItemBase> newList) {
					if (newList != null) {
						// The callback is a field, so it stays reachable while the fragment lives
						// even though PagedList only holds it weakly.
						newList.addWeakCallback(null, pagedListCallback);
						adapter.submitList(newList);
					}
				}
			});
			// The initial-load observer toggles the loading, no-data and network error views.
			viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());
			viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new FurtherLoadStateObserver());
		}
	}

	public PagedList.Callback pagedListCallback = new PagedList.Callback() {
		@Override
		public void onChanged(int position, int count) {

		}

		@Override
		public void onInserted(int position, int count) {
			// The whole snapshot is rescanned, not just the inserted range, so earlier items are
			// passed again. For example, inserting a second page of 20 items re-adds the Taboola
			// items of the first page too.
			if (adapter != null && adapter.getCurrentList() != null) {
				List<?> currentList = adapter.getCurrentList().snapshot();
				for (Object content : currentList) {
					if (content instanceof TaboolaAdItem) {
						getTaboolaLoaderHelper().addTaboolaItem((TaboolaAdItem) content);
					}
				}

				// we're visible : load the taboola content
				if (getUserVisibleHint()) {
					// The field is already set here, because onCreateView created the helper
					// through getTaboolaLoaderHelper when building the adapter.
					taboolaLoaderHelper.safeLoad(false);
				}
			}
		}

		@Override
		public void onRemoved(int position, int count) {
		}
	};

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			// onCreateView runs before onActivityCreated, so on the first creation viewModel is
			// null and an empty position map is passed. On a recreated view the existing view
			// model supplies its map.
			adapter = getListByBlockAdapter(getAdLoaderHelper(), getTaboolaLoaderHelper(), (viewModel == null ? new SparseIntArray() : viewModel.getPosition()));
			recyclerView = view.findViewById(getRecyclerViewId());
			recyclerView.setAdapter(adapter);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			// global notifications
			globalNotificationReceiver = new GlobalNotificationReceiver();
			globalNotificationReceiver.registerNotificationsListener(this);
			globalNotificationReceiver.registerReceiver(getActivity());
		}
		return view;
	}

	public abstract int getRecyclerViewId();

	@Override
	public void onDestroyView() {
		// Going through the getter creates a helper if none exists yet, just before it is
		// destroyed.
		getAdLoaderHelper().onDestroy();

		if (globalNotificationReceiver != null) {
			globalNotificationReceiver.unregisterNotificationsListener();
			globalNotificationReceiver.unregisterReceiver(getActivity());
			globalNotificationReceiver = null;
		}

		if (taboolaLoaderHelper != null) {
			taboolaLoaderHelper.onDestroyView();
		}

		// Only the DFP helper is dropped, so getAdLoaderHelper builds a new one for the next view,
		// while the Taboola helper is kept.
		adapter = null;
		dfpAdLoaderHelper = null;
		recyclerView = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Ads are paused and resumed together with the fragment.
		getAdLoaderHelper().onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		getAdLoaderHelper().onResume();
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// on display: load the taboola data, tag the screen and refresh
		if (isVisibleToUser && viewModel != null) {
			// taboolaLoaderHelper is used unguarded and is set once onCreateView has run. The
			// non-forced refresh lets the view model decide whether to reload.
			taboolaLoaderHelper.safeLoad(false);
			handleAnalyticsTag();
			refresh(false, false);
		}
	}

	// SwipeRefreshWithLoaderFragmentBase

	@Override
	public int getSwipeRefreshLayout() {
		return R.id.content_list_swiperefreshlayout;
	}

	// LoadingFragmentBase

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_content_list;
	}

	@Override
	public int getLoadingView() {
		return R.id.loading_view;
	}

	@Override
	public int getNoDataView() {
		return R.id.no_data_view;
	}

	@Override
	public int getNetworkErrorView() {
		return R.id.no_network_view;
	}

	// ------------------------------
	// ListByBlockAdapterBase.Provider
	// ------------------------------

	@Override
	public PagedListWithLoaderAdapterBase getAdapter() {
		// Returns null after onDestroyView.
		return adapter;
	}

	// ---------------------------
	// ListByBlockAdapterBase.Listener
	// ---------------------------

	// "informers"

	@Override
	public void userHasClickedOnReadLaterButton(int position) {
		List<ItemBase> list = null;
		if (viewModel != null) {
			list = viewModel.getPagedList().getValue();
		}
		// The position indexes the paged list directly, footers and ads included. Only a
		// ContentItem at that index notifies the listener and tags the click.
		if (list != null && list.size() > 0 && position >= 0 && position < list.size()) {
			ItemBase item = list.get(position);
			if (item != null && item instanceof ContentItem) {
				ContentLight content = ((ContentItem) item).content;
				listener.userHasClickedOnReadLaterButton(content);
				viewModel.tagClickOnReadLaterButton(content);
			}
		}
	}

	@Override
	public void userHasScrolled(int contentPosition, int blockPosition) {
		// viewModel is dereferenced without a check, so the adapter must only report scrolling
		// after onActivityCreated.
		viewModel.setPosition(contentPosition, blockPosition);
	}

	@Override
	public void userHasClickedOnItem(int position) {

		List<ItemBase> list = null;
		if (viewModel != null) {
			list = viewModel.getPagedList().getValue();
		}

		if (list != null && list.size() > 0 && position >= 0 && position < list.size()) {
			ItemBase item = list.get(position);
			if (item != null) {
				if (item instanceof ContentItem) {
					// the listener receives all the contents of the list and the index of the clicked one
					List<ContentLight> contents = new ArrayList<>();
					// The clicked index is recomputed among contents only. With the list [A,
					// footer, B] and position 2, contents is [A, B] and indexOf gives 1. If the
					// same content appears twice, the first match wins.
					for (ItemBase itemItem : list) {
						if (itemItem instanceof ContentItem) {
							contents.add(((ContentItem) itemItem).content);
						}
					}
					if (listener != null) {
						ContentItem contentItem = (ContentItem) item;
						listener.userHasClickedOnContent(contents, contents.indexOf(contentItem.content), getUserPath());
						tagContentOpening(contentItem.content);
					}
				} else if (item instanceof BlockFooterItem) {
					if (listener != null) {
						// A footer click opens the menu carried by its block.
						listener.userHasClickedOnKeywordBlock((((BlockFooterItem) item).getMenu()));
					}
				}
			}
		}
	}

	@Override
	public void taboolaViewResized(TaboolaWidget taboolaWidget, int newHeight) {

	}

	@Override
	public void taboolaDidFailAd(TaboolaWidget taboolaWidget, String error) {
		// Failure and success both end the current Taboola load the same way, and only while the
		// fragment is visible.
		if (getUserVisibleHint()) {
			taboolaLoaderHelper.onLoadingComplete();
		}
	}

	@Override
	public void taboolaDidReceiveAd(TaboolaWidget taboolaWidget) {
		if (getUserVisibleHint()) {
			taboolaLoaderHelper.onLoadingComplete();
		}
	}

	@Override
	public void taboolaItemDidClick(TaboolaWidget taboolaWidget) {

	}

	@Override
	public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) {
		if (listener != null) {
			listener.userHasClickedOnTaboolaContent(url, isOrganic);
		}
	}

	@Override
	public void userHasClickedOnGalleryItem(int contentPosition, int blockPosition) {
		if (viewModel != null) {
			// The position is saved before validation, so even a click that opens nothing updates
			// it. blockPosition indexes the paged list and contentPosition indexes the block's own
			// contents. For example, block 4 holding 3 contents with contentPosition 2 opens the
			// third content, passed together with that block's list.
			viewModel.setPosition(contentPosition, blockPosition);
			List<ItemBase> list = viewModel.getPagedList().getValue();
			if (list != null && list.size() > 0 && blockPosition >= 0 && blockPosition < list.size()) {
				ItemBase item = list.get(blockPosition);
				if (item != null) {
					if (item instanceof CustomBlockItem) {
						List<ContentLight> contents = ((CustomBlockItem) item).contentLights;
						if (contents != null && !contents.isEmpty() && contentPosition >= 0 && contentPosition < contents.size()) {
							ContentLight content = contents.get(contentPosition);
							if (content != null && listener != null) {
								listener.userHasClickedOnContent(contents, contents.indexOf(content), getUserPath());
								tagContentOpening(content);
							}
						}
					}
				}
			}
		}
	}

	// -------
	// METHODS
	// -------

	public void refresh(boolean forceRefresh, boolean keepOpeningList) {
		if (viewModel != null) {
			// Ads are refreshed only when the view model reports that a refresh actually started.
			if (viewModel.refresh(forceRefresh, keepOpeningList)) {
				getAdLoaderHelper().onRefresh();
			}
		}
	}

	// ------------
	// OTHER EVENTS
	// ------------

	@Override
	public void onRefresh() {
		// A swipe forces a reload and does not keep the opening list.
		refresh(true, false);
	}

	@Override
	public void scrollFragmentToTop() {
		if (recyclerView != null) {
			recyclerView.smoothScrollToPosition(0);
		}
	}

	// ---------
	// INTERNALS
	// ---------

	private DfpAdLoaderHelper getAdLoaderHelper() {
		if (dfpAdLoaderHelper == null) {
			dfpAdLoaderHelper = new DfpAdLoaderHelper(getActivity());
		}
		return dfpAdLoaderHelper;
	}

	private TaboolaLoaderHelper getTaboolaLoaderHelper() {
		if (taboolaLoaderHelper == null) {
			taboolaLoaderHelper = new TaboolaLoaderHelper(getContext());
		}
		return taboolaLoaderHelper;
	}

	/**
	 * Must assign viewModel, because the observers subscribed right after it dereference the
	 * field.
	 */
	public abstract void createViewModel();

	/*
	Tags the opening of a content for analytics.
	 */
	public abstract void tagContentOpening(ContentLight content);

	public abstract A getListByBlockAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, SparseIntArray positionMap);
}
