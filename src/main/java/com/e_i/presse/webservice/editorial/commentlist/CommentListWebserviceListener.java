/*
 * Receives the parsed comments and publishes them through the LiveData given to the constructor,
 * which the base keeps as liveData.
 */
package com.e_i.presse.webservice.editorial.commentlist;

import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.WebServiceListenerBase;

import java.util.List;

public class CommentListWebserviceListener extends WebServiceListenerBase<CommentList> {
    public CommentListWebserviceListener(MutableLiveData<ResourceBase<CommentList>> liveData) {
        super(liveData);
    }

    public void commentListParsed(List<Comment> commentList, int totalCount) {
        // A null list posts ResourceNoData, while an empty list still posts ResourceSuccess with
        // the total count; postValue lets this run off the main thread.
        if (commentList != null) {
            liveData.postValue(new ResourceSuccess<>(new CommentList(commentList, totalCount)));
        } else {
            liveData.postValue(new ResourceNoData<>());
        }
    }
}
