/*
 * Row holder that shows a sub-town's name and disables the text when the user already subscribes
 * to it.
 */
package com.e_i.presse.view.election;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

public class ElectionSubTownViewHolder extends RecyclerView.ViewHolder {

    public CustomTextView titleTextView;

    public ElectionSubTownViewHolder(@NonNull View itemView) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.title_textview);

    }

    /**
     * Inflates subtown_list_item for the parent through ViewUtils; the constructor looks up
     * title_textview once per holder.
     */
    public static ElectionSubTownViewHolder newInstance(ViewGroup viewGroup) {
        return new ElectionSubTownViewHolder(ViewUtils.inflateView(viewGroup, R.layout.subtown_list_item));
    }

    public void bind(ElectionSubTownFragmentViewModel.SubTownItem subTownItem) {
        titleTextView.setText(subTownItem.electionSubTown.getName());
        // A disabled title marks a sub-town that is already subscribed; the adapter also removes
        // its click listener.
        titleTextView.setEnabled(!subTownItem.isSelected);
    }
}
