/*
 * Loads the latest live-news contents from ContentRepository and exposes them as an ItemBase list
 * with day separators, alongside a LiveData of load-state events. The constructor starts the first
 * load. refreshContents loads again when forced, when no load has succeeded yet, or when the last
 * success is over 15 minutes old. refreshInternal adds the repository LiveData as a source of the
 * mediator and waits for a final resource. On success it posts the converted list, records the
 * refresh time and analytics dimensions, and saves the timeline date. isRefreshing, set under
 * sync, keeps loads from overlapping.
 */
package com.e_i.presse.view.timeline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.TimelineRepository;
import com.e_i.presse.repository.content.ContentListDto;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TimelineFragmentViewModel extends ViewModel {

    /**
     * Age in minutes after which a non-forced refresh loads again.
     */
    public static final int CACHE_IN_MINUTES = 15;
    /**
     * Number of contents requested from the repository for each load.
     */
    public static final int NUMBER_OF_CONTENTS = 50;

    public final ContentRepository contentRepository;
    public final TimelineRepository timelineRepository;

    /**
     * A MediatorLiveData observes its sources only while it has active observers, so a load's
     * results come through only while the fragment observes getContents.
     */
    public final MediatorLiveData<List<ItemBase>> contentLiveData;
    public final MutableLiveData<Event<ResourceBase>> initialLoadStateLiveData;

    /**
     * Null until a successful load with contents; then passed along when the screen is tagged.
     */
    public AnalyticsDimensions dimensions;
    // Used for caching.
    public Date lastRefresh;

    /**
     * Set inside the sync block and cleared once the repository delivers a final resource.
     */
    public boolean isRefreshing = false;
    public final Object sync = new Object();

    private TimelineFragmentViewModel(ContentRepository contentRepository, TimelineRepository timelineRepository) {
        this.contentRepository = contentRepository;
        this.timelineRepository = timelineRepository;
        this.contentLiveData = new MediatorLiveData<>();
        this.initialLoadStateLiveData = new MutableLiveData<>();
        this.dimensions = null;

        // Launch the initial load.
        refreshInternal(SessionData.isUserAuthenticated());
    }

    private String getKeyword() {
        return ApplicationData.getLiveNewsKeywordRelativeUrl();
    }

    public LiveData<List<ItemBase>> getContents() {
        return contentLiveData;
    }

    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadStateLiveData;
    }

    public boolean refreshContents(boolean isUserAuthenticated, boolean forcedRefresh) {
        // With lastRefresh at 10:00, a call at 10:15 is not after 10:15 and does not reload, while
        // one at 10:16 does.
        boolean shouldRefresh = forcedRefresh || lastRefresh == null || (new Date().after(DateUtils.addMinutesToDate(lastRefresh, CACHE_IN_MINUTES)));

        if (shouldRefresh) {
            refreshInternal(isUserAuthenticated);
        }

        // true means a refresh was asked for; when a load is already running, refreshInternal
        // drops it and nothing new starts.
        return shouldRefresh;
    }

    public void tagScreenView() {
        Event<ResourceBase> loadingState = getInitialLoadState().getValue();
        // Tags only when the latest load state is a success.
        if (loadingState != null && loadingState.peekContent() != null && loadingState.peekContent().isSuccess()) {
            AnalyticsHelper.tagTimelineScreen(getKeyword(), dimensions);
        }
    }

    private void refreshInternal(boolean isUserAuthenticated) {
        synchronized (sync) {
            // A call made while a load is running is dropped, not queued.
            if (!isRefreshing) {
                isRefreshing = true;

                final LiveData<ResourceBase<ContentListDto>> liveData = contentRepository.getContents(getKeyword(), NUMBER_OF_CONTENTS, isUserAuthenticated);

                // The observer gets every state the repository LiveData emits, intermediate ones
                // included, until a final one arrives.
                contentLiveData.addSource(liveData, new Observer<ResourceBase<ContentListDto>>() {
                    @Override
                    public void onChanged(@Nullable ResourceBase<ContentListDto> contentListResource) {
                        if (contentListResource != null) {
                            // Wait for the end of the load
                            if (contentListResource.isFinal()) {
                                // Remove the no-further-required listener
                                contentLiveData.removeSource(liveData);
                                // Save the refresh date in order to manage the cache
                                if (contentListResource.isSuccess()) {
                                    // Set for any success, empty result included, so an empty load
                                    // also starts the cache period.
                                    lastRefresh = new Date();

                                    // A success with no contents posts a no-data state instead of
                                    // a list, leaving the displayed list unchanged.
                                    if (contentListResource.getData() != null && contentListResource.getData().contents.size() > 0) {
                                        contentLiveData.postValue(convertToItems(contentListResource.getData().contents));
                                        dimensions = contentListResource.getData().dimensions;

                                        // Save the time
                                        saveTimelineDate(new Date());
                                    } else {
                                        initialLoadStateLiveData.postValue(new Event<ResourceBase>(new ResourceNoData<>()));
                                    }
                                } else {
                                    // A failure clears the time, so the next non-forced refresh
                                    // tries again.
                                    lastRefresh = null;
                                }
                                // Enable the next refresh
                                isRefreshing = false;
                            }

                            // Inform the view about the load state.
                            initialLoadStateLiveData.postValue(new Event<ResourceBase>(contentListResource));
                        }
                    }
                });
            }
        }
    }

    /**
     * Sorts the given list in place, newest first, so every content must have a non-null date.
     * Contents dated day 10 15:00, day 9 20:00 and day 10 09:00 give [C(10 15:00), C(10 09:00),
     * header(9 20:00), C(9 20:00)]. The first content never gets a header, and each header takes
     * the date of the newest content of its day.
     */
    private List<ItemBase> convertToItems(List<ContentLight> contents) {
        List<ItemBase> itemBaseList = new ArrayList<>();

        // A null or empty list gives an empty result.
        if (contents != null && contents.size() > 0) {
            // The date header shall be added when 2 content dates do not belong to same day for clarity.

            // Sort contents (from most recent to oldest).
            Collections.sort(contents, new Comparator<ContentLight>() {
                @Override
                public int compare(ContentLight content1, ContentLight content2) {
                    return content2.getDate().compareTo(content1.getDate());
                }
            });

            Date contentDate = null;

            for (ContentLight content : contents) {
                if (contentDate != null && !DateUtils.isSameDay(contentDate, content.getDate())) {
                    itemBaseList.add(new TimelineHeader(content.getDate()));
                }

                contentDate = content.getDate();

                itemBaseList.add(new ContentItem(content));
            }
        }

        return itemBaseList;
    }

    /**
     * Save the given date as the timeline date.
     * @param date the date to save.
     */
    private void saveTimelineDate(Date date) {
        timelineRepository.saveTimelineDate(date);
    }

    /**
     * Takes both repositories from the application. create ignores modelClass and always builds a
     * TimelineFragmentViewModel, so this factory suits only that class.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final TimelineRepository timelineRepository;

        public Factory(@NonNull BaseApplication application) {
            this.contentRepository = application.getContentRepository();
            this.timelineRepository = application.getTimelineRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The unchecked cast holds only when T is TimelineFragmentViewModel.
            return (T) new TimelineFragmentViewModel(contentRepository, timelineRepository);
        }
    }
}
