/*
 * Fragment base that inflates a tab screen, binds the ViewPager to the subclass's ViewPagerAdapter
 * and links the TabLayout to it, so the tabs follow the pager's pages. The fragment registers
 * itself as the tab listener, and only reselecting a tab acts: it asks the adapter to scroll that
 * tab's fragment to the top. onCreateView sets the view and adapter references and onDestroyView
 * drops them, so returnToFirstElement and reselection only act between those calls.
 */
package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.google.android.material.tabs.TabLayout;

public abstract class TabLayoutFragmentBase extends FragmentBase implements TabLayout.OnTabSelectedListener {
    public ViewPager viewPager;
    public ViewPagerAdapter adapter;

    @IdRes
    public int getTabLayoutId() { return R.id.tab_layout; }

    @IdRes
    public int getViewPagerId() { return R.id.view_pager; }

    public abstract ViewPagerAdapter getViewPagerAdapter();

    public void returnToFirstElement()
    {
        // Call this only while the view exists, because viewPager is null before onCreateView and
        // after onDestroyView.
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getFragmentLayout(){
        return R.layout.fragment_tablayout_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view=super.onCreateView(inflater, container, savedInstanceState);
        if(view!=null)
        {
            // getViewPagerAdapter is called on every view creation, and the result is stored so
            // that reselection can reach it.
            adapter = getViewPagerAdapter();
           viewPager=view.findViewById(getViewPagerId());
            viewPager.setAdapter(adapter);
            TabLayout tabLayout = view.findViewById(getTabLayoutId());
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        viewPager = null;
        super.onDestroyView();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // The null check covers a reselection that arrives after onDestroyView has cleared the
        // adapter.
        if (adapter != null) adapter.scrollToTop(tab.getPosition());
    }
}
