/*
 * Clickable list item that owns a list of child items and a collapsed flag.
 */
package com.ei.adapters.items;

import java.util.ArrayList;

public class EICollapsibleListItem extends EIListItem {

    /**
     * Final and created empty; getItems returns this same instance, so callers add or remove
     * children in place.
     */
    public final ArrayList<EIListItem> items = new ArrayList<EIListItem>();
    public boolean collapsed;

    public EICollapsibleListItem(EIListViewType viewType, Object representedObject, boolean collapsed) {
        super(viewType, representedObject, true);
        this.collapsed = collapsed;
    }

    public ArrayList<EIListItem> getItems() {
        return this.items;
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

}
