/*
 * Pages the comments of one piece of content for a paged list, turning each loaded page into list
 * items. The base class calls getPage with an offset and count. The repository's LiveData supplies
 * the page, and convertSpecificData maps it to items, putting a header before the comments of the
 * first page only. Item subclasses compare their content so the list can tell whether a row
 * changed. Factory builds a new data source with the same key, authentication flag and executors
 * each time one is needed.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;

import java.util.ArrayList;
import java.util.List;

public class CommentDataSource extends PageKeyedDataSourceBase<CommentDataSource.Item, CommentList> {

    /**
     * Identifies the content whose comments are loaded; it is passed unchanged to every page
     * request.
     */
    public final String contentKey;

    public final CommentRepository repository;

    public CommentDataSource(String contentKey, boolean isUserAuthenticated, CommentRepository repository, AppExecutors executors) {
        super(isUserAuthenticated, executors);
        this.contentKey = contentKey;
        this.repository = repository;
    }


    @Override
    public LiveData<ResourceBase<CommentList>> getPage(int offset, int count) {
        // The offset is forwarded as the repository's page argument together with the count.
        return repository.getCommentsForContent(contentKey, offset, count, isUserAuthenticated);
    }

    @Override
    public List<Item> convertSpecificData(@NonNull CommentList comments, boolean isFirst) {
        List<Item> data =  new ArrayList<>();

        // Only the first page gets a header. A first page of 3 comments yields 4 items, and a
        // later page of 3 yields 3.
        if(isFirst) {
            data.add(new HeaderItem());
        }

        for(Comment comment: comments) {
            data.add(new CommentItem(comment));
        }
        return data;
    }

    @Override
    public Integer getMaxPage() {
        // No maximum page count is given.
        return null;
    }

    public static class Item {
        /**
         * The default reports different content, so header items, or an item compared with an
         * unknown type, are always treated as changed.
         */
        public boolean areContentTheSame(Item other) {
            return false;
        }
    }

    public static class HeaderItem extends Item {
    }

    public static class CommentItem extends Item {

        public final Comment comment;

        public CommentItem(Comment comment) {
            this.comment = comment;
        }

        @Override
        public boolean areContentTheSame(Item other) {
            if (other instanceof CommentItem) {
                CommentItem otherComment = (CommentItem) other;
                boolean sameAvatar;
                // Avatars match when both references are equal, which covers both being null, or
                // when this avatar is non-null and equal to the other one.
                if ((this.comment.getAvatar() != null && this.comment.getAvatar().equals(otherComment.comment.getAvatar())) || this.comment.getAvatar() == otherComment.comment.getAvatar()) {
                    sameAvatar = true;
                } else {
                    sameAvatar = false;
                }
                // Title, text, author and date are compared with equals called on this comment's
                // values, so those four must be non-null here.
                return this.comment.getTitle().equals(otherComment.comment.getTitle()) && sameAvatar && this.comment.getText().equals(otherComment.comment.getText()) && this.comment.getAuthor().equals(otherComment.comment.getAuthor()) && this.comment.getDate().equals(otherComment.comment.getDate());
            } else {
                return super.areContentTheSame(other);
            }
        }
    }

    public static class Factory extends PageKeyedDataSourceBase.Factory<Item, CommentList> {

        public final String contentKey;

        public final CommentRepository repository;

        public final AppExecutors appExecutors;

        public Factory(String contentKey, boolean isUserAuthenticated, CommentRepository repository, AppExecutors appExecutors) {
            super(isUserAuthenticated, appExecutors);
            this.contentKey = contentKey;
            this.repository = repository;
            this.appExecutors = appExecutors;
        }


        @Override
        public PageKeyedDataSourceBase<Item, CommentList> createDataSource() {
            // Each call returns a new source, so an invalidated source is replaced with one that
            // loads from the first page again.
            return new CommentDataSource(contentKey, isUserAuthenticated, repository, appExecutors);
        }
    }

}
