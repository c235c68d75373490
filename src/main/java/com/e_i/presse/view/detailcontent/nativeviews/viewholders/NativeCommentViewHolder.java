/*
 * Shows the comments block of a native detail. A nested list holds at most the first three
 * comments, and a button reads either "read comments" or "write a comment" depending on whether
 * any exist. Taps on the button go to a weakly held listener. Only a CommentItem fills the block;
 * other items get just the base zoom handling.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.lang.ref.WeakReference;

public class NativeCommentViewHolder extends NativeDefaultViewHolder {

    public interface Listener {

        void userHasClickedOnComments();

    }

    /**
     * Held weakly so this holder does not keep the listener alive. A tap after the listener has
     * been collected does nothing.
     */
    public WeakReference<Listener> listenerWeakReference;
    public CustomTextView commentsButton;
    public View commentsDetailView;
    public View commentsView;
    public CommentAdapter commentsAdapter;

    public NativeCommentViewHolder(View itemView, Listener listener) {
        super(itemView);

        this.listenerWeakReference = new WeakReference<>(listener);

        this.commentsButton = itemView.findViewById(R.id.comments_button);
        this.commentsView = itemView.findViewById(R.id.comments_group);
        this.commentsDetailView = itemView.findViewById(R.id.comments_detail_group);
        this.commentsAdapter = new CommentAdapter();
        // The nested list uses a vertical linear layout with nested scrolling off, so scrolling
        // stays with the outer list.
        RecyclerView recyclerView = itemView.findViewById(R.id.comments_recyclerview);
        recyclerView.setAdapter(commentsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerWeakReference.get() != null) {
                    listenerWeakReference.get().userHasClickedOnComments();
                }
            }
        });

    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new NativeCommentViewHolder(ViewUtils.inflateView(parent, R.layout.native_comment_item_layout), listener);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);

        // Other item types leave the comment views as they were.
        if (item instanceof NativeContentDetailFragmentViewModel.CommentItem) {
            ContentBase content = ((NativeContentDetailFragmentViewModel.CommentItem) item).contentBase;

            commentsView.setVisibility(View.VISIBLE);
            commentsButton.setTextSizeWithZoom(zoomLevel);

            // Content and its comment list must be non-null. With 5 comments, subList(0, min(5,
            // 3)) shows the first three; with 2 comments, both are shown.
            if (content.getComments().size() > 0) {
                commentsAdapter.submitList(content.getComments().subList(0, Math.min(content.getComments().size(), 3)));
                // Set after submitList so the zoom-triggered full rebind also covers the new rows.
                commentsAdapter.setZoomLevel(zoomLevel);
                commentsDetailView.setVisibility(View.VISIBLE);
                commentsButton.setText(itemView.getContext().getString(R.string.contentdetail_button_read_comments));

            } else {
                // With no comments, only the detail group is hidden; the adapter's earlier list is
                // not cleared.
                commentsDetailView.setVisibility(View.GONE);
                commentsButton.setText(itemView.getContext().getString(R.string.contentdetail_button_write_comment));

            }
        }
    }

}
