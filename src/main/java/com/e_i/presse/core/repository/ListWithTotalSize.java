/*
 * ArrayList holding one page of items together with the total count across all pages. Null items
 * yield an empty page.
 */
package com.e_i.presse.core.repository;

import java.util.ArrayList;
import java.util.List;

public class ListWithTotalSize<T> extends ArrayList<T> {

	public int totalSize;

	public ListWithTotalSize(List<T> items, int totalSize) {
		if(items != null) {
			this.addAll(items);
		}
		this.totalSize = totalSize;
	}
	public int getTotalSize() {
		return totalSize;
	}
}
