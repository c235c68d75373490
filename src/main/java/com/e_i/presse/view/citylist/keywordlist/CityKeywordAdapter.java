/*
 * Shows KeywordWithSection rows in a RecyclerView: submitted lists are diffed with DIFF_CALLBACK,
 * each holder inflates the single row layout and binds its item, and a tap is reported to the
 * listener as the adapter position at click time. The listener must map that position back to its
 * own copy of the list.
 */
package com.e_i.presse.view.citylist.keywordlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;

import java.lang.ref.WeakReference;
import java.util.List;

public class CityKeywordAdapter extends ListAdapter<KeywordWithSection, CityKeywordViewHolder> {
    /**
     * Weak so the adapter never keeps the fragment alive; once it is collected, get() returns null
     * and taps are dropped.
     */
    public final WeakReference<CityKeywordAdapterListener> listenerReference;
    public List<Keyword> keywordList;

    public static final DiffUtil.ItemCallback<KeywordWithSection> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<KeywordWithSection>() {
                @Override
                public boolean areItemsTheSame(@NonNull KeywordWithSection oldItem, @NonNull KeywordWithSection newItem) {
                    // KeywordWithSection does not override equals, so this is object identity:
                    // rows match only when the same wrapper instance is in both lists.
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull KeywordWithSection oldItem, @NonNull KeywordWithSection newItem) {
                    // Two keywords with equal names count as unchanged even if their sections
                    // differ.
                    return oldItem.getKeyword().getName().equals(newItem.getKeyword().getName());
                }
            };

    public CityKeywordAdapter(CityKeywordAdapterListener listener) {
        super(DIFF_CALLBACK);
        this.listenerReference = new WeakReference<>(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull CityKeywordViewHolder holder, int position) {
        KeywordWithSection keywordWithSection = getItem(position);
        holder.OnBindViewHolder(keywordWithSection);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when tapped rather than captured at bind, so moves since binding are
                // reflected; it can be NO_POSITION (-1), which the receiver has to reject.
                int clickedPosition = holder.getAdapterPosition();
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickOnElement(clickedPosition);
                }
            }
        });
    }

    @Override
    public CityKeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.city_keyword_list_item, parent, false);
        CityKeywordViewHolder viewHolder = new CityKeywordViewHolder(view);
        return viewHolder;
    }
}
