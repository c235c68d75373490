/*
 * Displays the kiosk catalog as one list of mixed rows: highlighted editions, universe rows that
 * each hold their own horizontal list of editions, and in-app promotion rows. It also turns clicks
 * inside those rows into callbacks on a weakly held listener. Row holders report a click only as
 * an adapter position, plus an inner position for universe rows. The adapter then looks the
 * element up again with getItem and passes the matching EditionElement to the listener, so the
 * listener always receives the element currently shown at that place. getItemViewType and
 * onCreateViewHolder must agree on the type constants, and onBindViewHolder binds only when the
 * holder type matches the element type.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder;
import com.e_i.presse.view.kiosk.viewholders.InAppPromotionViewHolder;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.kiosk.viewobjects.ElementBase;
import com.e_i.presse.view.kiosk.viewobjects.InAppPromotionElement;
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The adapter implements the three holder listener interfaces so it can hand itself to every
 * holder it creates and receive their clicks directly.
 */
public class CatalogRecyclerViewAdapter extends ListAdapter<ElementBase, RecyclerView.ViewHolder>
                                        implements EditionViewHolder.EditionViewHolderListener,
                                                   UniverseViewHolder.Listener,
                                                   InAppPromotionViewHolder.Listener {
    /**
     * Callbacks to the hosting screen; each edition passed to them is taken from the adapter's
     * current list at the moment of the click.
     */
    public interface CatalogRecyclerViewAdapterListener {
        void userHasClickedOnEdition(EditionElement editionElement);
        void userHasClickedOnModifyButton();
        void userHasClickedOnCancel(EditionElement editionElement);
        void userHasClickedOnDescriptionButton(boolean isEssential);
        void userHasClickedOnConnectionButton();
        void userHasClickedOnChangeOffer();
        void userHasClickedOnSubscribeButton();
    }

    /**
     * The values getItemViewType returns and onCreateViewHolder switches on; changing one requires
     * changing both.
     */
    public static final int HIGHLIGHTED_EDITION_TYPE = 0;
    public static final int UNIVERSE_TYPE = 1;
    public static final int IN_APP_PROMOTION_TYPE = 2;

    /**
     * Held weakly so the adapter does not keep the listener reachable. Every callback below checks
     * get() for null and drops the click if the listener has been cleared.
     */
    public final WeakReference<CatalogRecyclerViewAdapterListener> listenerReference;

    public CatalogRecyclerViewAdapter(CatalogRecyclerViewAdapterListener listener) {
        super(DIFF_CALLBACK);
        this.listenerReference = new WeakReference<>(listener);
    }

    /**
     * Item identity comes from ElementBase.equals, so whether DiffUtil sees a move or a
     * remove-and-insert depends on that equals. areContentsTheSame is only asked for pairs already
     * judged the same item, and decides whether the row is rebound.
     */
    public static final DiffUtil.ItemCallback<ElementBase> DIFF_CALLBACK = new DiffUtil.ItemCallback<ElementBase>() {
        @Override
        public boolean areItemsTheSame(@NonNull ElementBase oldItem, @NonNull ElementBase newItem) {

            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull ElementBase oldItem, @NonNull ElementBase newItem) {
            return oldItem.areContentTheSame(newItem);
        }
    };

    /**
     * Positions come from getAdapterPosition at click time and can be -1 while the list is
     * changing, so they are bounds-checked against the current item count. For example, -1, or 5
     * in a list of 5, is ignored. A position that holds a universe or promotion element is ignored
     * too.
     */
    private void handleClickOnItemOfList(int position, boolean isCancel) {
        if (listenerReference.get() != null) {
            if (position >= 0 && position < getItemCount()) {
                ElementBase elementBase = getItem(position);
                if (elementBase != null && elementBase instanceof EditionElement) {
                    EditionElement editionElement = (EditionElement) elementBase;
                    if (isCancel) {
                        listenerReference.get().userHasClickedOnCancel(editionElement);
                    } else {
                        listenerReference.get().userHasClickedOnEdition(editionElement);
                    }
                }
            }
        }
    }

    /**
     * For a universe row, nestedPosition indexes that universe's dated edition list. For example,
     * a click on child 3 of a universe with 3 editions falls outside 0..2 and is dropped.
     */
    private void handleClickOnItemOfNestedList(int position, int nestedPosition, boolean isCancel) {
        if (listenerReference.get() != null) {
            if (position >= 0 && position < getItemCount()) {
                ElementBase elementBase = getItem(position);
                if (elementBase != null) {
                    // When the outer row is itself an edition, nestedPosition plays no part.
                    if (elementBase instanceof EditionElement) {
                        EditionElement editionElement = (EditionElement) elementBase;
                        if (isCancel) {
                            listenerReference.get().userHasClickedOnCancel(editionElement);
                        } else {
                            listenerReference.get().userHasClickedOnEdition(editionElement);
                        }
                    } else if (elementBase instanceof UniverseElement) {
                        UniverseElement universeElement = (UniverseElement) elementBase;
                        List<EditionElement> editionElementList = universeElement.getDatedEditionList();
                        if ((editionElementList != null) && !editionElementList.isEmpty() && nestedPosition >= 0 && nestedPosition < editionElementList.size()) {
                            EditionElement editionElement = editionElementList.get(nestedPosition);
                            if (editionElement != null) {
                                if (isCancel) {
                                    listenerReference.get().userHasClickedOnCancel(editionElement);
                                } else {
                                    listenerReference.get().userHasClickedOnEdition(editionElement);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An element of none of the three kinds falls back to the base implementation, which returns
     * 0, the same value as HIGHLIGHTED_EDITION_TYPE.
     */
    @Override
    public int getItemViewType(int position) {
        ElementBase elementBase = getItem(position);
        if (elementBase != null) {
            if (elementBase instanceof EditionElement) {
                return HIGHLIGHTED_EDITION_TYPE;
            } else if (elementBase instanceof UniverseElement) {
                return UNIVERSE_TYPE;
            } else if (elementBase instanceof InAppPromotionElement) {
                return IN_APP_PROMOTION_TYPE;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * A mismatched holder and element pair, or a null element, leaves the holder with whatever it
     * showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ElementBase elementBase = getItem(position);
        if (elementBase != null) {
            if (holder instanceof HighlightedEditionViewHolder && elementBase instanceof EditionElement) {
                ((HighlightedEditionViewHolder) holder).bind((EditionElement) elementBase);
            } else if (holder instanceof UniverseViewHolder && elementBase instanceof UniverseElement) {
                ((UniverseViewHolder) holder).bind((UniverseElement) elementBase);
            } else if (holder instanceof InAppPromotionViewHolder && elementBase instanceof InAppPromotionElement) {
                ((InAppPromotionViewHolder) holder).bind(((InAppPromotionElement)elementBase).isEssential, ((InAppPromotionElement)elementBase).isConnected, ((InAppPromotionElement)elementBase).imageUrl);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // UNIVERSE_TYPE and any unrecognised value both produce a UniverseViewHolder.
        switch (viewType) {
            case HIGHLIGHTED_EDITION_TYPE:
                return HighlightedEditionViewHolder.newInstance(parent, this);
            case IN_APP_PROMOTION_TYPE:
                return InAppPromotionViewHolder.newInstance(parent, this);
            case UNIVERSE_TYPE:
            default:
                return UniverseViewHolder.newInstance(parent, this);
        }
    }

    /**
     * Forwards the promotion's isEssential flag, so the listener can tell which description was
     * asked for.
     */
    @Override
    public void userHasClickedOnDescriptionButton(int position) {
        if (listenerReference != null && listenerReference.get() != null) {
            ElementBase elementBase = getItem(position);
            if (elementBase != null && elementBase instanceof InAppPromotionElement) {
                listenerReference.get().userHasClickedOnDescriptionButton(((InAppPromotionElement) elementBase).isEssential);
            }
        }
    }

    /**
     * Connection, change-offer and subscribe clicks carry no position and are forwarded as they
     * are.
     */
    @Override
    public void userHasClickedOnConnectionButton() {
        if (listenerReference != null && listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnConnectionButton();
        }
    }

    @Override
    public void userHasClickedOnChangeOffer() {
        if (listenerReference != null && listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnChangeOffer();
        }
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        if (listenerReference != null && listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnSubscribeButton();
        }
    }

    @Override
    public void userHasClickedOnModifyButton() {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnModifyButton();
        }
    }

    /**
     * Clicks from a universe's inner list: cancel maps to userHasClickedOnCancel, while download
     * and update both map to userHasClickedOnEdition.
     */
    @Override
    public void userHasClickedOnCancelButton(int position, int innerPosition) {
        handleClickOnItemOfNestedList(position, innerPosition, true);
    }

    @Override
    public void userHasClickedOnDownloadButton(int position, int innerPosition) {
        handleClickOnItemOfNestedList(position, innerPosition, false);
    }

    @Override
    public void userHasClickedOnUpdateButton(int position, int innerPosition) {
        handleClickOnItemOfNestedList(position, innerPosition, false);
    }

    /**
     * Same mapping for highlighted edition rows, which have no inner position.
     */
    @Override
    public void userHasClickedOnCancelButton(int position) {
        handleClickOnItemOfList(position, true);
    }

    @Override
    public void userHasClickedOnDownloadButton(int position) {
        handleClickOnItemOfList(position, false);
    }

    @Override
    public void userHasClickedOnUpdateButton(int position) {
        handleClickOnItemOfList(position, false);
    }
}
