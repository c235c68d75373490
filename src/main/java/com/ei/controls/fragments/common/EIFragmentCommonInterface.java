/*
 * Declares what a fragment offers its hosting activity for the action bar: whether it contributes
 * at all, which menu resource to use, a filter submenu whose chosen entries go to a listener, and
 * access to the hosting EIActivity.
 */
package com.ei.controls.fragments.common;

import com.ei.controls.activities.EIActivity;
import com.ei.controls.fragments.templates.listener.EIFragmentFilterListener;
import com.ei.menu.item.EISubmenuItem;

import java.util.ArrayList;

/**
 * Action bar contract of the fragments: their menu, one filter submenu and the hosting activity.
 */
public interface EIFragmentCommonInterface {

    /**
     * Adds a filter submenu to the action bar; accumulate adds the entries to the current filter
     * instead of replacing them.
     */
    public void addFilter(String filterName, int iconId, ArrayList<EISubmenuItem> submenus, boolean accumulate, EIFragmentFilterListener filterListener);

    /**
     * @return the menu resource of the fragment, or {@link EIActivity#NO_MENU}.
     */
    public int getActionBarMenuId();

    /**
     * Returns the hosting activity typed as EIActivity rather than a plain Activity.
     */
    public EIActivity getEIActivity();

    /**
     * @return {@code true} if the fragment adds items to the action bar.
     */
    public boolean willContributeToActionBar();
}
