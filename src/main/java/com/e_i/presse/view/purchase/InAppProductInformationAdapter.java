/*
 * Supplies a RecyclerView with product description strings, one row per entry.
 * InAppProductInformationViewHolder builds and fills each row.
 */
package com.e_i.presse.view.purchase;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InAppProductInformationAdapter extends RecyclerView.Adapter<InAppProductInformationViewHolder> {

    /**
     * Owned by the adapter and refilled in place by setProductDesciptions. Its size is the item
     * count.
     */
    public final List<String> descriptionList;

    public InAppProductInformationAdapter() {
        this.descriptionList = new ArrayList<>();
    }

    @NonNull
    @Override
    public InAppProductInformationViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return InAppProductInformationViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final InAppProductInformationViewHolder holder, final int position) {
        final String description = this.descriptionList.get(position);
        // A null or empty entry still takes a row but skips bind, so that row's text is left as it
        // was.
        if (!StringUtils.isEmpty(description)) {
            holder.bind(description);
        }
    }

    @Override
    public int getItemCount() {
        return this.descriptionList.size();
    }

    public void setProductDesciptions(@Nullable final List<String> descriptions) {
        // A null or empty argument is ignored, so this method never clears the list and the
        // previous descriptions stay shown.
        if (descriptions != null && !descriptions.isEmpty()) {
            this.descriptionList.clear();
            this.descriptionList.addAll(descriptions);
            this.notifyDataSetChanged();
        }
    }
}
