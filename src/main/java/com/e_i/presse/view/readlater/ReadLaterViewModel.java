/*
 * Holds the read later screen's state: the current user and user actions from repositories, the
 * list of saved contents, and load state events. The list is a MediatorLiveData fed by a permanent
 * source, the helper's shouldRefreshList events, and by one temporary source per load from
 * helper.getReadLaterContentList, which is removed once its resource is final. refresh decides
 * whether a load is needed from a 15 minute cache and the isAlreadyRefreshing flag, which also
 * keeps loads from overlapping. Every resource a load emits is forwarded as a load state event for
 * the fragment's loading views.
 */
package com.e_i.presse.view.readlater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.UserActions;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.UserActionsRepository;
import com.e_i.presse.repository.UserRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReadLaterViewModel extends ViewModel {
    /**
     * Minutes a successful load stays fresh for non-forced refreshes.
     */
    public static final int CACHE_IN_MINUTE = 15;

    public final UserActionsRepository userActionsRepository;
    public final ReadLaterHelper helper;
    public final LiveData<User> currentUserLiveData;
    public final MutableLiveData<Event<ResourceBase>> initialLoadStateLiveData;
    public final LiveData<UserActions> userActionsLiveData;
    public final MediatorLiveData<List<ContentLight>> readLaterListLiveData;

    /**
     * lastRefresh is set only by a load that succeeded with data; isAlreadyRefreshing is true from
     * the start of a load until its final resource arrives.
     */
    public Date lastRefresh = null;
    public boolean isAlreadyRefreshing = false;

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final UserRepository userRepository;
        public final UserActionsRepository userActionsRepository;
        public final ReadLaterHelper helper;

        public Factory(@NonNull BaseApplication application) {
            userRepository = application.getUserRepository();
            userActionsRepository = application.getUserActionsRepository();
            helper = application.getReadLaterHelper();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is not checked; this factory always builds a ReadLaterViewModel
            // from the repositories and helper taken from the application.
            return (T) new ReadLaterViewModel(userRepository, userActionsRepository, helper);
        }
    }

    public LiveData<User> getCurrentUser() {
        return currentUserLiveData;
    }

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadStateLiveData;
    }

    public LiveData<List<ContentLight>> getReadLaterList() {
        return readLaterListLiveData;
    }

    public LiveData<UserActions> getUserActions() {
        return userActionsLiveData;
    }

    private ReadLaterViewModel(UserRepository userRepository, UserActionsRepository userActionsRepository, ReadLaterHelper helper) {
        this.userActionsRepository = userActionsRepository;
        this.helper = helper;

        this.currentUserLiveData = userRepository.getCurrentUser();
        this.userActionsLiveData = userActionsRepository.getUserActions();
        this.readLaterListLiveData = new MediatorLiveData<>();
        this.initialLoadStateLiveData = new MutableLiveData<>();

        // MediatorLiveData forwards source changes only while it has active observers. The Boolean
        // carried by the event is used as the swipe flag, so true forces a reload.
        readLaterListLiveData.addSource(helper.shouldRefreshList(), new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(@Nullable Event<Boolean> shouldRefreshReadLaterListEvent) {
                if(shouldRefreshReadLaterListEvent != null) {
                    // Events whose getContentIfNotHandled returns null are skipped.
                    Boolean shouldRefresh = shouldRefreshReadLaterListEvent.getContentIfNotHandled();
                    if(shouldRefresh != null) {
                        refresh(shouldRefresh);
                    }
                }
            }
        });
    }

    private void getReadLaterContentList() {
        final LiveData<ResourceBase<List<ContentLight>>> listLiveData = helper.getReadLaterContentList();
        // A new source is added for each load and removed below on its final resource, so sources
        // from earlier loads do not keep feeding the list.
        readLaterListLiveData.addSource(listLiveData, new Observer<ResourceBase<List<ContentLight>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<ContentLight>> resource) {
                if(resource != null) {
                    if(resource.isFinal()) {
                        readLaterListLiveData.removeSource(listLiveData);

                        if(resource.isSuccess() && resource.getData() != null) {
                            lastRefresh = new Date();
                            // postValue allows this to run off the main thread; lastRefresh is
                            // stamped before the list is posted.
                            readLaterListLiveData.postValue(resource.getData());
                        } else if(resource.isNoData()) {
                            // An empty result posts an empty list but leaves lastRefresh
                            // unchanged, so the next non-forced refresh loads again.
                            readLaterListLiveData.postValue(new ArrayList<ContentLight>());
                        }

                        // A failed final resource also clears the flag, keeps the previous list
                        // and leaves lastRefresh as it was.
                        isAlreadyRefreshing = false;
                    }

                    // Intermediate and final resources alike are posted as load state events, cast
                    // to the raw ResourceBase type.
                    initialLoadStateLiveData.postValue(new Event<>((ResourceBase)resource));
                }
            }
        });
    }

    public void refresh(boolean isSwipeRefresh) {
        if(!isAlreadyRefreshing) {
            boolean needToRefresh = isSwipeRefresh;
            if(!needToRefresh) {
                // The cutoff is lastRefresh shifted by CACHE_IN_MINUTE through
                // DateUtils.addMinutesToDate. If a 10:00 load yields a 10:15 cutoff, a non-forced
                // refresh at 10:10 is skipped and one at 10:16 reloads.
                needToRefresh = lastRefresh == null || new Date().after(DateUtils.addMinutesToDate(lastRefresh, CACHE_IN_MINUTE));
            }

            if(needToRefresh) {
                isAlreadyRefreshing = true;

                getReadLaterContentList();
            }
        }
    }

    public void tagClickOnReadLaterButton(ContentLight content) {
        // Reports whether the content is already stored at the moment of tagging, together with
        // its URL.
        AnalyticsHelper.tagClickOnReadLaterInContentList(helper.contentAlreadyAddedInStorage(content), content.getUrl());
    }

    public void tagScreenView() {
        int numberOfDisplayedElements = 0;
        if(readLaterListLiveData.getValue() != null) {
            // Before the first load the count is 0.
            numberOfDisplayedElements = readLaterListLiveData.getValue().size();
        }

        AnalyticsHelper.tagReadLaterContentListScreen(new AnalyticsDimensions(), numberOfDisplayedElements);
    }

    public void userHasDismissedExplanation() {
        UserActions userActions = userActionsLiveData.getValue();
        // Without stored user actions a new UserActions is created; otherwise the current value is
        // modified in place before it is saved.
        if(userActions == null) {
            userActions = new UserActions();
        }
        userActions.userHasDismissedReadLaterDescription(true);
        userActionsRepository.setUserActions(userActions);
    }
}
