/*
 * Holds the DiffUtil item callbacks used by the comment list adapters, one for plain Comment
 * objects and one for paged list items.
 */
package com.e_i.presse.view.comment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.repository.CommentDataSource;

public class CommentUtils {
    public static final DiffUtil.ItemCallback<Comment> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Comment>() {
                @Override
                public boolean areItemsTheSame(@NonNull Comment comment1, @NonNull Comment comment2) {
                    // Any two comments of the same class count as the same item, so DiffUtil tells
                    // differences apart only through areContentsTheSame.
                    return comment1.getClass().equals(comment2.getClass());
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull Comment comment1, @NonNull Comment comment2) {
                    // True only when the first avatar is non-null and equal to the second, so a
                    // comment without an avatar is never reported as unchanged and is always
                    // rebound.
                    boolean both = comment1.getAvatar()
                            != null
                            && comment1.getAvatar().equals(comment2.getAvatar());

                    return comment1.getTitle().equals(comment2.getTitle())
                            && comment1.getText().equals(comment2.getText())
                            && comment1.getAuthor().equals(comment2.getAuthor())
                            && both
                            && comment1.getDate().equals(comment2.getDate());
                }
            };

    public static final DiffUtil.ItemCallback<CommentDataSource.Item> DIFF_PAGEDLIST_CALLBACK =
            new DiffUtil.ItemCallback<CommentDataSource.Item>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull CommentDataSource.Item item1, @NonNull CommentDataSource.Item item2) {
                    // As for comments, same class means same item, and the real comparison is
                    // passed to the item's own areContentTheSame.
                    return item1.getClass().equals(item2.getClass());
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull CommentDataSource.Item item1, @NonNull CommentDataSource.Item item2) {
                    return item1.areContentTheSame(item2);
                }
            };
}
