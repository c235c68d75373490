/*
 * Single callback that receives the submenu entry chosen from a filter added by addFilter.
 */
package com.ei.controls.fragments.templates.listener;

import com.ei.menu.item.EISubmenuItem;

/**
 * Notified when an entry of the action bar filter submenu is chosen.
 */
public interface EIFragmentFilterListener {

    public void filterWasSelected(EISubmenuItem submenu);
}
