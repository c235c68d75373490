/*
 * Page of Comment items paired with a total size, both passed unchanged to ListWithTotalSize.
 */
package com.e_i.presse.businessmodel.editorial;

import com.e_i.presse.core.repository.ListWithTotalSize;

import java.util.List;

public class CommentList extends ListWithTotalSize<Comment> {
    public CommentList(List<Comment> payload, int totalSize) {
        super(payload, totalSize);
    }
}
