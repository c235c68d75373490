/*
 * Binds the header row of the comment list, which shows one of three panels: comments closed, a
 * form for writing a comment, or a prompt to sign in. The caller chooses the panel through bind,
 * and button clicks are passed to a Listener held through a weak reference.
 */
package com.e_i.presse.view.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class CommentHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public interface Listener {
        void userHasClickedOnCommentButton(String title, String text);
        void userHasClickedOnConnectionButton();
    }

    /**
     * Weak so that the row does not keep the listener alive; once it has been collected, clicks
     * are ignored.
     */
    public WeakReference<Listener> listenerWeakReference;

    public EditText titleEditText;
    public EditText messageEditText;

    public View commentWriteView;
    public View connectionView;
    public View closedView;

    public CommentHeaderViewHolder(View itemView, Listener listener) {
        super(itemView);

        this.listenerWeakReference = new WeakReference<>(listener);

        this.titleEditText = itemView.findViewById(R.id.comment_title_edittext);
        this.messageEditText = itemView.findViewById(R.id.comment_message_edittext);

        CustomTextView commentButton = itemView.findViewById(R.id.comment_button);
        CustomTextView connectionButton = itemView.findViewById(R.id.connection_button);

        this.commentWriteView = itemView.findViewById(R.id.comment_group);
        this.connectionView = itemView.findViewById(R.id.connection_group);
        this.closedView = itemView.findViewById(R.id.closed_textview);

        // Both buttons share onClick, which tells them apart by view id.
        commentButton.setOnClickListener(this);
        connectionButton.setOnClickListener(this);
    }

    public static CommentHeaderViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new CommentHeaderViewHolder(ViewUtils.inflateView(parent,
                R.layout.comment_header_item_layout), listener);
    }

    /**
     * For example, open and signed in shows only the form; open and not signed in shows only the
     * sign-in panel; closed shows only the closed text, whatever the sign-in flag says.
     */
    public void bind(boolean isUserAuthenticated, boolean isCommentOpened, boolean fromSendingComment) {
        this.closedView.setVisibility(isCommentOpened ? View.GONE : View.VISIBLE);
        this.commentWriteView.setVisibility(isCommentOpened && isUserAuthenticated ? View.VISIBLE : View.GONE);
        this.connectionView.setVisibility(isCommentOpened && !isUserAuthenticated ? View.VISIBLE : View.GONE);

        // Set after a send, so the form starts empty for the next comment; otherwise typed text
        // survives rebinding.
        if (fromSendingComment) {
            // Clear texts
            this.titleEditText.getText().clear();
            this.messageEditText.getText().clear();
        }
    }

    @Override
    public void onClick(View view) {
        if (this.listenerWeakReference.get() != null) {
            if (view.getId() == R.id.comment_button) {
                // The title may be empty; only the message is required.
                final String title = this.titleEditText.getText().toString();
                final String content = this.messageEditText.getText().toString();

                // Message text cannot be empty
                if (!StringUtils.isEmpty(content)) {
                    // Clears any error left by an earlier empty attempt before the listener is
                    // called.
                    messageEditText.setError(null);
                    this.listenerWeakReference.get().userHasClickedOnCommentButton(title, content);
                }
                else {
                    messageEditText.setError(itemView.getContext().getString(R.string.content_label_commenttext));
                }
            }
            else if (view.getId() == R.id.connection_button) {
                this.listenerWeakReference.get().userHasClickedOnConnectionButton();
            }
        }
    }
}
