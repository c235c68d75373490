package com.ei.controls.fragments.templates;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ei.R;

import java.util.ArrayList;

/**
 * Base fragment class allowing to define a tab bar at the top of the fragment.<br/>
 * The page looks like a {@linkplain EIPagerFragmentTemplate}, with a container R.id.tabs which contains the tabs<br/>
 * Each tab item represent a fragment to set into the ViewPager. Tab item are to be added after onViewCreated
 */
public abstract class EITabPagerFragmentTemplate extends EIPagerFragmentTemplate implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String LIST_FRAG = "listFrag";

    /**
     * Tab views get ids START_ID_TAB plus their index, e.g. the third tab gets 102; clicks and
     * selection rely on this mapping.
     */
    public final int START_ID_TAB = 100;

    public ArrayList<Class<? extends Fragment>> listFrag;

    public EITabPagerFragmentTemplate() {
        listFrag = new ArrayList<>(3);
    }

    /**
     * Method to select/unselect a tab
     */
    private void selectTab(final int selectedIndex) {
        final View rootView = getView();

        // Tab views are found by index-derived ids, so tabs must have been added in pager order.
        for (int i = 0; i < listFrag.size(); ++i) {
            if (i != selectedIndex) {
                setTabInactive(rootView.findViewById(i + START_ID_TAB));
            } else {
                setTabActive(rootView.findViewById(i + START_ID_TAB));
            }
        }
    }

    /**
     * Have to be called once the view is created.
     * Add the tablulation to the container with id R.id.tabs and associate its linked fragment
     *
     * @param tabItem  Tab view to add to the container
     * @param fragment Fragment linked to the tab view
     */
    public void addTabulation(final View tabItem, final Class<? extends Fragment> fragment) {
        // Requires the view to exist; calling this before onViewCreated throws on getView.
        final ViewGroup viewGroup = (ViewGroup) getView().findViewById(R.id.tabs);
        // The id is taken from the current size before the class is appended, so index and id stay
        // in step.
        tabItem.setId(listFrag.size() + START_ID_TAB);
        tabItem.setOnClickListener(this);
        viewGroup.addView(tabItem);
        listFrag.add(fragment);
    }

    /**
     * Define the number of fragment in the pager
     */
    @Override
    public int getCount() {
        return listFrag == null ? 0 : listFrag.size();
    }

    /**
     * Return the fragment at a specific position
     */
    @Override
    public Fragment getFragment(final int position) {
        // A new fragment instance is built from the stored class for each call.
        return Fragment.instantiate(getEIResourcesContext(), listFrag.get(position).getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.lisa_tab_pager_layout;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the class list is restored; the tab views themselves must be added again by the
            // subclass.
            listFrag = (ArrayList<Class<? extends Fragment>>) savedInstanceState.getSerializable(LIST_FRAG);
        }
    }

    /**
     * Handle the click on a tab, and switch to its page
     */
    @Override
    public void onClick(final View view) {
        // Ids outside the tab range are ignored, so the listener can be shared with other views.
        if (view.getId() >= START_ID_TAB && view.getId() < (START_ID_TAB + listFrag.size())) {
            setPage(view.getId() - START_ID_TAB, true);
        }
    }

    /**
     * Called when {@link ViewPager} is showing a new page
     */
    @Override
    public void onPageSelected(final int position) {
        selectTab(position);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        onSaveInstance(outState);
    }

    /**
     * Saves the list of tab fragment classes; run by the framework onSaveInstanceState override.
     */
    public void onSaveInstance(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(LIST_FRAG, listFrag);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViewPager().setOnPageChangeListener(this);
        getViewPager().setOffscreenPageLimit(getOffscreenPageLimit());
    }

    public int getOffscreenPageLimit() {
        return 3;
    }

    /**
     * Set the style of your tab item
     */
    public abstract void setTabActive(View tabItem);

    /**
     * Set the style of your tab item
     */
    public abstract void setTabInactive(View tabItem);

    //<editor-fold desc="unused methods">
    @Override
    public void onPageScrollStateChanged(final int state) {
        // Unused
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Unused
    }
    //</editor-fold>
}
