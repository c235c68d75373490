/*
 * Shape of the comment list reply: the base result holds the comments, and available is passed on
 * as the total count.
 */
package com.e_i.presse.webservice.editorial.commentlist;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.core.webservice.JsonResponseBase;

import java.util.List;

public class CommentListResponse extends JsonResponseBase<List<Comment>> {
    public int available;
}
