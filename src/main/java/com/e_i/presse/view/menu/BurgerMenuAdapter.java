/*
 * Shows the burger menu as a RecyclerView list that DiffUtil updates through
 * MenuUtils.DIFF_CALLBACK whenever a new list is submitted. getItemViewType picks a view type from
 * the item's class and, for other items, from the class of the wrapped menu. onCreateViewHolder
 * turns that type into a holder, and onBindViewHolder binds the item according to the holder's
 * class. Header, footer and promotional holders report clicks back to this adapter; the adapter
 * forwards them, along with regular row clicks, to a weakly held listener. getItemViewType also
 * records where the promotional row sits so that notifyPromotionalMenuHasChanged can redraw it.
 */
package com.e_i.presse.view.menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuFolder;
import com.e_i.presse.businessmodel.menu.MenuSubscription;
import com.e_i.presse.view.menu.viewholder.MenuBaseViewHolder;
import com.e_i.presse.view.menu.viewholder.MenuEmphasizedViewHolder;
import com.e_i.presse.view.menu.viewholder.MenuFolderViewHolder;
import com.e_i.presse.view.menu.viewholder.MenuFooterViewHolder;
import com.e_i.presse.view.menu.viewholder.MenuHeaderViewHolder;
import com.e_i.presse.view.menu.viewholder.MenuPromotionalViewHolder;
import com.e_i.presse.view.menu.viewholder.MenuViewHolder;
import com.e_i.presse.view.menu.viewitem.Item;
import com.e_i.presse.view.menu.viewitem.MenuFooterItem;
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem;
import com.e_i.presse.view.menu.viewitem.MenuItem;
import com.e_i.presse.view.menu.viewitem.PromotionalItem;
import com.e_i.presse.view.utils.MenuUtils;

import java.lang.ref.WeakReference;

public class BurgerMenuAdapter extends ListAdapter<MenuItem, MenuBaseViewHolder> implements MenuFooterViewHolder.Listener, MenuHeaderViewHolder.Listener, MenuPromotionalViewHolder.Listener {

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder; an unknown id falls back to
     * the regular holder.
     */
    public static final int REGULAR_MENU_TYPE = 0;
    public static final int EMPHASIZED_MENU_TYPE = 1;
    public static final int FOLDER_MENU_TYPE = 2;
    public static final int PROMOTIONAL_MENU_TYPE = 3;
    public static final int FOOTER_MENU_TYPE = 4;
    public static final int HEADER_MENU_TYPE = 5;
    // Used in order to update the promotional cell view when the user
    // changes his capabilities.
    public int promotionalMenuPosition = -1;
    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener has been
     * collected, every forwarded click is dropped.
     */
    public final WeakReference<BurgerMenuAdapterListener> listenerReference;

    public BurgerMenuAdapter(BurgerMenuAdapterListener listener) {
        super(MenuUtils.DIFF_CALLBACK);
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer are tested first because the cast below applies only to the remaining
        // items; any other MenuItem that is not an Item throws ClassCastException there.
        MenuItem menuElement = getItem(position);
        if (menuElement instanceof MenuHeaderItem) {

            return HEADER_MENU_TYPE;
        }

        if (menuElement instanceof MenuFooterItem) {
            return FOOTER_MENU_TYPE;
        }

        MenuBase menu = ((Item) menuElement).menu;
        if (menu instanceof MenuFolder) {
            return FOLDER_MENU_TYPE;
        } else if (menu instanceof MenuSubscription) {
            // As a side effect, the promotional row's position is stored whenever RecyclerView
            // asks for its type, and the field keeps the last value seen.
            promotionalMenuPosition = position;
            return PROMOTIONAL_MENU_TYPE;

        }


        return REGULAR_MENU_TYPE;
    }

    /**
     * Notifies the view that the promotional offer button
     * needs to be updated.
     */
    public void notifyPromotionalMenuHasChanged() {
        // Stays -1 until a promotional row has had its type requested; until then nothing is
        // redrawn.
        if (promotionalMenuPosition != -1) {
            notifyItemChanged(promotionalMenuPosition);
        }
    }

    @Override
    public void userHasClickedOnConditions() {

        if (listenerReference.get() != null) {
            // The null check is on the target, so a collected listener just drops the click.
            listenerReference.get().userHasClickedOnConditions();
        }
    }

    @Override
    public void userHasClickedOnDisconnectButton() {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnDisconnectButton();

        }
    }

    @Override
    public void userHasClickedOnProfile() {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnProfile();
        }
    }


    @Override
    public void userHasClickedOnPromotionalMenu(String menuLabel) {

        if(listenerReference.get() != null)
        listenerReference.get().userHasClickedOnPromotionalMenu(menuLabel);

    }

    @Override
    public void userHasClickedOnReadLater() {
        if (listenerReference.get() != null) {

            listenerReference.get().userHasClickedOnReadLater();
        }
    }

    @Override
    public void userHasClickedOnSettings() {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnSettings();
        }
    }


    @Override
    public void onBindViewHolder(@NonNull MenuBaseViewHolder holder, int position) {


        // Dispatches on the holder's class, which matches the view type that getItemViewType chose
        // for the same position.
        MenuItem item = getItem(position);

        // The header gets the item's user and read count, while the footer only learns whether the
        // item's user is non-null.
        if (holder instanceof MenuHeaderViewHolder) {
            ((MenuHeaderViewHolder) holder).bind(((MenuHeaderItem) item).user, ((MenuHeaderItem) item).numberOfReadContents);
        } else if (holder instanceof MenuFooterViewHolder) {

            ((MenuFooterViewHolder) holder).bind(((MenuFooterItem) item).user != null);
        } else if (holder instanceof MenuPromotionalViewHolder) {
            holder.bind((PromotionalItem) item);
        } else {
            holder.bind(((Item) item));
            // The position is read with getAdapterPosition at click time instead of being captured
            // at bind time, so moves after binding are respected. It can be NO_POSITION (-1),
            // which the receiving fragment filters out with a bounds check.
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listenerReference.get() != null) {
                                listenerReference.get().userHasClickedOnMenu(holder.getAdapterPosition());
                            }
                        }
                    }
            );

        }


    }

    @NonNull
    @Override
    public MenuBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MenuBaseViewHolder viewHolder;

        switch (viewType) {
            case EMPHASIZED_MENU_TYPE:
                viewHolder = MenuEmphasizedViewHolder.newInstance(parent);
                break;
            case FOLDER_MENU_TYPE:
                viewHolder = MenuFolderViewHolder.newInstance(parent);
                break;
            case PROMOTIONAL_MENU_TYPE:
                // Holders that report their own clicks receive this adapter as their listener.
                viewHolder = MenuPromotionalViewHolder.newInstance(parent, this);
                break;
            case FOOTER_MENU_TYPE:
                viewHolder = MenuFooterViewHolder.newInStance(parent, this);
                break;

            case HEADER_MENU_TYPE:
                viewHolder = MenuHeaderViewHolder.newInStance(parent, this);

                break;
            case REGULAR_MENU_TYPE:
            default:
                viewHolder = MenuViewHolder.newInstance(parent);
                break;
        }
        return viewHolder;
    }


}
