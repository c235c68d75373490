/*
 * Lists comments with a ListAdapter that diffs items through CommentUtils.DIFF_CALLBACK. Each
 * holder is bound with its comment and the adapter's current zoom level.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.view.comment.CommentUtils;
import com.e_i.presse.view.comment.CommentViewHolder;

public class CommentAdapter extends ListAdapter<Comment, CommentViewHolder> {
    public float zoomLevel = 1.0F;

    public CommentAdapter() {
        super(CommentUtils.DIFF_CALLBACK);
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CommentViewHolder.newInstance(parent);
    }

    /**
     * Item diffing cannot see a zoom change because the comments stay equal. notifyDataSetChanged
     * forces every visible row to rebind with the new size.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        holder.bind(getItem(position), zoomLevel);
    }
}
