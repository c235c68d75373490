/*
 * Gives content screens LiveData streams over remote content services and over local rating and
 * survey-vote storage. Most methods create a MutableLiveData and start a webservice whose listener
 * posts loading, success or error resources into it. They return that LiveData at once, so callers
 * observe the result asynchronously. The inline listeners treat network and connection exceptions
 * as a network error and any other service error as no data. Most-viewed contents instead go
 * through NetworkBoundResource, which keeps the list in storage and refetches only when the
 * in-memory timestamp is older than CACHE_IN_MINUTES.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.storage.database.ContentRatingDao;
import com.e_i.presse.storage.database.SurveyVoteDao;
import com.e_i.presse.storage.database.entity.ContentRatingEntity;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;
import com.e_i.presse.storage.preferences.ContentStorage;
import com.e_i.presse.storage.preferences.MostViewedContentsStorage;
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByBlockWebServiceListener2;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByBlockWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByKeywordWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsBySearchWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByTypeWebservice;
import com.e_i.presse.webservice.editorial.contentlist.ContentsWebserviceListener;
import com.e_i.presse.webservice.editorial.contentlist.ContentsWebserviceListener2;
import com.e_i.presse.webservice.editorial.contentlist.MostViewedWebservice;
import com.e_i.presse.webservice.editorial.gsoc.IncrementViewCountWebservice;
import com.e_i.presse.webservice.editorial.gsoc.IncrementViewCountWebserviceListener;
import com.e_i.presse.webservice.editorial.gsoc.SendRateWebservice;
import com.e_i.presse.webservice.editorial.gsoc.SendRateWebserviceListener;
import com.e_i.presse.webservice.editorial.gsoc.SendSurveyVoteWebservice;
import com.e_i.presse.webservice.editorial.gsoc.SendSurveyVoteWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.Date;
import java.util.List;

/**
 * appExecutors, passed to the superclass, is reused here for NetworkBoundResource and for disk
 * writes; startWebService also comes from the superclass.
 */
public class ContentRepository extends RepositoryBase {
    /**
     * Lifetime of the most-viewed cache: after a successful save, fetches are skipped for 60
     * minutes.
     */
    public static final int CACHE_IN_MINUTES = 60;

    public final MostViewedContentsStorage mostViewedContentsStorage;
    public final ContentRatingDao contentRatingDao;
    public final SurveyVoteDao surveyVoteDao;

    /***************** MV CACHE CONTROL */
    public Date mostViewedContentsLastUpdate = null;

    public ContentRepository(AppExecutors appExecutors, ContentStorage contentStorage, MostViewedContentsStorage mostViewedContentsStorage, ContentRatingDao contentRatingDao, SurveyVoteDao surveyVoteDao) {
        super(appExecutors);

        this.mostViewedContentsStorage = mostViewedContentsStorage;
        this.contentRatingDao = contentRatingDao;
        this.surveyVoteDao = surveyVoteDao;
    }

    /**
     * Returns the LiveData that the base class's startWebService produces for a detail request on
     * this id; what it posts depends on ContentDetailWebservice and the base class.
     */
    public LiveData<ResourceBase<ContentBase>> getContent(String contentId) {
        return startWebService(new ContentDetailWebservice(contentId));
    }

    /**
     * The stored list is loaded, shouldFetch decides whether to call MostViewedWebservice, and a
     * successful non-empty response replaces the stored list. Neither the stored list nor the
     * timestamp depends on these arguments; they only shape the network call.
     */
    public LiveData<Resource<List<ContentLight>>> getMostViewedContents(final int maximumResultsNumber, final int sinceHours, final String excludedTags, final boolean isUserAuthenticated, final UserPath userPath) {
        return new NetworkBoundResource<List<ContentLight>, NetworkResponse<List<ContentLight>>>(appExecutors) {
            @Override
            public void saveCallResult(@NonNull NetworkResponse<List<ContentLight>> item) {
                // Failed, null or empty responses leave both the stored list and the timestamp
                // untouched, so the next request fetches again instead of starting a cache window
                // on nothing.
                if (item.successful && item.result != null && !item.result.isEmpty()) {
                    mostViewedContentsStorage.saveToStorage(item.result);

                    // The timestamp lives only in memory on this instance, so a newly created
                    // repository always fetches on its first most-viewed request.
                    mostViewedContentsLastUpdate = new Date();
                }
            }

            @Override
            public boolean shouldFetch(@Nullable List<ContentLight> data) {
                // Example: if the last update was at 10:00, the threshold is 11:00, so a call at
                // 10:59 reuses storage and one at 11:01 fetches. The data argument is ignored.
                return mostViewedContentsLastUpdate == null || new Date().after(DateUtils.addMinutesToDate(mostViewedContentsLastUpdate, CACHE_IN_MINUTES));
            }

            @NonNull
            @Override
            public LiveData<List<ContentLight>> loadFromDb() {
                return mostViewedContentsStorage.loadFromStorage();
            }

            @NonNull
            @Override
            public LiveData<NetworkResponse<List<ContentLight>>> createCall() {
                // Receives either the parsed items or the error, wrapped in a NetworkResponse; the
                // started and finished callbacks post nothing.
                final MutableLiveData<NetworkResponse<List<ContentLight>>> callLiveData = new MutableLiveData<>();

                new MostViewedWebservice(maximumResultsNumber, sinceHours, excludedTags, new JsonWebserviceParameters(isUserAuthenticated), new ContentsWebserviceListener() {
                    @Override
                    public void onServiceStarted(WebService webService) { }

                    @Override
                    public void contentListParsed(List<ContentLight> items, AnalyticsDimensions analyticsDimensions, int totalNumberOfAvailableContents, ContentLight event, DfpTargeting dfpTargeting) {
                        // Analytics dimensions, total count, event and ad targeting are dropped
                        // here; only the item list reaches the cache.
                        callLiveData.postValue(new NetworkResponse<>(items));
                    }

                    @Override
                    public void onServiceFinished(WebService webService) {  }

                    @Override
                    public void onError(WebServiceException error, WebService webService) {
                        callLiveData.postValue(new NetworkResponse<>(error));
                    }
                }).start();

                return callLiveData;
            }
        }.asLiveData();
    }

    /**
     * Page size comes from ApplicationData, so the list length follows the app-wide setting.
     */
    public LiveData<ResourceBase<ContentListDto>> getContents(String keyword, boolean isUserAuthenticated) {
        return getContents(keyword, ApplicationData.getNumberOfContentsPerPage(), isUserAuthenticated);
    }

    /**
     * Fetches only page 1 of keyword contents, with isDetailedFilter false, as a single
     * ContentListDto rather than a paged list. The LiveData moves from loading to success, no data
     * or network error.
     */
    public LiveData<ResourceBase<ContentListDto>> getContents(String keyword, int numberOfContents, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<ContentListDto>> result = new MutableLiveData<>();

        startWebService(new ContentsByKeywordWebservice(keyword, false, 1, numberOfContents, new JsonWebserviceParameters(isUserAuthenticated), new ContentsWebserviceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                result.postValue(new ResourceLoading<>());
            }

            @Override
            public void onServiceFinished(WebService webService) { }

            @Override
            public void onError(WebServiceException error, WebService webService) {
                // Only NetworkException and ConnectionException count as network errors; any other
                // service error is reported as no data.
                ResourceError errorObject = (error instanceof NetworkException || error instanceof ConnectionException) ? new ResourceNetworkError<>() : new ResourceNoData<>();
                result.postValue(errorObject);
            }

            @Override
            public void contentListParsed(final List<ContentLight> items, final AnalyticsDimensions analyticsDimensions, final int totalNumberOfAvailableContents, final ContentLight event, DfpTargeting dfpTargeting) {
                // A null or empty list is reported as no data rather than as an empty success, so
                // a ResourceSuccess here always carries at least one item.
                if (items != null && items.size() > 0) {
                    result.postValue(new ResourceSuccess<>(new ContentListDto(items, analyticsDimensions, totalNumberOfAvailableContents, event, dfpTargeting)));
                }
                else {
                    result.postValue(new ResourceNoData<>());
                }
            }
        }));

        return result;
    }

    /**
     * Loads the contents of a screen's keyword blocks in one request. data and fetchedBlocks are
     * handed to ContentsByBlockWebServiceListener2, which receives the response.
     */
    public LiveData<ResourceBase<KeywordBlockList>> getContentsByBlock(boolean shouldStartFromTheFirstBlock,
                                                                       List<KeywordBlockLayout> fetchedBlocks,
                                                                       ScreenLayout screenLayout,
                                                                       boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<KeywordBlockList>> data = new MutableLiveData<>();

        // postValue keeps only the latest pending value, so observers can miss this loading state
        // if the listener posts its result before the main thread dispatches.
        data.postValue(new ResourceLoading<>());

        // Only front-page and themed layouts carry a key; any other layout, including null, sends
        // an empty key.
        String key = "";

        if (screenLayout instanceof FrontPageLayout) {
            key = ((FrontPageLayout) screenLayout).getKey();
        }
        else if (screenLayout instanceof ThemedScreenLayout) {
            key = ((ThemedScreenLayout) screenLayout).getKey();
        }

        // shouldStartFromTheFirstBlock is passed for two consecutive constructor parameters.
        startWebService(new ContentsByBlockWebservice(buildWebserviceString(fetchedBlocks, screenLayout),
                                                    shouldStartFromTheFirstBlock,
                                                    shouldStartFromTheFirstBlock,
                                                        key,
                                                        new JsonWebserviceParameters(isUserAuthenticated),
                                                        new ContentsByBlockWebServiceListener2(data, fetchedBlocks)));

        return data;
    }

    /**
     * filterUrl and isDetailedFilter go straight to the keyword service;
     * ContentsWebserviceListener2 is given data to deliver the page after the initial loading
     * state.
     */
    public LiveData<ResourceBase<ContentLightList>> getPagedContentsByKeyword(String filterUrl, boolean isDetailedFilter, int pageNumber, int pageSize, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<ContentLightList>> data = new MutableLiveData<>();

        data.postValue(new ResourceLoading<>());

        startWebService(new ContentsByKeywordWebservice(filterUrl, isDetailedFilter, pageNumber, pageSize, new JsonWebserviceParameters(isUserAuthenticated), new ContentsWebserviceListener2(data)));

        return data;
    }

    /**
     * Same flow as the keyword page, but the terms go to the search service.
     */
    public LiveData<ResourceBase<ContentLightList>> getPagedContentsBySearch(String searchTerms, int pageNumber, int pageSize, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<ContentLightList>> data = new MutableLiveData<>();

        data.postValue(new ResourceLoading<>());

        startWebService(new ContentsBySearchWebservice(searchTerms, pageNumber, pageSize, new JsonWebserviceParameters(isUserAuthenticated), new ContentsWebserviceListener2(data)));

        return data;
    }

    /**
     * Both searchTerms and keyword are forwarded to ContentsByTypeWebservice, together with the
     * paging values.
     */
    public LiveData<ResourceBase<ContentLightList>> getPagedContentsByType(String searchTerms, String keyword, int pageNumber, int pageSize, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<ContentLightList>> data = new MutableLiveData<>();

        data.postValue(new ResourceLoading<>());

        startWebService(new ContentsByTypeWebservice(searchTerms, keyword, pageNumber, pageSize, new JsonWebserviceParameters(isUserAuthenticated), new ContentsWebserviceListener2(data)));

        return data;
    }

    /**
     * Reads the stored rating straight from the DAO, with no network call.
     */
    public LiveData<ContentRatingEntity> getRateForContent(String contentId) {
        return contentRatingDao.getRatingForContent(contentId);
    }

    /**
     * The insert runs on the calling thread, unlike setSurveyVoteForContent, which posts its write
     * to the diskIO executor.
     */
    public void setRateForContent(ContentRatingEntity rating, Date purgeDate) {
        contentRatingDao.insertNewRating(rating, purgeDate);
    }

    /**
     * Posts loading, then either the server's response string or an error mapped like the other
     * send methods.
     */
    public MutableLiveData<ResourceBase<String>> sendRateForContent(String contentId, String userEmail, int rateValue, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<String>> response = new MutableLiveData<>();

        startWebService(new SendRateWebservice(contentId, userEmail, rateValue, new JsonWebserviceParameters(isUserAuthenticated), new SendRateWebserviceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void sendRateParsed(String rateResponse) {
                response.postValue(new ResourceSuccess<>(rateResponse));
            }

            @Override
            public void onServiceFinished(WebService webService) { }

            @Override
            public void onError(WebServiceException error, WebService webService) {
                ResourceError errorObject = (error instanceof NetworkException || error instanceof ConnectionException) ? new ResourceNetworkError<>() : new ResourceNoData<>();
                response.postValue(errorObject);
            }
        }));

        return response;
    }

    /**
     * Asks the server to count a view and delivers the updated count as the string the service
     * parsed.
     */
    public LiveData<ResourceBase<String>> incrementViewCountOfContent(String contentId, boolean isUserAuthenticated) {
        final MutableLiveData<ResourceBase<String>> updatedViewCount = new MutableLiveData<>();

        startWebService(new IncrementViewCountWebservice(contentId, new JsonWebserviceParameters(isUserAuthenticated), new IncrementViewCountWebserviceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                updatedViewCount.postValue(new ResourceLoading<>());
            }

            @Override
            public void incrementViewCountParsed(String viewCount) {
                updatedViewCount.postValue(new ResourceSuccess<>(viewCount));
            }

            @Override
            public void onServiceFinished(WebService webService) { }

            @Override
            public void onError(WebServiceException error, WebService webService) {
                ResourceError errorObject = (error instanceof NetworkException || error instanceof ConnectionException) ? new ResourceNetworkError<>() : new ResourceNoData<>();
                updatedViewCount.postValue(errorObject);
            }
        }));

        return updatedViewCount;
    }

    public LiveData<SurveyVoteEntity> getSurveyVoteForContent(String contentId) {
        return surveyVoteDao.getVoteForSurvey(contentId);
    }

    /**
     * The write runs on appExecutors.diskIO, so the caller's thread does not wait for it; the
     * parameters are final so the Runnable can capture them.
     */
    public void setSurveyVoteForContent(final SurveyVoteEntity vote, final Date purgeDate) {
        appExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                surveyVoteDao.insertNewSurveyVote(vote, purgeDate);
            }
        });
    }

    /**
     * answerIndex is sent as its decimal string form.
     */
    public LiveData<ResourceBase<String>> sendSurveyVoteForContent(String contentId, int answerIndex) {
        final MutableLiveData<ResourceBase<String>> response = new MutableLiveData<>();

        startWebService(new SendSurveyVoteWebservice(contentId, String.valueOf(answerIndex), new SendSurveyVoteWebserviceListener() {
            @Override
            public void onServiceStarted(WebService webService) {
                response.postValue(new ResourceLoading<>());
            }

            @Override
            public void sendSurveyParsed() {
                // Success carries an empty string because the listener reports completion without
                // a payload.
                response.postValue(new ResourceSuccess<>(""));
            }

            @Override
            public void onServiceFinished(WebService webService) { }

            @Override
            public void onError(WebServiceException error, WebService webService) {
                ResourceError errorObject = (error instanceof NetworkException || error instanceof ConnectionException) ? new ResourceNetworkError<>() : new ResourceNoData<>();
                response.postValue(errorObject);
            }
        }));

        return response;
    }

    /**
     * Lists every keyword block from the start of the layout up to the last fetched block, one
     * "relativeUrl,numberOfItems,isFetched" entry each, joined by semicolons. Non-keyword blocks
     * in that range are skipped. Returns an empty string when the layout or the fetched list is
     * null or empty.
     */
    private String buildWebserviceString(List<KeywordBlockLayout> fetchedBlocks, ScreenLayout screenLayout) {
        StringBuilder builder = new StringBuilder();

        if (screenLayout != null && !screenLayout.getBlocks().isEmpty() && fetchedBlocks != null && !fetchedBlocks.isEmpty()) {
            List<BlockLayoutBase> blocks = screenLayout.getBlocks();

            // If the last fetched block is not in the layout, indexOf returns -1, the loop never
            // runs and the result is empty. Unfetched blocks before the last fetched one are still
            // listed, marked false.
            int lastBlockToLoadIndex = blocks.indexOf(fetchedBlocks.get(fetchedBlocks.size() - 1));

            for (int i = 0; i <= lastBlockToLoadIndex; i++) {
                BlockLayoutBase block = blocks.get(i);

                if (block instanceof KeywordBlockLayout) {
                    KeywordBlockLayout keywordBlockLayout = (KeywordBlockLayout) block;

                    // Example: blocks urlA (2 items, fetched), urlB (3, not fetched) and urlC (4,
                    // fetched, last) give "urlA,2,true;urlB,3,false;urlC,4,true;" before the
                    // trailing semicolon is removed.
                    builder.append(String.format("%s,%s,%s;", keywordBlockLayout.getRelativeUrl(), keywordBlockLayout.getNumberOfItems(), fetchedBlocks.contains(keywordBlockLayout)));
                }
            }
        }

        String value = builder.toString();

        // Drops the final separator so semicolons appear only between entries; an empty builder
        // stays empty.
        return value.endsWith(";") ? value.substring(0, value.length() - 1) : value;
    }
}
