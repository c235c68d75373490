/*
 * Shows the flat customer area list from CustomerAreaFragmentViewModel in a RecyclerView, mapping
 * each item class to a view type and a view holder. DiffUtil matches rows by class and then by the
 * items' own content check, so only changed rows are rebound. Clicks on menu and sub-menu rows go
 * to a Listener held through a weak reference, so the adapter never keeps the listener alive.
 */
package com.e_i.presse.view.profile;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;

import java.lang.ref.WeakReference;

public class CustomerAreaMenuAdapter extends ListAdapter<CustomerAreaFragmentViewModel.CustomerAreaItem, RecyclerView.ViewHolder> {

    public static final int FIRST_LEVEL_MENU_TYPE = 0;
    public static final int SECOND_LEVEL_MENU_TYPE = 1;
    public static final int SEPARATOR_TYPE = 2;
    /**
     * Cleared once the listener is garbage-collected; clicks are then dropped without notice.
     */
    public WeakReference<Listener> listenerWeakReference;
    public static final DiffUtil.ItemCallback<CustomerAreaFragmentViewModel.CustomerAreaItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CustomerAreaFragmentViewModel.CustomerAreaItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull CustomerAreaFragmentViewModel.CustomerAreaItem oldItem, @NonNull CustomerAreaFragmentViewModel.CustomerAreaItem newItem) {
            // Any two items of the same class count as the same item, so DiffUtil handles a
            // changed menu at the same position as a content change rather than a removal and an
            // insertion.
            return oldItem.getClass().equals(newItem.getClass());
        }

        @Override
        public boolean areContentsTheSame(@NonNull CustomerAreaFragmentViewModel.CustomerAreaItem oldItem, @NonNull CustomerAreaFragmentViewModel.CustomerAreaItem newItem) {
            // Called only after areItemsTheSame is true, so both items share a class.
            return oldItem.areContentTheSame(newItem);
        }
    };

    public CustomerAreaMenuAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public int getItemViewType(int position) {
        CustomerAreaFragmentViewModel.CustomerAreaItem item = getItem(position);
        // The sub-menu item extends the menu item, so it must be excluded here, or every sub-menu
        // would get the first-level type.
        if (item instanceof CustomerAreaFragmentViewModel.CustomerAreaMenuItem && !(item instanceof CustomerAreaFragmentViewModel.CustomerAreaSubMenuItem)) {
            return FIRST_LEVEL_MENU_TYPE;
        } else if (item instanceof CustomerAreaFragmentViewModel.CustomerAreaSubMenuItem) {
            return SECOND_LEVEL_MENU_TYPE;
        } else {
            // Separators and any other item type end up here.
            return SEPARATOR_TYPE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case FIRST_LEVEL_MENU_TYPE:
                return CustomerAreaMenuItemViewHolder.newInstance(parent);
            case SECOND_LEVEL_MENU_TYPE:
                return CustomerAreaSubMenuViewHolder.newInstance(parent);
            case SEPARATOR_TYPE:
                return CustomerAreaSeparatorViewHolder.newInstance(parent);
        }
        // An unknown view type gets a sub-menu holder; getItemViewType only returns the three
        // types above.
        return CustomerAreaSubMenuViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomerAreaFragmentViewModel.CustomerAreaItem item = getItem(position);
        // Same inheritance reason as in getItemViewType: the sub-menu holder extends the menu
        // holder.
        if(holder instanceof CustomerAreaMenuItemViewHolder && !(holder instanceof CustomerAreaSubMenuViewHolder)) {
            // The cast holds because the first-level view type is given only to menu items.
            CustomerAreaMenu firstLevelMenu = ((CustomerAreaFragmentViewModel.CustomerAreaMenuItem) item).menu;
            ((CustomerAreaMenuItemViewHolder)holder).bind(firstLevelMenu);
            // The click listener is set again on every bind, so a recycled view reports the menu
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listenerWeakReference.get() != null) {
                        listenerWeakReference.get().userHasClickedOnMenu(firstLevelMenu);
                    }
                }
            });
        } else if (holder instanceof CustomerAreaSubMenuViewHolder) {
            // Sub-menu items extend the menu item class, so this cast reaches their menu too.
            CustomerAreaMenu secondLevelMenu = ((CustomerAreaFragmentViewModel.CustomerAreaMenuItem) item).menu;
            ((CustomerAreaSubMenuViewHolder)holder).bind(secondLevelMenu);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listenerWeakReference.get() != null) {
                        listenerWeakReference.get().userHasClickedOnMenu(secondLevelMenu);
                    }
                }
            });
        } else {
            ((CustomerAreaSeparatorViewHolder)holder).bind();
        }
    }

    /**
     * Receives the CustomerAreaMenu of the tapped row, for first-level and sub-menu rows alike.
     */
    public interface Listener {
       void userHasClickedOnMenu(CustomerAreaMenu menu);
    }
}
