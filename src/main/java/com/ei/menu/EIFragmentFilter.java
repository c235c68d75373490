/*
 * Holds a menu entry's title, icon resource id and list of submenu items, and merges further items
 * into that list while skipping any whose title already matches an item present.
 */
package com.ei.menu;

import com.ei.menu.item.EISubmenuItem;

import java.util.ArrayList;

public class EIFragmentFilter {
	
	public final int iconResId;
	public ArrayList<EISubmenuItem> submenuItems;
	public final String title;

	public EIFragmentFilter(ArrayList<EISubmenuItem> subFilters, String title, int iconResId) {
		super();
		this.submenuItems = new ArrayList<EISubmenuItem>();
		this.submenuItems = subFilters;
		this.title = title;
		this.iconResId = iconResId;
	}

	private boolean isSubMenuAlreadyPresent(EISubmenuItem item) {
		if (submenuItems == null) {
			return false;
		}

		for (EISubmenuItem eisubmenuItem : submenuItems) {
			if (eisubmenuItem.equals(item)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Each incoming item is checked against the list as it grows, so repeats within the argument
	 * are dropped too; a null list is first replaced by an empty one.
	 */
	public void addSubmenuItems(ArrayList<EISubmenuItem> submenuItems) {

		if (this.submenuItems == null) {
			this.submenuItems = new ArrayList<EISubmenuItem>();
		}

		for (EISubmenuItem item : submenuItems) {
			if (!isSubMenuAlreadyPresent(item)) {
				this.submenuItems.add(item);
			}
		}
	}

	public int getIconResId() {
		return iconResId;
	}

	public ArrayList<EISubmenuItem> getSubmenuItems() {
		return submenuItems;
	}

	public String getTitle() {
		return title;
	}

	public void setSubmenuItems(ArrayList<EISubmenuItem> submenuItems) {
		this.submenuItems = submenuItems;
	}
}
