/*
 * Decides, item by item, whether an entry stays in a filtered list. It compares the item's
 * toString text with the constraint after normalizing both.
 */
package com.ei.adapters.filters;

import com.ei.adapters.EIListAdapter;
import com.ei.adapters.items.EIListItem;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps the items whose text contains the constraint, ignoring case and accents.
 */
public class EIContainsFilter extends EIFilter {

    public EIContainsFilter(ArrayList<EIListItem> items, EIListAdapter adapter) {
        super(items, adapter);
    }

    @Override
    public boolean shouldAddEIListItem(EIListItem item, CharSequence constraint) {
        // A null constraint keeps every item. For example, the constraint "CAF" keeps an item
        // reading "Café", since both normalize to lowercase unaccented text.
        return constraint == null || normalize(item.toString()).contains(normalize(constraint.toString()));
    }

    /**
     * Lower case without accents, e.g. "Élodie" gives "elodie".
     */
    public static String normalize(String text) {
        // NFD splits an accented letter into its base letter plus combining marks, which \p{M}
        // then removes. Locale.ROOT keeps the lower-casing the same whatever the device locale.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
