/*
 * Supplies a two-page pager: position 0 builds a new catalog fragment, any other position a new
 * library fragment, and titles come from application string resources by the same test.
 */
package com.e_i.presse.view.kiosk;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.ViewPagerAdapter;
import com.e_i.presse.view.kiosk.catalog.CatalogFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;

/**
 * View pager adapter which manages flow fragment for Kiosk view.
 */

public class KioskViewPagerAdapter extends ViewPagerAdapter {

	/**
	 * Create the adapter.
	 * @param fm the fragment manager.
	 */
	public KioskViewPagerAdapter(final FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(final int position) {
		// Any index other than 0, even one beyond getCount, falls through to the library page.
		if (position == 0) {
			return new CatalogFragment();
		}
		return new LibraryFragment();
	}

	@Nullable
	@Override
	public CharSequence getPageTitle(final int position) {
		if (position == 0) {
			return BaseApplication.getApplication().getString(R.string.kiosk_action_catalog);
		}
		return BaseApplication.getApplication().getString(R.string.kiosk_action_library);
	}

	@Override
	public int getCount() {
		// Keep in step with the position checks in getItem and getPageTitle.
		return 2;
	}
}
