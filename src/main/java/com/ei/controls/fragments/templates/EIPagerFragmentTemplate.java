package com.ei.controls.fragments.templates;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ei.R;
import com.ei.adapters.EIPagerAdapter;
import com.ei.controls.fragments.EIFragment;
import com.ei.utils.Log;

/**
 * Base fragment that shows a ViewPager whose adapter calls back into this fragment as its
 * provider.
 */
public abstract class EIPagerFragmentTemplate extends EIFragment implements EIPagerAdapter.EIPagerProvider {
	public Handler handler;
	public ViewPager pager;

	/**
	 * Allows the fragment to set the page right upon creation.
	 */
	public int startPage = -1;

	@Nullable
	public EIPagerAdapter getAdapter() {
		return (getViewPager() == null || getViewPager().getAdapter() == null || !(getViewPager().getAdapter() instanceof EIPagerAdapter)) ? null : (EIPagerAdapter) getViewPager().getAdapter();
	}

	@Override
	@LayoutRes
	public int getErrorReloadLayoutId() {
		return R.layout.lisa_error_reload_layout;
	}

	/**
	 * Get the already instantiated fragment at the given position, if any.
	 */
	@Nullable
	public Fragment getInstantiatedFragment(int position) {
		if (getAdapter() != null) {
			return getAdapter().getInstantiatedFragment(position);
		}
		return null;
	}

	@LayoutRes
	public int getLayoutId() {
		return R.layout.lisa_pager_layout;
	}

	public FragmentStatePagerAdapter getPagerAdapter() {
		return new EIPagerAdapter(getChildFragmentManager(), this);
	}

	public ViewPager getViewPager() {
		return pager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
	}

	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container) {
		View v = inflater.inflate(getLayoutId(), container, false);
		pager = (ViewPager) v.findViewById(R.id.viewpager);
		// The adapter is posted rather than set at once, so it is attached after view creation
		// returns and the child fragment manager is ready. Until then getAdapter returns null.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pager.setAdapter(getPagerAdapter());
				// See documentation of #startPage for more information on this. The pager takes
				// a current item only once it has its adapter.
				if (startPage != -1) {
					setPage(startPage, false);
					startPage = -1;
				}
				onPagerAdapterSet();
			}
		});

		// Potential separator between the pager items.
		Drawable separatorDrawable = getViewPagerDrawableSeparator();
		if (separatorDrawable != null) {
			pager.setPageMarginDrawable(separatorDrawable);
			pager.setPageMargin(separatorDrawable.getIntrinsicWidth());
		}

		return v;
	}


	/**
	 * Set the pager on the given page. If the pager does not exist yet, the page is kept and applied on creation. Does nothing if the pager does not have the provided amount of pages.
	 *
	 * @param index
	 *     Index of the page to show, starting with first page at 0.
	 * @param fromUser
	 *     if you want the jump to be a smooth scroll or not.
	 */
	public void setPage(final int index, boolean fromUser) {
		if (pager == null) {
			startPage = index;
		} else if (getCount() > index) {
			pager.setCurrentItem(index, fromUser);
		} else {
			Log.w("Trying to scroll to page " + index + " while only " + getCount() + " items exist. Aborting.");
		}
	}

	/**
	 * Defines if a separator should be added to the view pager. Default does not add this separator.
	 *
	 * @return The separator drawable, or null for no separator.
	 */
	public Drawable getViewPagerDrawableSeparator() {
		return null;
	}

	/**
	 * Listener that is called when the adapter has been set to the pager. Can be used to further setup the pager if needed by the implementation.
	 */
	public void onPagerAdapterSet() {}
}
