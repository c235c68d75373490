package com.e_i.presse.view.comment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.repository.CommentDataSource;

import java.lang.ref.WeakReference;

/**
 * A paged comment list where any item that is not a CommentItem, including a null placeholder, is
 * shown as the header view.
 */
public class CommentAdapter extends PagedListAdapter<CommentDataSource.Item, RecyclerView.ViewHolder> implements CommentHeaderViewHolder.Listener{
    /// Indicate if user is connected.
    public boolean isUserConnected;

    /// Indicate if comments are allowed in current content.
    public boolean areCommentsAllowed;

    /// Indicate if the text entered by user has to be cleared.
    public boolean shouldTextBeCleared;

    /// Zoom level for the comments.
    public float zoomLevel = 1.0f;

    /// Comment header position in adapter.
    public int headerPosition = -1;

    // region public WeakReference<Listener> listenerWeakReference
    public WeakReference<Listener> listenerWeakReference;
    // endregion

    // region public constant
    public static final int COMMENT_HEADER_TYPE = 0;
    public static final int REGULAR_TYPE = 1;
    // endregion

    // region Ctor
    public CommentAdapter(Listener listener) {
        super(CommentUtils.DIFF_PAGEDLIST_CALLBACK);

        // Assign the listener.
        this.listenerWeakReference = new WeakReference<Listener>(listener);
    }
    // endregion

    // region Override PagedListAdapter
    @Override
    public int getItemViewType(int position) {
        // We display the header where authenticated users can add their comment first, before browsing comments.
        CommentDataSource.Item itemExtracted = this.getItem(position);
        // The class is compared exactly, so subclasses of CommentItem would be treated as the
        // header.
        if (itemExtracted != null && itemExtracted.getClass() == CommentDataSource.CommentItem.class) {
            return REGULAR_TYPE;
        } else {
            // The header position is only learned when RecyclerView asks for view types, so it
            // stays -1 until the first layout pass and the setters below skip the refresh until
            // then.
            this.headerPosition = position;
            return COMMENT_HEADER_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CommentDataSource.Item itemExtracted = this.getItem(position);

        // Null placeholders are left unbound, keeping whatever the recycled holder showed before.
        if (itemExtracted != null) {
            if (itemExtracted.getClass() == CommentDataSource.CommentItem.class) {
                ((CommentViewHolder)holder).bind(((CommentDataSource.CommentItem) itemExtracted).comment, this.zoomLevel);
            } else {
                ((CommentHeaderViewHolder)holder).bind(this.isUserConnected, this.areCommentsAllowed, this.shouldTextBeCleared);
                // The text is cleared once per sent comment, not at every later bind.
                this.shouldTextBeCleared = false;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the header constant, including unexpected values, yields a regular
        // comment holder.
        if (viewType != COMMENT_HEADER_TYPE) {
            return CommentViewHolder.newInstance(parent);
        } else {
            return CommentHeaderViewHolder.newInstance(parent, this);
        }
    }
    // endregion

    // region CommentHeaderViewHolder.Listener
    @Override
    public void userHasClickedOnCommentButton(String userEmail, String message) {
        if (this.listenerWeakReference.get() != null) {
            // The null check is on the target, so a collected listener just drops the click.
            this.listenerWeakReference.get().userHasClickedOnCommentButton(userEmail, message);
        }
    }

    @Override
    public void userHasClickedOnConnectionButton() {
        if (this.listenerWeakReference.get() != null) {
            this.listenerWeakReference.get().userHasClickedOnConnectionButton();
        }
    }
    // endregion

    // region public methods
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;

        // Zoom affects every comment row, so the whole list is rebound.
        this.notifyDataSetChanged();
    }

    public void setUserConnected(boolean userConnected) {
        this.isUserConnected = userConnected;

        // Only the header row depends on these flags, so a single item refresh is enough.
        if (this.headerPosition != -1)
            this.notifyItemChanged(this.headerPosition);
    }

    public void setAreCommentsAllowed(boolean areCommentsAllowed) {
        this.areCommentsAllowed = areCommentsAllowed;

        if (this.headerPosition != -1)
            this.notifyItemChanged(this.headerPosition);
    }

    public void setShouldTextBeCleared(boolean shouldTextBeCleared) {
        this.shouldTextBeCleared = shouldTextBeCleared;

        if (this.headerPosition != -1)
            this.notifyItemChanged(this.headerPosition);
    }
    // endregion

    // region public interface Listener
    public interface Listener {
        void userHasClickedOnCommentButton(String userEmail, String message);
        void userHasClickedOnConnectionButton();
    }
    // endregion
}
