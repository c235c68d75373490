/*
 * Binds one votable option row. It shows the option text, marks the row selected or not, scales
 * the text to the zoom level, and reports taps by adapter position to a weakly held listener,
 * normally the owning OptionsAdapter.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class OptionViewHolder extends RecyclerView.ViewHolder {

    public CustomTextView titleTextView;
    /**
     * Held weakly, so once the listener is collected, taps are silently dropped.
     */
    public final WeakReference<Listener> listenerReference;

    public OptionViewHolder(View itemView, Listener listener) {
        super(itemView);
        listenerReference = new WeakReference<>(listener);
        titleTextView = itemView.findViewById(R.id.option_textview);
    }

    public static OptionViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new OptionViewHolder(ViewUtils.inflateView(parent, R.layout.survey_option_item_layout), listener);
    }

    public void bind(OptionItem item, boolean select, float zoom) {
        titleTextView.setText(item.option.getDescription());
        titleTextView.setSelected(select);
        titleTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listenerReference.get() != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows any later moves of the row.
                    listenerReference.get().userHasClickedOnOption(getAdapterPosition());
                }
            }
        });
        titleTextView.setTextSizeWithZoom(zoom);
    }

    /**
     * Listener interface declaration. To be called when user clicks options.
     */
    public interface Listener {
        void userHasClickedOnOption(int position);
    }

}
