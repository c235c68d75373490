/*
 * Promotional row for the in-app offer. bind shows or hides the title, the description and the
 * separators according to the item's flag and changes the background to match. It then shows one
 * of three descriptions at random. A click on the title reports a fixed tag for the description
 * shown to a weakly held listener.
 */
package com.e_i.presse.view.menu.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.menu.viewitem.Item;
import com.e_i.presse.view.menu.viewitem.PromotionalItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MenuPromotionalViewHolder extends MenuBaseViewHolder {

    /**
     * These are the only values passed to the listener, chosen by getDescriptionForTag.
     */
    public static final String UNLIMITED = "illimit\u00e9";
    public static final String MORNING_EDITION = "journal matin";
    public static final String NIGHT_EDITION = "journal soir";

    public View topSeparator, bottomSeparator;

    public CustomTextView descriptionTextView;
    public List<String> descriptionList;
    public WeakReference<Listener> listenerWeakReference;

    public static MenuPromotionalViewHolder newInstance(ViewGroup parent, Listener listener){
        return new MenuPromotionalViewHolder(
                ViewUtils.inflateView(parent, R.layout.burger_menu_promotional_menu_layout),
                listener
        );
    }

    public MenuPromotionalViewHolder(View itemView, Listener listener){
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        descriptionTextView = itemView.findViewById(R.id.description_textview);
        topSeparator = itemView.findViewById(R.id.top_view);
        bottomSeparator = itemView.findViewById(R.id.bottom_view);
        // Filled once in the constructor, in a fixed order that getDescriptionForTag and the
        // random index rely on.
        descriptionList = new ArrayList<>();
        populateDescription();
    }

    private void populateDescription() {
        descriptionList.add(itemView.getContext().getString(R.string.inapp_label_description6));
        descriptionList.add(itemView.getContext().getString(R.string.inapp_label_description7));
        descriptionList.add(itemView.getContext().getString(R.string.inapp_label_description8));
    }

    @Override
    public int getTextViewId() {
        return R.id.menu_textview;
    }

    @Override
    public void bind(Item item) {
        // Any item that is not a PromotionalItem is ignored, so the row keeps whatever state it
        // was last bound with.
        if (item instanceof PromotionalItem) {
            textView.setVisibility(((PromotionalItem) item).shouldInAppButtonBePromoted ? View.VISIBLE : View.GONE);
            descriptionTextView.setVisibility(((PromotionalItem) item).shouldInAppButtonBePromoted ? View.VISIBLE : View.GONE);
            topSeparator.setVisibility(((PromotionalItem) item).shouldInAppButtonBePromoted ? View.VISIBLE : View.GONE);
            bottomSeparator.setVisibility(((PromotionalItem) item).shouldInAppButtonBePromoted ? View.VISIBLE : View.GONE);
            // The background is white when the offer is promoted and smoke white when it is
            // hidden.
            itemView.setBackgroundColor(
                    itemView.getContext().getResources().getColor(
                            ((PromotionalItem) item).shouldInAppButtonBePromoted ? R.color.white : R.color.smoke_white
                    )
            );
            Random random = new Random();
            // nextInt(3) yields 0, 1 or 2, matching the three entries. Adding a description means
            // changing this bound too. A new description is picked on every bind.
            int position = random.nextInt(3);
            final String description = descriptionList.get(position);
            descriptionTextView.setText(description);

            // The listener is replaced on each bind so that it captures the description shown
            // right now. It sits on the title view, which is GONE when the offer is not promoted.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listenerWeakReference.get() != null) {
                        listenerWeakReference.get().userHasClickedOnPromotionalMenu(
                                getDescriptionForTag(description)
                        );
                    }
                }
            });
        }
    }

    /**
     * Compares the text against the resource strings. Anything that is neither description6 nor
     * description7, in practice description8, maps to NIGHT_EDITION.
     */
    private String getDescriptionForTag(String description) {
        if (description.equals(itemView.getContext().getString(R.string.inapp_label_description6)))
            return UNLIMITED;
        if (description.equals(itemView.getContext().getString(R.string.inapp_label_description7)))
            return MORNING_EDITION;
        return NIGHT_EDITION;
    }

    public interface Listener {
        void userHasClickedOnPromotionalMenu(String description);
    }
}
