/*
 * Two view-type constants reserved for paging cells, plus isPagingType, which is true for exactly
 * those two values and false for any other, for example 0.
 */
package com.ei.views.recycler;

/**
 * Reserved view types of the recycler adapters.
 */
public class RecyclerViewType {

	/** Cell telling that the next page could not be loaded. */
	public static final int PAGING_ERROR = -1502;

	/** Cell shown while the next page loads. */
	public static final int PAGING_LOADING = -1503;

	public static boolean isPagingType(int viewType) {
		return viewType == PAGING_ERROR || viewType == PAGING_LOADING;
	}
}
