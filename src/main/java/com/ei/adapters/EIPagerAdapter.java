package com.ei.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ei.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * An extension of {@link FragmentStatePagerAdapter} whose pages come from an {@link EIPagerProvider}.
 *
 */
public class EIPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * A provider for the number of fragments and their content.
	 *
	 */
	public interface EIPagerProvider {
		
		/**
		 * @return The number of pages in the pager.
		 */
		int getCount();

		/**
		 * @param position
		 * 					The position of the {@link Fragment} in the pager.
		 * 
		 * @return The Fragment at the position.
		 */
		Fragment getFragment(int position);

		/**
		 * @param position
		 * 					The position of the tab for the requested title.
		 * 
		 * @return The title for the tab at the position.
		 */
		String getTitle(int position);

	}

	/**
	 * A Hash Map containing the Framgents as keys and an integer corresponding to their position in the list as the value.
	 */
	public final HashMap<Fragment, Integer>	fragments	= new HashMap<Fragment, Integer>();
	
	/**
	 * The provider for this {@link EIPagerAdapter}.
	 */
	public EIPagerProvider					pagerProvider;

	/**
	 * The positions that need to be deleted/refreshed.
	 */
	public final ArrayList<Integer>			deletePos	= new ArrayList<Integer>();

	/**
	 * Creates a new Pager Adapter with a given interface.
	 * 
	 * @param fm
	 * 				The current FragmentManager.
	 * 
	 * @param provider
	 * 					The provider for the Fragments.
	 * 
	 * 
	 */
	public EIPagerAdapter(FragmentManager fm, EIPagerProvider provider) {
		super(fm);
		setPagerProvider(provider);
	}

	/**
	 * 
	 * @param fm
	 * 			  The current FragmentManager.
	 * 
	 */
	public EIPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return pagerProvider.getCount();
	}

	/**
	 * 
	 * @param position
	 *          The position of the Fragment to retrieve.
	 * 
	 * @return null or the Fragment if instantiated
	 */
	public Fragment getInstantiatedFragment(int position) {
		// Linear scan of the map by value; it returns the fragment recorded for the
		// position, as getItem replaces any earlier entry for that position.
		Set<Fragment> set = fragments.keySet();
		for (Fragment fragment : set) {
			if (fragments.get(fragment).equals(position)) {
				return fragment;
			}
		}
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fg = pagerProvider.getFragment(position);

		// Records the position so getItemPosition can find which page an existing fragment belongs
		// to.
		fragments.values().remove(position);
		fragments.put(fg, position);
		return fg;
	}

	@Override
	public int getItemPosition(Object object) {
		// A fragment not created through getItem has a null position here, which deletePos never
		// holds, so it stays unchanged.
		Integer position = fragments.get(object);

		if (deletePos.contains(position)) {
			// Removes by Integer object, not by index, so only one pending entry for this position
			// is consumed per check.
			deletePos.remove(position);
			return POSITION_NONE;
		}

		return POSITION_UNCHANGED;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pagerProvider.getTitle(position);
	}

	/**
	 * 
	 * @param position
	 *          The position of the {@link Fragment} to be recreated.
	 * 
	 *          Calling this method will force the recreation of the Fragment at
	 *          the position.
	 */
	public void invalidatePage(int position) {
		deletePos.add(position);
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// Force all Fragments to be restarted
		for (int i = 0; i < getCount(); i++) {
			// Queues every current position, so each existing page reports POSITION_NONE once and
			// is recreated.
			deletePos.add(i);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		try {
			// A failure while restoring saved fragment state is logged and skipped so the pager
			// still opens, possibly with pages rebuilt from scratch.
			super.restoreState(state, loader);
		} catch (Exception e) {
			Log.w("Unable to completely restore state");
		}
	}

	@Override
	public Parcelable saveState() {
		return super.saveState();
	}

	/**
	 * Change the provider for the Adapter.
	 * 
	 * @param provider
	 *          The {@link EIPagerProvider} for the pager.
	 */
	public void setPagerProvider(EIPagerProvider provider) {
		pagerProvider = provider;
	}

}
