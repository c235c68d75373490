/*
 * Feeds a list view with EIListItem rows: each row's view is built by the host interface for the
 * item's view type, optionally wrapped with a disclosure indicator, bound to its checkbox and
 * seekbar, and refilled only when its item is invalidated or its object changes. Direct list
 * changes end in notifyDataSetChanged, which first re-places a trailing loading or loading-error
 * row when the listener reports more data, then notifies the list and marks every item
 * invalidated. Scroll callbacks record the first visible index, drive the sticky section header
 * and ask the listener for more data near the end. Mutations share the lock object, and once a
 * filter exists, add and set calls go to it instead of the item list.
 */
package com.ei.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ei.R;
import com.ei.adapters.filters.EIContainsFilter;
import com.ei.adapters.filters.EIFilter;
import com.ei.adapters.items.EIExpandableListItem;
import com.ei.adapters.items.EIListItem;
import com.ei.adapters.items.EIListViewType;
import com.ei.controls.fragments.templates.listener.EICheckboxListener;
import com.ei.controls.fragments.templates.listener.EIListListener;
import com.ei.controls.fragments.templates.listener.EISeekbarListener;
import com.ei.utils.Log;
import com.ei.views.EIDisclosureTableCellView;
import com.ei.views.EITableCellView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the scroll, filter, text-watcher, checkbox and seekbar callbacks so one instance can
 * be registered for all of them; shouldCollapseBeforeExpand and the two seekbar text hooks return
 * fixed defaults here, so a subclass supplies real ones.
 */
public class EIListAdapter extends BaseAdapter implements ListAdapter, AbsListView.OnScrollListener, Filterable, TextWatcher, EICheckboxListener, EISeekbarListener {

    /**
     * Supplies cell views, the activity, the disclosure icon and the sticky header slot; the
     * constructor dereferences it, so it must not be null.
     */
    public final EIListAdapterInterface listAdapterInterface;
    /**
     * Pagination threshold used by onScroll: with 20 rows, a threshold of 3, first visible 10 and
     * 8 visible, 20 - 3 = 17 is below 10 + 8 = 18, so more data is requested.
     */
    public int numberOfElementsBeforeEnd = 3;
    public EIListListener listener;
    /**
     * Set by onScroll and used to turn a child index of the list view into an item position in
     * getDividerDrawableAtIndex and updateStickyHeader.
     */
    public int firstVisibleItemIndex = 0;
    public ArrayList<EIListItem> items = new ArrayList<EIListItem>();
    /**
     * Position of the section row currently shown in the sticky header, or -1 when none; replacing
     * the items resets it so the next scroll rebinds the header.
     */
    public int curStickySection = -1;
    public EITableCellView stickyHeaderView;
    public EICheckboxListener eiCheckboxListener;
    public EISeekbarListener eiSeekbarListener;

    public EIListItem stickyHeaderItem = null;

    /**
     * Divider drawables per view type, filled by getCachedView each time a cell view is built; a
     * type is only looked up here after at least one view of it exists.
     */
    public final HashMap<EIListViewType, Drawable> cachedViewDividers = new HashMap<EIListViewType, Drawable>();
    /**
     * Divider a row type wants above itself; read for the following row when the current row's
     * type has no divider of its own.
     */
    public final HashMap<EIListViewType, Drawable> cachedViewPreviousDividers = new HashMap<EIListViewType, Drawable>();

    public Drawable disclosureIcon = null;


    public AbsListView.OnScrollListener onScrollListener = null;
    public boolean isPaginationOnErrorMode = false;
    public String paginationErrorMessage = null;

    /**
     * Stays null until getFilter is first called; from then on addItem, addItems and setItems hand
     * their data to the filter.
     */
    public EIFilter filter;

    /**
     * Read in getView only when shouldCollapseBeforeExpand returns true: any other expanded item
     * is then forced collapsed.
     */
    public EIExpandableListItem uniqueExpandedItem;

    /**
     * Guards the item list for mutators, getItems, getView and addPagingItems; Java monitors are
     * reentrant, so nested calls such as addItems into addPagingItems do not block.
     */
    public Object lock = new Object();

    /**
     * When true, getView builds a new cell on every call instead of reusing the recycled view.
     */
    public boolean disableRecycle = false;

    /**
     * Copies the element references into this adapter's own list, so later changes to the caller's
     * list are not seen; null starts with an empty list. No paging row is added yet because no
     * listener exists.
     */
    public EIListAdapter(ArrayList<? extends EIListItem> items, EIListAdapterInterface listAdapterInterface) {
        if (items != null) {
            this.items.addAll(items);
        }

        this.listAdapterInterface = listAdapterInterface;
        disclosureIcon = listAdapterInterface.getDisclosureIcon();
    }


    /**
     * Works on the list it is given, which may not be installed yet (setItemsAndIgnoreFilter
     * passes the incoming list). Calling it twice in a row leaves one trailing paging row, since
     * the old one is removed before a new one is appended.
     */
    private void addPagingItems(ArrayList<EIListItem> items) {

        synchronized (lock) {
            // Without a listener no paging row is removed or added.
            if (listener == null) return;

            EIListItem pagingItem = null;

            // Keeps the last paging-type item found, so at most one paging row is removed per
            // call.
            for (EIListItem item : items) {
                if (item.getViewType().isPagingViewType()) {
                    pagingItem = item;
                }
            }
            if (pagingItem != null) {
                Log.v("Removing previous paging item");
                items.remove(pagingItem);
            }

            Log.d(listener.hasMoreItemsToDisplay(items) + " " + listener);

            // The listener judges the list with the old paging row already removed.
            if (listener.hasMoreItemsToDisplay(items)) {


                // Error mode, set by setPaginationOnErrorMode and cleared by restorePagination,
                // swaps the loading row for an error row.
                if (isPaginationOnErrorMode) {
                    Log.v("Adding loading error cell.");

                    items.add(new EIListItem(EIListViewType.VIEW_TYPE_LOADING_ERROR, EIListViewType.VIEW_TYPE_LOADING_ERROR, true));
                } else {
                    Log.v("Adding loading cell.");
                    // add loading item
                    items.add(new EIListItem(EIListViewType.VIEW_TYPE_LOADING, null, false));
                }
            }
        }
    }


    /**
     * Asks the host for a fresh cell view of the item's type on every call and overwrites both
     * divider caches for that type with the new view's drawables.
     */
    private EITableCellView getCachedView(int position) {
        EIListViewType listViewType = ((EIListItem) getItem(position)).getViewType();
        EITableCellView view = listAdapterInterface.getCellView(listViewType);

        cachedViewDividers.put(listViewType, view.getListDividerDrawable());
        cachedViewPreviousDividers.put(listViewType, view.getPreviousListDividerDrawable());

        return view;
    }


    /**
     * Runs only with an activity and sticky sections enabled. The runnable reads getItems when it
     * runs on the UI thread, builds a view for the first section row, refills it with the last
     * sticky item if one is known, and hands it to the host while invisible.
     */
    private void initStickySection() {
        if (listAdapterInterface == null || listAdapterInterface.getActivity() == null) return;
        if (!listAdapterInterface.useStickySections()) return;

        listAdapterInterface.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                int i = 0;
                for (EIListItem item : getItems()) {
                    if (item.getViewType().equals(EIListViewType.VIEW_TYPE_SECTION)) {
                        // Passing a null convertView forces getView to build a new cell instead of
                        // reusing one.
                        View sectionView = getView(i, null, null);

                        stickyHeaderView = (EITableCellView) sectionView;
                        if (stickyHeaderItem != null) {
                            stickyHeaderView.fillWithObject(stickyHeaderItem.getRepresentedObject());
                        }

                        sectionView.setVisibility(View.INVISIBLE);
                        listAdapterInterface.setStickyHeaderView(stickyHeaderView);

                        break;
                    }
                    i++;
                }
            }
        });
    }

    /**
     * Prefers the cell's own checkbox getter and falls back to the main_CB id, so plain layouts
     * work too.
     */
    private void listenAndSetCheckboxIfPresent(View convertView, EIListItem item, int position) {
        CompoundButton checkBox = null;
        if (convertView instanceof EITableCellView) {
            checkBox = ((EITableCellView) convertView).getCheckBox();
        }

        if (checkBox == null) {
            checkBox = (CompoundButton) convertView.findViewById(R.id.main_CB);
        }

        if (checkBox != null) {
            // Detaching the listener first keeps setChecked from firing onCheckedChanged and
            // writing the restored state back into whatever row the tag still points to.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isCheckboxChecked());
            // The position tag is how onCheckedChanged finds the item later.
            checkBox.setTag(position);
            checkBox.setOnCheckedChangeListener(this);
        }
    }


    /**
     * Seekbars are wired only for items with a non-zero step; otherwise the listener and tag are
     * cleared so a recycled bar cannot report into another row.
     */
    private void listenAndSetSeekbarIfPresent(View convertView, EIListItem item, int position) {
        SeekBar seekBar = null;
        if (convertView instanceof EITableCellView) {
            seekBar = ((EITableCellView) convertView).getSeekBar();
        }

        if (seekBar == null) {
            seekBar = (SeekBar) convertView.findViewById(R.id.main_SB);
        }

        if (seekBar != null) {
            if (item.getStepSeekbarValue() != 0) {
                seekBar.setTag(position);
                seekBar.setOnSeekBarChangeListener(this);

                // The bar runs from 0, so min is subtracted: min 10 and max 50 give a bar maximum
                // of 40, and progress is stored relative to min.
                seekBar.setMax(item.getMaxSeekbarValue() - item.getMinSeekbarValue());
                seekBar.setProgress(item.getSeekbarSteppedProgress());
            } else {
                seekBar.setOnSeekBarChangeListener(null);
                seekBar.setTag(null);
            }
        }
    }


    /**
     * Finds the section row at or above the first visible row, rebinds the header when that
     * section changes, then computes how far the header is pushed up by the next section.
     */
    private void updateStickyHeader(AbsListView view, int firstVisibleItem, int visibleItemCount) {
        if (getItems().size() == 0) return;

        int curSecListPosition = -1;

        // Scans backward from the first visible row; if no section row lies above it, the position
        // stays -1 and the header is removed below.
        for (int j = firstVisibleItem; j >= 0; j--) {
            if (getItems().get(j).getViewType().equals(EIListViewType.VIEW_TYPE_SECTION)) {
                curSecListPosition = j;
                break;
            }
        }

        if (curSecListPosition != -1 && curSecListPosition != curStickySection) {
            curStickySection = curSecListPosition;
            // A new header view is built when none exists, the host has dropped it, or the host
            // holds a view of another class than the current header.
            if (stickyHeaderView == null || listAdapterInterface.getStickyHeaderView() == null
                    || !listAdapterInterface.getStickyHeaderView().getClass().equals(stickyHeaderView.getClass())) {
                stickyHeaderView = (EITableCellView) getView(curStickySection, null, null);
            }
            stickyHeaderItem = (EIListItem) getItem(curStickySection);
            stickyHeaderView.fillWithObject(stickyHeaderItem.getRepresentedObject());
            listAdapterInterface.setStickyHeaderView(stickyHeaderView);
        } else if (curSecListPosition == -1) {
            curStickySection = -1;
            listAdapterInterface.setStickyHeaderView(null);
        }

        // Offset for a visible section row other than the current one: with a header 48 high and
        // the next section's top at 30, the header moves by 48 - 30 = 18; the largest such value
        // wins. The current section's own row, when its bottom is at or below the header height,
        // sets the offset to the full header height.
        if (stickyHeaderView != null && curSecListPosition != -1) {
            int maxTranslateY = 0;
            for (int i = 0; i < view.getChildCount(); ++i) {
                // The list can have more children than items after the data shrinks, so positions
                // past the end are skipped.
                if (this.firstVisibleItemIndex + i < getItems().size()) {
                    EIListItem localItem = getItems().get(this.firstVisibleItemIndex + i);
                    if (localItem != null && localItem.getViewType().equals(EIListViewType.VIEW_TYPE_SECTION)) {
                        if (localItem != stickyHeaderItem) {
                            if (view.getChildAt(i).getTop() <= stickyHeaderView.getMeasuredHeight()) {
                                maxTranslateY = Math.max(maxTranslateY, stickyHeaderView.getMeasuredHeight() - view.getChildAt(i).getTop());
                            }
                            view.getChildAt(i).setVisibility(View.VISIBLE);
                        } else {
                            if (view.getChildAt(i).getBottom() >= stickyHeaderView.getMeasuredHeight()) {
                                maxTranslateY = stickyHeaderView.getMeasuredHeight();
                                view.getChildAt(i).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

            listAdapterInterface.setStickyHeaderViewOffset(maxTranslateY);
        }
    }

    /**
     * The item is appended after any existing paging row; notifyDataSetChanged then removes that
     * row and re-adds it at the end. With a filter the item goes to the filter instead.
     */
    public void addItem(EIListItem item) {
        synchronized (lock) {
            if (filter == null) {
                items.add(item);
                notifyDataSetChanged();
            } else {
                filter.addItem(item);
            }
        }
    }

    /**
     * addPagingItems runs here and again inside notifyDataSetChanged; the second call removes and
     * re-adds the same row, so one paging row remains at the end.
     */
    public void addItems(ArrayList<? extends EIListItem> items) {

        synchronized (lock) {
            if (filter == null) {
                this.items.addAll(items);
                addPagingItems(this.items);
                notifyDataSetChanged();
            } else {
                filter.addItems(items);
            }
        }
    }


    /**
     * Each text change runs the filter; getFilter creates it on first use, after which add and set
     * calls are routed to it.
     */
    public void afterTextChanged(Editable s) {
        getFilter().filter(s);
    }

    /**
     * notifyDataSetChanged may append a paging row afterwards, so a cleared list can still show
     * one loading row when the listener reports more data.
     */
    public void clearItems() {

        synchronized (lock) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return getItems().size();
    }

    /**
     * The index is relative to the first visible row: index 2 with first visible 10 reads item 12.
     * A view of its type is built once to fill the cache; if that type has no divider, the divider
     * item 13's type wants above itself is used, which is null if no view of that type has been
     * built.
     */
    public Drawable getDividerDrawableAtIndex(int index) {

        int realIndex = index + firstVisibleItemIndex;
        EIListItem itemAtIndex = (EIListItem) getItem(realIndex);

        if (getItem(realIndex) == null)
            return null;

        EIListViewType itemListViewType = itemAtIndex.getViewType();

        if (!cachedViewDividers.keySet().contains(itemListViewType)) {
            getCachedView(realIndex);
        }
        Drawable drawable = cachedViewDividers.get(itemAtIndex.getViewType());


        if (drawable == null) {
            EIListItem nextItem = (EIListItem) getItem(realIndex + 1);
            if (nextItem != null) {
                // get next element's previous drawable
                drawable = cachedViewPreviousDividers.get(nextItem.getViewType());
            }
        }

        return drawable;
    }

    public EICheckboxListener getEiCheckboxListener() {
        return eiCheckboxListener;
    }

    public EISeekbarListener getEiSeekbarListener() {
        return eiSeekbarListener;
    }

    /**
     * Out-of-range positions, including negative ones, give null instead of throwing.
     */
    @Override
    public Object getItem(int i) {
        if (i < getItems().size() && i >= 0) {
            return getItems().get(i);
        }
        return null;
    }

    /**
     * Every row reports id 0, matching hasStableIds returning false.
     */
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Not bounds-checked; getViewTypeCount returns the number of enum constants, so every ordinal
     * returned here is in range.
     */
    @Override
    public int getItemViewType(int position) {
        EIListItem item = getItems().get(position);
        return item.getViewType().ordinal();
    }

    /**
     * Returns the live list itself; the lock only covers reading the reference, so callers
     * iterating it are not protected by it.
     */
    public ArrayList<EIListItem> getItems() {
        synchronized (lock) {
            return items;
        }
    }

    public EIListListener getListener() {
        return listener;
    }

    /**
     * Searches forward from the row after the current sticky section, or from 0 when there is none
     * (-1 + 1 = 0); returns -1 if no section row follows.
     */
    public int getNextSectionId() {
        int position = curStickySection + 1;
        position = Math.max(position, 0);

        for (int i = position; i < getItems().size(); ++i) {
            EIListItem item = getItems().get(i);
            if (item.getViewType().equals(EIListViewType.VIEW_TYPE_SECTION)) {
                return i;
            }
        }

        return -1;
    }


    public int getNumberOfElementBeforeEnd() {
        return numberOfElementsBeforeEnd;
    }

    public AbsListView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /**
     * Searches downward from the row before the current section, clamped at 0: with the current
     * section at 7, rows 6 down to 0 are checked. Row 0 is always read, so the list must not be
     * empty.
     */
    public int getPreviousSectionId() {
        int position = curStickySection - 1;
        position = Math.max(position, 0);

        for (int i = position; i >= 0; --i) {
            EIListItem item = getItems().get(i);
            if (item.getViewType().equals(EIListViewType.VIEW_TYPE_SECTION)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (lock) {
            EIListItem item = (EIListItem) getItem(position);
            // A new cell is built when there is nothing to recycle or recycling is disabled;
            // recycled views skip wrapping and keep whatever wrapper they already have.
            if (convertView == null || disableRecycle) {
                EITableCellView cellView = getCachedView(position);
                convertView = cellView;
                if (convertView instanceof ViewGroup) {
                    // Blocking descendant focus keeps child widgets from taking focus away from
                    // row clicks in the list.
                    cellView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }

                // wrap clickable or right-aligned cells with a disclosure indicator
                if (item.getViewType() != EIListViewType.VIEW_TYPE_SECTION && item.isClickable()) {
                    // Section rows are never wrapped. The cell's own disclosure drawable wins over
                    // the adapter-wide icon; with neither, the cell stays unwrapped. The
                    // right-aligned branch passes true to the wrapper.
                    if (cellView.getDisclosureDrawable() != null) {
                        convertView = new EIDisclosureTableCellView(listAdapterInterface.getActivity(), cellView,
                                cellView.getDisclosureDrawable());
                    } else if (disclosureIcon != null) {
                        convertView = new EIDisclosureTableCellView(listAdapterInterface.getActivity(), cellView,
                                disclosureIcon);
                    }
                } else if (item.getViewType() != EIListViewType.VIEW_TYPE_SECTION && item.isAlignRight()) {
                    if (cellView.getDisclosureDrawable() != null) {
                        convertView = new EIDisclosureTableCellView(listAdapterInterface.getActivity(), cellView,
                                cellView.getDisclosureDrawable(), true);
                    } else if (disclosureIcon != null) {
                        convertView = new EIDisclosureTableCellView(listAdapterInterface.getActivity(), cellView,
                                disclosureIcon, true);
                    }
                }
            }

            // Rebound on every call, recycled or not, because the position tags and stored states
            // belong to the new row.
            listenAndSetCheckboxIfPresent(convertView, item, position);
            listenAndSetSeekbarIfPresent(convertView, item, position);

            // A wrapped row keeps its real cell inside, and all binding below targets that inner
            // cell.
            EITableCellView tableCellView;
            if (convertView instanceof EIDisclosureTableCellView) {
                tableCellView = ((EIDisclosureTableCellView) convertView).getEiTableCellView();
            } else {
                tableCellView = (EITableCellView) convertView;
            }

            // The item's tag is copied onto the cell view.
            tableCellView.setTag(item.getTag());

            // refill only when the represented object changed or the item was invalidated
            if (tableCellView.getCurrentObject() != item.getRepresentedObject() || item.isInvalidated()) {
                // The check compares references, so a distinct but equal object still triggers a
                // refill. notifyDataSetChanged invalidates every item, so after a data change each
                // row refills once and the flag is cleared here.
                tableCellView.setCurrentObject(item.getRepresentedObject());
                tableCellView.fillWithObject(item.getRepresentedObject());
                item.setInvalidated(false);
            }

            // Clipping is turned off on the cell so the expand and collapse animators can draw
            // outside its bounds; items whose isAnimated returns true are left untouched.
            if (item instanceof EIExpandableListItem) {
                ((EITableCellView) convertView).setClipChildren(false);
                ((EITableCellView) convertView).setClipToPadding(false);
                EIExpandableListItem expandableItem = (EIExpandableListItem) item;
                if (!expandableItem.isAnimated()) {
                    View expandingLayout = tableCellView.findViewById(R.id.expanding_layout);
                    if (expandingLayout == null) {
                        Log.e("You forgot to add an expanding_layout id in your EIExpandableListItem layout.");
                    } else if (shouldCollapseBeforeExpand() && expandableItem.isExpanded() && !expandableItem.equals(uniqueExpandedItem)) {
                        // Reached only when shouldCollapseBeforeExpand returns true and this
                        // expanded item is not uniqueExpandedItem, so the item is switched to
                        // collapsed.
                        expandableItem.setExpanded(false);
                        expandableItem.setCollapsedHeight(convertView.getMeasuredHeight());
                        expandingLayout.setVisibility(View.GONE);
                        Animator collapsingAnimation = expandableItem.getCollapsingAnimation(tableCellView);
                        if (collapsingAnimation != null) {
                            // A zero duration makes the animator jump straight to its end state,
                            // so a rebound row shows the stored state with no visible motion.
                            collapsingAnimation.setDuration(0L);
                            collapsingAnimation.start();
                        }
                    } else if (expandableItem.isExpanded()) {
                        // The measured height is stored as the expanded height before the
                        // expanding layout is shown.
                        expandableItem.setExpandedHeight(convertView.getMeasuredHeight());
                        expandingLayout.setVisibility(View.VISIBLE);
                        Animator expandingAnimation = expandableItem.getExpandingAnimation(tableCellView);
                        if (expandingAnimation != null) {
                            expandingAnimation.setDuration(0L);
                            expandingAnimation.start();
                        }
                    } else {
                        // Collapsed rows record their height and hide the expanding layout.
                        expandableItem.setCollapsedHeight(convertView.getMeasuredHeight());
                        expandingLayout.setVisibility(View.GONE);
                        Animator collapsingAnimation = expandableItem.getCollapsingAnimation(tableCellView);
                        if (collapsingAnimation != null) {
                            collapsingAnimation.setDuration(0L);
                            collapsingAnimation.start();
                        }
                    }
                }
            } else {
                // Plain items just record the row's measured height.
                item.setHeight(convertView.getMeasuredHeight());
            }

            // play pending addition animations once
            if (item.getAdditionAnimation() != null && !item.getAdditionAnimation().isEmpty()) {
                for (ObjectAnimator animator : item.getAdditionAnimation()) {
                    animator.setTarget(convertView);
                    animator.start();
                }
                // Each animator is retargeted to the row view, which may be the wrapper, then the
                // list is replaced with an empty one so a later bind of the same item does not
                // replay them.
                item.setAdditionAnimation(new ArrayList<>());
            }

            return convertView;
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant, matching the ordinals from getItemViewType.
        return EIListViewType.values().length;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * True once getFilter has been called, since nothing here sets the filter back to null.
     */
    public boolean hasFilter() {
        return !(filter == null);
    }

    /**
     * Forwards to the listener when one is set; nothing happens otherwise.
     */
    public void hasReachedEndOfList() {
        if (listener != null) {
            listener.hasReachedEndOfList();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return getItems().size() == 0;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {

        // A row's enabled state is its item's clickable flag; the position is not bounds-checked.
        return getItems().get(position).isClickable();
    }

    public void notifyDataSetChanged() {

        // The paging row is placed first so the count the list reads includes it.
        addPagingItems(getItems());


        // notify on the UI thread when an activity is available
        if (listAdapterInterface.getActivity() != null) {
            Runnable update = new Runnable() {
                public void run() {
                    EIListAdapter.super.notifyDataSetChanged();
                }
            };
            // With an activity the base notification goes through runOnUiThread, which runs it at
            // once when already on the UI thread and posts it otherwise; without one it runs on
            // the calling thread.
            listAdapterInterface.getActivity().runOnUiThread(update);
        } else {
            super.notifyDataSetChanged();
        }


        // invalidate items so their views are refilled
        ArrayList<EIListItem> items = getItems();

        if (items == null || items.isEmpty()) {
            return;
        }

        // Marking every item invalidated makes getView refill even recycled views that still show
        // the same object.
        invalidateItems(items);


    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    // MARK: Filter delegate
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only sets the flag; the row is refilled on its next getView.
     */
    public void invalidateItem(EIListItem item) {
        item.setInvalidated(true);
    }


    public void invalidateItems(ArrayList<EIListItem> items) {
        for (EIListItem item : items) {
            invalidateItem(item);
        }
    }

    public boolean isDisableRecycle() {
        return disableRecycle;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position comes from the tag set in listenAndSetCheckboxIfPresent; the state is
        // stored on the item so a recycled view can restore it.
        EIListItem item = (EIListItem) getItem((Integer) buttonView.getTag());
        item.setCheckboxChecked(isChecked);

        if (getEiCheckboxListener() != null) {
            getEiCheckboxListener().onCheckedChanged(buttonView, isChecked);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The position comes from the tag set in listenAndSetSeekbarIfPresent.
        EIListItem eiListItem = (EIListItem) getItem((Integer) seekBar.getTag());

        if (fromUser) {

            // Bar progress is relative to min, so min is added back; the value is then stored
            // again from the item's stepped progress so it lands on a step.
            eiListItem.setCurrentSeekbarValue(progress + eiListItem.getMinSeekbarValue());
            eiListItem.setCurrentSeekbarValue(eiListItem.getSeekbarSteppedProgress() + eiListItem.getMinSeekbarValue());
        }

        if (getEiSeekbarListener() != null) {
            // Changes not made by the user leave the item unchanged but are still forwarded. The
            // listener gets the stepped progress relative to min, while the label text is built
            // from stepped progress plus min.
            getEiSeekbarListener().onProgressChanged(seekBar, eiListItem.getSeekbarSteppedProgress(), fromUser);
            if(getEiSeekbarListener().textViewForSeekbar(seekBar)!=null) {
                getEiSeekbarListener().textViewForSeekbar(seekBar).setText(getEiSeekbarListener().textForSeekbarProgress(seekBar, eiListItem.getSeekbarSteppedProgress() + eiListItem.getMinSeekbarValue()));
            }
        }
    }

    // MARK: OnScrollListener Delegate
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before the sticky header update, which reads it to map children to item
        // positions.
        this.firstVisibleItemIndex = firstVisibleItem;

        if (listAdapterInterface.useStickySections()) {
            updateStickyHeader(view, firstVisibleItem, visibleItemCount);
        }

        // Not requested in error mode; outside it, this can fire on consecutive scroll callbacks
        // for as long as the condition holds.
        if (listener != null && (totalItemCount - this.getNumberOfElementBeforeEnd() < firstVisibleItem + visibleItemCount) && !isPaginationOnErrorMode) {
            listener.hasReachedEndOfList();
        }

        // Scroll events are passed on to the external listener after the adapter's own handling.
        if (onScrollListener != null)
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (onScrollListener != null)
            onScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (getEiSeekbarListener() != null) {
            getEiSeekbarListener().onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getEiSeekbarListener() != null) {
            getEiSeekbarListener().onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * Removes the first element equal to the item, then notifies, which re-places the paging row.
     */
    public void removeItem(EIListItem item) {
        synchronized (lock) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    public void resetStickySection() {
        // Forces the next updateStickyHeader to treat the found section as new and rebind the
        // header.
        curStickySection = -1;
    }

    public void restorePagination() {
        // Leaving error mode lets onScroll request more data again, and the notification below
        // swaps the error row for a loading row.
        isPaginationOnErrorMode = false;
        paginationErrorMessage = "";

        this.notifyDataSetChanged();
    }

    public void setDisableRecycle(boolean disableRecycle) {
        this.disableRecycle = disableRecycle;
    }

    public void setEiCheckboxListener(EICheckboxListener eiCheckboxListener) {
        this.eiCheckboxListener = eiCheckboxListener;
    }

    public void setEiSeekbarListener(EISeekbarListener eiSeekbarListener) {
        this.eiSeekbarListener = eiSeekbarListener;
    }

    public void setItems(ArrayList<EIListItem> items) {

        synchronized (lock) {
            if (filter == null) {
                // Without a filter the list is installed directly; with one, the filter receives
                // it.
                setItemsAndIgnoreFilter(items);
            } else {
                filter.setItems(items);
            }
        }
    }

    /**
     * Installs the given list object itself rather than a copy. The paging row is added before the
     * list is installed, the sticky state is reset, and the header build is posted to the UI
     * thread before the notification.
     */
    public void setItemsAndIgnoreFilter(ArrayList<EIListItem> items) {
        synchronized (lock) {
            addPagingItems(items);
            this.items = items;
            curStickySection = -1;
            initStickySection();
            this.notifyDataSetChanged();
        }
    }

    public void setListener(EIListListener listener) {
        this.listener = listener;
    }

    public void setNumberOfElementBeforeEnd(int numberOfElementBeforeEnd) {
        this.numberOfElementsBeforeEnd = numberOfElementBeforeEnd;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setPaginationOnErrorMode(String errorMessage) {
        // Error mode stops onScroll from requesting more data, and the notification below replaces
        // the loading row with an error row.
        isPaginationOnErrorMode = true;
        paginationErrorMessage = errorMessage;

        this.notifyDataSetChanged();
    }

    public void setUniqueExpandedItem(EIExpandableListItem uniqueExpandedItem) {
        // Only consulted when shouldCollapseBeforeExpand returns true.
        this.uniqueExpandedItem = uniqueExpandedItem;
    }

    @Override
    public EIFilter getFilter() {
        // Created lazily over the current list with this adapter; from then on hasFilter is true
        // and add and set calls go through the filter.
        if (filter == null) {
            filter = new EIContainsFilter(getItems(), this);
        }
        return filter;
    }


    public boolean shouldCollapseBeforeExpand() {
        // With false, the collapse branch in getView is never taken and uniqueExpandedItem has no
        // effect.
        return false;
    }

    @Override
    public TextView textViewForSeekbar(SeekBar seekBar) {
        // onProgressChanged asks the registered seekbar listener for a label; with this default,
        // no label text is set.
        return null;
    }

    @Override
    public String textForSeekbarProgress(SeekBar seekBar,int progress) {
        // Default with no text; it is only used when textViewForSeekbar returns a view.
        return null;
    }
}
