/*
 * Fetches a page of comments for a piece of content and sends a new comment. Each method creates
 * its own LiveData, starts a webservice through the base class and returns the LiveData at once,
 * while results arrive later through listener callbacks. States are posted as loading, success,
 * network error or no data.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.webservice.editorial.commentlist.CommentListWebservice;
import com.e_i.presse.webservice.editorial.commentlist.CommentListWebserviceListener;
import com.e_i.presse.webservice.editorial.gsoc.SendCommentWebservice;
import com.e_i.presse.webservice.editorial.gsoc.SendCommentWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

public class CommentRepository extends RepositoryBase{

    public CommentRepository(AppExecutors appExecutors) {
        super(appExecutors);
    }

    public LiveData<ResourceBase<CommentList>> getCommentsForContent(String contentKey, int page, int count, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<CommentList>> postComments = new MutableLiveData<>();

        // Loading is posted before the request starts, so observers have a state even before any
        // callback fires.
        postComments.postValue(new ResourceLoading<CommentList>());

        // The list listener receives the LiveData itself and is responsible for posting the later
        // states.
        CommentListWebservice wsComments = new CommentListWebservice(contentKey, page, count, new JsonWebserviceParameters(isUserAuthenticated), new CommentListWebserviceListener(postComments));
        startWebService(wsComments);

        return postComments;
    }

    public LiveData<ResourceBase<String>> sendCommentForContent(String contentKey, String content, String node, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<String>> sendCommentLiveData = new MutableLiveData<>();

        SendCommentWebservice wsSendComment = new SendCommentWebservice(contentKey, content, node, new JsonWebserviceParameters(isUserAuthenticated), new SendCommentWebserviceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                // For sending, loading is posted only once the webservice reports that it has
                // started.
                sendCommentLiveData.postValue(new ResourceLoading<String>());
            }

            @Override
            public void onServiceFinished(WebService webService) {
               // No need will send final post Value in parsed Method
            }

            @Override
            public void onError(WebServiceException e, WebService webService) {
                // Network and connection failures become a network error; any other webservice
                // failure is reported as no data.
                if(( e instanceof NetworkException) || (e instanceof ConnectionException)) {
                    sendCommentLiveData.postValue(new ResourceNetworkError<String>());
                }else {
                    sendCommentLiveData.postValue(new ResourceNoData<String>());
                }
            }

            @Override
            public void sendCommentParsed(String responseString) {
                // The raw response string is wrapped as the success payload without parsing.
                sendCommentLiveData.postValue(new ResourceSuccess<>(responseString));
            }
        });
        startWebService(wsSendComment);

        return sendCommentLiveData;
    }
}
