/*
 * Lists what a list adapter asks of the screen hosting it: the activity, a cell view for each view
 * type, the disclosure icon, whether sections stay sticky, and a sticky header view that the host
 * stores along with its offset.
 */
package com.ei.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ei.adapters.items.EIListViewType;
import com.ei.views.EITableCellView;

/**
 * Host of an {@link EIListAdapter}: supplies its cells, the disclosure icon and the sticky section
 * header.
 */
public interface EIListAdapterInterface {

    public Activity getActivity();

    public EITableCellView getCellView(EIListViewType viewType);

    public Drawable getDisclosureIcon();

    public boolean useStickySections();

    public View getStickyHeaderView();

    public void setStickyHeaderView(View stickyHeaderView);

    public void setStickyHeaderViewOffset(int offset);

    /**
     * @return the filter class of the list, {@link com.ei.adapters.filters.EIContainsFilter} by default.
     */
    public Class<?> getFilterClass();
}
