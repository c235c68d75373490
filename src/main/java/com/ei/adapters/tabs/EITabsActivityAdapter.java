/*
 * Drives a fragment pager from a list of tab items. The inner provider gives the tab count,
 * titles, and new fragments built from each tab's class name and arguments. getItem stores each
 * built fragment on its tab, and every notifyDataSetChanged clears those stored fragments.
 */
package com.ei.adapters.tabs;

import androidx.fragment.app.Fragment;

import com.ei.adapters.EIPagerAdapter;
import com.ei.adapters.items.TabItem;
import com.ei.controls.activities.EIActivity;

import java.util.ArrayList;

public class EITabsActivityAdapter extends EIPagerAdapter {

	public class EITabsActivityProvider implements EIPagerProvider {
		private EITabsActivityProvider() {}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getFragment(int position) {
			// Creates a new fragment on every call; getItem keeps the result on the tab so it can
			// be reused.
			return Fragment.instantiate(activity, tabs.get(position).getClassName(), tabs.get(position).getFragmentArguments());
		}

		@Override
		public String getTitle(int position) {
			ArrayList<TabItem> tabs = getTabs();
			TabItem item = tabs.get(position);
			return item.getTabTitle();
		}
	}

	public final EIActivity activity;
	public final ArrayList<TabItem> tabs = new ArrayList<>();

	public EITabsActivityAdapter(final EIActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		setPagerProvider(new EITabsActivityProvider());
	}

	public void addTab(TabItem tab) {
		this.tabs.add(tab);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		TabItem item = this.tabs.get(position);
		// A fragment is built only when the tab has none stored, such as after a reset.
		if (item.getFragment() == null) {
			item.setFragment(super.getItem(position));
		}
		return item.getFragment();
	}

	public ArrayList<TabItem> getTabs() {
		return this.tabs;
	}

	@Override
	public void notifyDataSetChanged() {
		// Cached fragments are dropped first so the next getItem rebuilds them for the changed
		// list.
		for (final TabItem tabItem : getTabs())
			tabItem.setFragment(null);
		super.notifyDataSetChanged();
	}

	public void removeAllTabs() {
		this.tabs.clear();
		this.notifyDataSetChanged();
	}
}
