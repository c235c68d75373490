/*
 * Feeds a RecyclerView from a list of RecyclerItem whose view type picks the cell view that
 * adapterListener creates, with optional sticky section headers (view type -1500) and optional
 * infinite-scroll paging. When a paging listener is set, each data change goes through
 * addOrUpdatePagingItem. That method strips the old paging cell, asks the listener whether more
 * items exist, appends a loading or error cell at the end, and sends the matching insert, remove
 * or change notifications. onScrolled asks the listener for more data near the end of the list
 * unless paging is in ERROR state. The sticky handler follows the adapter's attach and detach
 * calls.
 */
package com.ei.adapters;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.adapter.ReStickySectionHandler;
import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.fragments.templates.EIRecyclerFragmentTemplate;
import com.ei.controls.fragments.templates.ReRecyclerFragmentTemplate;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;
import com.ei.controls.fragments.templates.listener.EIRecyclerListener;
import com.ei.utils.Log;
import com.ei.views.recycler.EIRecyclerCellView;
import com.ei.views.recycler.EIRecyclerViewHolder;
import com.ei.views.recycler.RecyclerViewType;

import java.util.ArrayList;

public class EIRecyclerViewAdapter extends RecyclerView.Adapter {
	
	public enum PagingState {
		IDLE,
		LOADING,
		ERROR
	}

	/**
	 * With 20 items, 5 visible and the first visible at 13, 20 - 3 = 17 < 18, so the end is
	 * treated as reached.
	 */
	public static final int    NUMBER_OF_ELEMENTS_BEFORE_END = 3;
	public String              pagingMessage;
	public PagingState         pagingState;
	public EIRecyclerListener  listener;
	public ArrayList<RecyclerItem> items = new ArrayList<>();
	public EIRecyclerAdapterListener   adapterListener;
	public RecyclerView recyclerView;
	public ReStickySectionHandler stickySectionHandler;

	public EIRecyclerViewAdapter(EIRecyclerAdapterListener adapterListener) {
		super();
		this.adapterListener = adapterListener;
	}

	/**
	 * items is the list that will be shown and oldItems the list the RecyclerView last saw; both
	 * may be the same list, as in refreshPagination. If several paging cells are present, only the
	 * last one found is removed.
	 */
	private void addOrUpdatePagingItem(ArrayList<RecyclerItem> items, ArrayList<RecyclerItem> oldItems) {
		if(listener != null) {
			RecyclerItem pagingItem = null;
			RecyclerItem oldPagingItem = null;
			for(RecyclerItem item :items) {
				if(RecyclerViewType.isPagingType(item.getViewType())){
					oldPagingItem = item;
				}
			}
			
			if(oldPagingItem != null) {
				Log.v("Removing previous paging item");
				items.remove(oldPagingItem);
			}
			
			Log.d(listener.hasMoreItemsToDisplay(items) + " " + listener);
			if(listener.hasMoreItemsToDisplay(items)) {
				if(pagingState == PagingState.ERROR) {
					Log.v("Adding loading error cell.");
					pagingItem = new RecyclerItem(RecyclerViewType.PAGING_ERROR, pagingMessage, true);
				}else {
					Log.v("Adding loading cell.");
					pagingItem = new RecyclerItem(RecyclerViewType.PAGING_LOADING, (String)null, false);
				}
				items.add(pagingItem);
			} 
			
			// If the sizes match and the type is unchanged, the cell is updated in place. If the
			// sizes match but the type changed, the last cell is removed and reinserted. If the
			// sizes differ, the removal and insertion are reported separately. With no new paging
			// cell, only the removal is reported.
			if(oldPagingItem != null) {
				if(pagingItem != null) {
					if(oldItems.size() == items.size()) {
						if(pagingItem.getViewType() == oldPagingItem.getViewType()) {
							notifyItemChanged(oldItems.indexOf(oldPagingItem));
						}else {
							// update paging item
							notifyItemRemoved(items.size() - 1);
							notifyItemInserted(items.size() - 1);
						}
					}else {
						notifyItemRemoved(oldItems.indexOf(oldPagingItem));
						// Dropping the paging cell from oldItems keeps its size equal to what has
						// been reported so far. For example, 10 old items with the paging cell at
						// 9 plus 5 new ones leave oldItems at 9, and addItems then reports the
						// range starting at 9.
						oldItems.remove(oldPagingItem);
						notifyItemInserted(items.size() - 1);
					}
				} else {
					notifyItemRemoved(oldItems.indexOf(oldPagingItem));
					oldItems.remove(oldPagingItem);
				}
			} else if (pagingItem != null) {
				notifyItemInserted(items.size() - 1);
			}
			
		}
	}

	private boolean areSectionsSticky() {
		return stickySectionHandler != null;
	}

	private boolean isSection(RecyclerItem item) {
		// -1500 is the section header view type, also tested in onCreateViewHolder and
		// applySeparatorPolicy.
		return item != null && item.getViewType() == -1500;
	}
	
	public void addItem(RecyclerItem item) {
		this.items.add(item);
		notifyItemInserted(items.size() -1);
	}


	public void addItems(ArrayList<RecyclerItem> items) {
		// Snapshot taken before appending, so the paging logic and the inserted range can refer to
		// the old contents.
		ArrayList<RecyclerItem> oldItems = new ArrayList<>();
		oldItems.addAll(this.items);
		this.items.addAll(items);
		addOrUpdatePagingItem(this.items, oldItems);
		// Here items is the parameter, so the count excludes the appended paging cell.
		notifyItemRangeInserted(oldItems.size(), items.size());
	}
	
	/**
	 * Sets each item's divider flag from the policy, then optionally clears the divider after a
	 * leading section header.
	 */
	public void applySeparatorPolicy(EIRecyclerFragmentTemplate.SeparatorPolicy separatorPolicy, boolean showFirstSectionDivider) {
		switch (separatorPolicy) {
			case ALWAYS:
				for (RecyclerItem item: items) {
					item.setDrawDividerAfterPolicy(true);
				}
				break;
			case IF_CLICKABLE:
				for (RecyclerItem item: items) {
					item.setDrawDividerAfterPolicy(item.isClickable());
				}
				break;

			case NEVER:
				for (RecyclerItem item: items) {
					item.setDrawDividerAfterPolicy(false);
				}
				break;
		}
		
		if(!showFirstSectionDivider) {
			if (items.size() > 0 && items.get(0).getViewType() == -1500) {
				items.get(0).setDrawDividerAfter(false);
			}
		}
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	@Nullable
	public RecyclerItem getItem(int position) {
		// Out-of-range positions return null, which getLastSection relies on.
		if (position < 0 || position >= getItemCount()) {
			return null;
		}

		return getItems().get(position);
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public long getItemId(int position) {
		if(adapterListener instanceof EIRecyclerFragmentTemplate) {
			((EIRecyclerFragmentTemplate)adapterListener).getIdForItem(items.get(position));
		}
		
		return -1;
	}

	@Override
	public int getItemViewType(int position) {
		// Falls back to type 0 when the position is past the end.
		if (items != null && position < items.size()) {
			return items.get(position).getViewType();
		}
		Log.w("getItemViewType No items set or items dataset invalid.");
		return 0;
	}

	public ArrayList<RecyclerItem> getItems() {
		return items;
	}

	/**
	 * Returns the section before a given position.
	 *
	 * @param position: position of a {@link RecyclerItem} in the list's items' dataset
	 * @return returns the {@link RecyclerItem} corresponding to a section, or null if none is found.
	 */
	@Nullable
	public RecyclerItem getLastSection(int position) {
		// Includes the item at position itself. With sections at 0 and 5, position 7 returns the
		// item at 5.
		while (position >= 0) {
			RecyclerItem item = getItem(position);
			if (isSection(item)) {
				return item;
			}
			position--;
		}

		return null;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void notifyItemChanged(RecyclerItem item) {
		int position = items.indexOf(item);
		this.notifyItemChanged(position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		
		if (areSectionsSticky()) {
			stickySectionHandler.attachToRecyclerView(recyclerView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(position >= items.size()) {
			Log.w("onBindViewHolder Dataset invalid.");
			return;
		}
		
		// Neighbours are null at the ends of the list, letting the cell adjust its look at the
		// boundaries.
		RecyclerItem previousItem = position > 0 ? items.get(position - 1) : null;
		RecyclerItem nextItem = ( position < items.size() - 1) ? items.get(position + 1)  : null;

		EIRecyclerViewHolder recyclerholder = ((EIRecyclerViewHolder) holder);
		recyclerholder.getCellView().fillWithItem(items.get(position), previousItem, nextItem, recyclerholder, adapterListener);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		EIRecyclerCellView cellView = adapterListener.getCellViewInternal(viewType);
		// Only section header holders are marked sticky, and only while a handler exists.
		boolean isSticky = areSectionsSticky() && (viewType == -1500);
		return new EIRecyclerViewHolder(cellView, this, isSticky);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		
		// The handler is discarded on detach, so setStickySections must be called again to restore
		// sticky headers after a reattach.
		if (areSectionsSticky()) {
			stickySectionHandler.detachFromRecyclerView();
			stickySectionHandler = null;
		}
		
		this.recyclerView = null;
	}

	public void onScrolled(RecyclerView v, int dx, int dy) {

		// Paging needs findFirstVisibleItemPosition, so any other layout manager throws.
		if (!(v.getLayoutManager() instanceof LinearLayoutManager)) {
			throw new RuntimeException("Only LinearLayoutManager is currently compatible with paging");
		}

		int visibleItemCount = v.getChildCount();
		int totalItemCount = v.getLayoutManager().getItemCount();
		int pastVisibleItems = ((LinearLayoutManager) v.getLayoutManager()).findFirstVisibleItemPosition();

		if (listener != null) {
			if ((totalItemCount - NUMBER_OF_ELEMENTS_BEFORE_END) < (pastVisibleItems + visibleItemCount) && pagingState != PagingState.ERROR) {
				listener.hasReachedEndOfList();
			}
		}

	}

	public void refreshPagination() {
		// The state becomes LOADING only when more items exist. The paging cell is then rebuilt
		// and the listener is asked to load.
		pagingState = PagingState.IDLE;
		if(listener != null) {
			if(listener.hasMoreItemsToDisplay(items)) {
				pagingState = PagingState.LOADING;
			}
		}
		addOrUpdatePagingItem(items, items);
		notifyDataSetChanged();
		
		if(listener != null) {
			listener.hasReachedEndOfList();
		}
	}
	
	public void removeItem(RecyclerItem item) {
		int position = items.indexOf(item);
		this.items.remove(item);
		notifyItemRemoved(position);
	}

	
	public void replaceItems(ArrayList<RecyclerItem> items, boolean notify) {
		// The paging cell is computed on the incoming list before it becomes the adapter's own
		// list. That list is then modified in place by later calls.
		addOrUpdatePagingItem(items, this.items);
		this.items = items;
		if(notify) {
			notifyDataSetChanged();
		}
	}

	public void setListener(EIRecyclerListener listener) {
		this.listener = listener;
	}
	
	public void setPaginationOnErrorMode(String message) {
		pagingState = PagingState.ERROR;
		pagingMessage = message; 
		// Rebuilds the paging cell as an error cell carrying the message, if more items are
		// expected.
		addOrUpdatePagingItem(items, items);
		notifyDataSetChanged();
	}
	
	public void setStickySections() {
		// Does nothing if a handler already exists. onAttachedToRecyclerView also attaches the
		// handler when the adapter is attached later.
		if (stickySectionHandler == null) {
			stickySectionHandler = new ReStickySectionHandler(this);
			stickySectionHandler.attachToRecyclerView(recyclerView);
			Log.i("Sticky sections enabled");
		}
	}

	/**
	 * Same as the other overload, with one extra policy, ALWAYS_BUT_LAST.
	 */
	public void applySeparatorPolicy(ReRecyclerFragmentTemplate.SeparatorPolicy separatorPolicy, boolean showFirstSectionDivider) {
		switch (separatorPolicy) {
			case ALWAYS:
				for (RecyclerItem item: items) {
					item.setDrawDividerAfterPolicy(true);
				}
				break;
			case IF_CLICKABLE:
				for (RecyclerItem item: items) {
					item.setDrawDividerAfterPolicy(item.isClickable());
				}
				break;
			case ALWAYS_BUT_LAST:
				for (RecyclerItem item: items) {
					// Compares by identity with the final element, so only that object, wherever
					// it appears, gets no divider.
					item.setDrawDividerAfterPolicy(item != items.get(items.size() - 1)); // draw only if not last item.
				}
				break;

			case NEVER:
				for (RecyclerItem item: items) {
					item.setDrawDividerAfterPolicy(false);
				}
				break;
		}

		if(!showFirstSectionDivider) {
			if (items.size() > 0 && items.get(0).getViewType() == -1500) {
				items.get(0).setDrawDividerAfter(false);
			}
		}
	}
}
