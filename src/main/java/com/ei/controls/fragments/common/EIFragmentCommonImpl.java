/*
 * Holds options-menu logic that a fragment delegates to. It builds the action bar from the
 * fragment's menu resource plus an optional filter submenu, and routes taps on that submenu to a
 * listener. addFilter creates or updates the filter and invalidates the activity's options menu so
 * the menu is rebuilt. onOptionsItemSelected then matches a tapped item against the same filter
 * entries, in the same order onCreateOptionsMenu added them.
 */
package com.ei.controls.fragments.common;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.fragment.app.Fragment;

import com.ei.controls.activities.EIActivity;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.templates.listener.EIFragmentFilterListener;
import com.ei.menu.EIFragmentFilter;
import com.ei.menu.item.EISubmenuItem;
import com.ei.utils.Log;

import java.util.ArrayList;

public class EIFragmentCommonImpl implements EIFragmentCommonInterface {

    /**
     * The fragment must be an EIFragment by the time onCreateOptionsMenu runs, because it is cast
     * there.
     */
    public final Fragment fragment;

    public EIFragmentFilter filter;
    public EIFragmentFilterListener filterListener;

    public EIFragmentCommonImpl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void addFilter(String filterName, int iconId, ArrayList<EISubmenuItem> submenus, boolean accumulate, EIFragmentFilterListener filterListener) {
        // The first call creates the filter with its name and icon. Later calls keep that name and
        // icon and either append the submenu entries (accumulate) or replace them.
        if (filter == null) {
            filter = new EIFragmentFilter(submenus, filterName, iconId);
        } else if (accumulate) {
            filter.addSubmenuItems(submenus);
        } else {
            filter.setSubmenuItems(submenus);
        }
        // The listener is replaced on every call, even when entries accumulate.
        this.filterListener = filterListener;
        // The fragment must be attached when addFilter is called, since its activity is used to
        // post the refresh. The checks inside the Runnable cover the fragment detaching before the
        // Runnable runs.
        this.fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.getActivity().invalidateOptionsMenu();
                }
            }
        });
    }

    @Override
    public int getActionBarMenuId() {
        return EIActivity.NO_MENU;
    }

    @Override
    public EIActivity getEIActivity() {
        return (EIActivity) fragment.getActivity();
    }

    public EIFragmentFilterListener getFilterListener() {
        return filterListener;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 1) Inflate the AB
        int id = ((EIFragment) fragment).getActionBarMenuId();
        if (id != EIActivity.NO_MENU) {
            inflater.inflate(id, menu);
        }

        // 2) Remove duplicates
        Log.d("Inflating AB");
        // Repeated ids are collected first and removed afterwards, so the index loop over
        // menu.size() is not disturbed. There is one removal per extra copy: an id appearing three
        // times is removed twice.
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<Integer> dups = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            int tempId = menu.getItem(i).getItemId();
            if (ids.contains(tempId)) {
                Log.d("Found duplicate id in AB : " + tempId);
                dups.add(tempId);
            } else {
                ids.add(tempId);
            }
        }

        for (Integer dup : dups) {
            Log.d("Removing from AB id : " + dup);
            menu.removeItem(dup);
        }

        // 3) Inflate the filter menu
        if (filter != null) {
            // The filter submenu sits in group 0 with id 0 and order 1. A null title becomes an
            // empty string and is shown without text.
            SubMenu filterMenu = menu.addSubMenu(0, 0, 1, filter.getTitle() == null ? "" : filter.getTitle());
            Log.d("titre " + (filter.getTitle() != null ? filter.getTitle() : ""));
            if (filter.getTitle() != null) {
                filterMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            } else {
                filterMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            int index = 0;
            for (EISubmenuItem submenu : filter.getSubmenuItems()) {
                // Entries get ids 0, 1, 2 and so on in list order, which onOptionsItemSelected
                // relies on.
                filterMenu.addSubMenu(0, index++, 0, submenu.getTitle());
            }

            // A value of -1 means the filter has no icon.
            if (filter.getIconResId() != -1) {
                filterMenu.getItem().setIcon(filter.getIconResId());
            }
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // 1) handle filters
        if (filter != null) {
            int index = 0;
            for (EISubmenuItem submenu : filter.getSubmenuItems()) {
                // Ids alone can clash with the submenu's own id 0 and with inflated items, so the
                // title must also match. For example, the second entry matches only an item with
                // id 1 and that entry's title. A match is consumed even when no listener is set.
                if (item.getItemId() == index && item.getTitle().equals(submenu.getTitle())) {
                    if (filterListener != null) {
                        filterListener.filterWasSelected(submenu);
                    }
                    return true;
                }
                index++;
            }
        }

        // Returning false lets the activity or other handlers process the item.
        return false;
    }

    @Override
    public boolean willContributeToActionBar() {
        return true;
    }
}
