/*
 * Supplies the layouts that drive the editorial screens: the list of front pages, the selected
 * front page and the user's custom page with its update date. getFrontPages wires a
 * NetworkBoundResource to frontPagesStorage. It refetches only when the in-memory
 * frontPagesLastUpdateTime is unset or older than the cache window. The selected page, custom page
 * and update date are plain reads and writes on their own preference storages. Some reads come as
 * LiveData and some as synchronous values. updateUserCustomPageKeywords collects the relative URLs
 * of the custom page's keyword blocks. It then fetches fresh versions of those blocks in one
 * KeywordBlockLayoutWebservice call.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.FrontPagesStorage;
import com.e_i.presse.storage.preferences.SelectedFrontPageStorage;
import com.e_i.presse.storage.preferences.UserCustomPageStorage;
import com.e_i.presse.storage.preferences.UserCustomPageUpdateDateStorage;
import com.e_i.presse.webservice.editorial.layout.FrontPageLayoutsWebservice;
import com.e_i.presse.webservice.editorial.layout.FrontPageLayoutsWebserviceListener;
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutWebservice;
import com.e_i.presse.webservice.editorial.layout.KeywordBlockLayoutWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScreenLayoutRepository extends RepositoryBase {
    /**
     * Front-page freshness window. With a save at 09:00, a call at 09:04 keeps the stored list and
     * one at 09:06 refetches.
     */
    public final static int CACHE_IN_MINUTES = 5;

    public final AppExecutors appExecutors;

    public final FrontPagesStorage frontPagesStorage;
    public final UserCustomPageStorage userCustomPageStorage;
    public final UserCustomPageUpdateDateStorage userCustomPageUpdateDateStorage;
    public final SelectedFrontPageStorage selectedFrontPageStorage;

    /**
     * Set only by a successful, non-empty save. Being in memory, it is null again for each new
     * repository instance, which forces a fetch.
     */
    public Date frontPagesLastUpdateTime = null;

    @SuppressWarnings("SameParameterValue")
    public ScreenLayoutRepository(AppExecutors appExecutors, FrontPagesStorage frontPagesStorage, SelectedFrontPageStorage selectedFrontPageStorage, UserCustomPageStorage userCustomPageStorage, UserCustomPageUpdateDateStorage userCustomPageUpdateDateStorage) {
        super(appExecutors);
        this.appExecutors = appExecutors;
        this.frontPagesStorage = frontPagesStorage;
        this.selectedFrontPageStorage = selectedFrontPageStorage;
        this.userCustomPageStorage = userCustomPageStorage;
        this.userCustomPageUpdateDateStorage = userCustomPageUpdateDateStorage;
    }

    /**
     * The showAdvertisement flag only reaches the request parameters. It does not influence the
     * cache check, so a cached list is reused whichever flag value fetched it.
     */
    public LiveData<Resource<List<FrontPageLayout>>> getFrontPages(boolean showAdvertisement) {
        return new NetworkBoundResource<List<FrontPageLayout>, NetworkResponse<List<FrontPageLayout>>>(appExecutors) {
            @Override
            public void saveCallResult(@NonNull NetworkResponse<List<FrontPageLayout>> item) {
                // An empty or failed response is not stored and does not refresh the timestamp, so
                // the previously stored list stays and the next call tries the network again.
                if (item.successful && item.result!=null && !item.result.isEmpty()){
                    frontPagesLastUpdateTime=new Date();
                    frontPagesStorage.saveToStorage(item.result);
                }
            }

            @Override
            public boolean shouldFetch(@Nullable List<FrontPageLayout> data) {
                // Uses only the timestamp and the 5-minute window; the stored list passed in is
                // ignored.
                return (frontPagesLastUpdateTime==null) || new Date().after(DateUtils.addMinutesToDate(frontPagesLastUpdateTime,CACHE_IN_MINUTES));
            }

            @NonNull
            @Override
            public LiveData<List<FrontPageLayout>> loadFromDb() {
                return frontPagesStorage.loadFromStorage();
            }

            @NonNull
            @Override
            public LiveData<NetworkResponse<List<FrontPageLayout>>> createCall() {
                MutableLiveData<NetworkResponse<List<FrontPageLayout>>> result = new MutableLiveData<>();
                // The parsed list or the exception becomes a NetworkResponse for saveCallResult.
                // No loading value is posted from onServiceStarted.
                startWebService(new FrontPageLayoutsWebservice(new JsonWebserviceParameters(showAdvertisement), new FrontPageLayoutsWebserviceListener() {
                    @Override
                    public void frontPageLayoutsParsed(List<FrontPageLayout> frontPageLayoutList) {
                        result.postValue(new NetworkResponse<>(frontPageLayoutList));
                    }

                    @Override
                    public void onServiceStarted(WebService webService) {
                    }

                    @Override
                    public void onError(WebServiceException ex, WebService webService) {
                        result.postValue(new NetworkResponse<List<FrontPageLayout>>(ex));
                    }

                    @Override
                    public void onServiceFinished(WebService webService) {
                    }
                }));
                return result;
            }
        }.asLiveData();
    }

    /**
     * Observable form of the selection; getSelectedFrontPageValue reads the same storage
     * synchronously for callers that need the value at once.
     */
    public LiveData<FrontPageLayout> getSelectedFrontPage() {
        return selectedFrontPageStorage.loadFromStorage();
    }

    public FrontPageLayout getSelectedFrontPageValue() {
        return selectedFrontPageStorage.loadFromStorageSynchronized();
    }

    public LiveData<ScreenLayout> getUserCustomPage() {
        return userCustomPageStorage.loadFromStorage();
    }

    /**
     * Synchronous read of the custom page's stored update date. It is null after a
     * setUserCustomPage call that erased it.
     */
    public Date getUserCustomPageUpdateDateValue() {
        return userCustomPageUpdateDateStorage.loadFromStorageSynchronized();
    }

    public ScreenLayout getUserCustomPageValue() {
        return userCustomPageStorage.loadFromStorageSynchronized();
    }

    public void setSelectedFrontPage(FrontPageLayout selectedFrontPage) {
        selectedFrontPageStorage.saveToStorage(selectedFrontPage);
    }

    /**
     * Defaults to clearing the stored update date, so a newly set custom page carries no update
     * time.
     */
    public void setUserCustomPage(ScreenLayout userCustomPage) {
        setUserCustomPage(userCustomPage, true);
    }

    /**
     * Saves the page first, then, if asked, stores null as the update date. Passing false keeps
     * the earlier date alongside the new page.
     */
    public void setUserCustomPage(ScreenLayout userCustomPage, boolean erasePreviousUpdateTimeInCache) {
        userCustomPageStorage.saveToStorage(userCustomPage);
        if (erasePreviousUpdateTimeInCache) {
            userCustomPageUpdateDateStorage.saveToStorage(null);
        }
    }

    public void setUserCustomPageUpdateDate(Date userCustomPageUpdateDate) {
        userCustomPageUpdateDateStorage.saveToStorage(userCustomPageUpdateDate);
    }

    /**
     * Retrieves the keyword block layouts that need to be updated from the mobile API.
     *
     * @param currentUserCustomPageValue       the current state of the user's personal page.
     * @param showAdvertisement                flag forwarded to the webservice parameters
     * @return a layout holding the retrieved keyword blocks, wrapped in a resource
     */
    public LiveData<ResourceBase<ScreenLayout>> updateUserCustomPageKeywords(ScreenLayout currentUserCustomPageValue, boolean showAdvertisement) {
        // A new LiveData per call, so each caller sees only its own request's loading, success or
        // error values.
        MutableLiveData<ResourceBase<ScreenLayout>> result = new MutableLiveData<>();

        String blocksToBeUpdatedUrl = getBlocksUrlToBeUpdated(currentUserCustomPageValue);
        // When the page is null, has no blocks or has no keyword blocks, no request starts. The
        // returned LiveData is then never given a value, so observers receive nothing.
        if (!StringUtils.isEmpty(blocksToBeUpdatedUrl)) {
            startWebService(new KeywordBlockLayoutWebservice(blocksToBeUpdatedUrl, new JsonWebserviceParameters(showAdvertisement), new KeywordBlockLayoutWebserviceListener() {
                @Override
                public void keywordBlockLayoutParsed(List<KeywordBlockLayout> keywordBlockLayouts) {
                    // A null list from the parser becomes an empty layout. Copying into an
                    // ArrayList of BlockLayoutBase widens the element type that the ScreenLayout
                    // constructor takes.
                    List<BlockLayoutBase> blocks = keywordBlockLayouts == null ? new ArrayList<BlockLayoutBase>() : new ArrayList<BlockLayoutBase>(keywordBlockLayouts);
                    ScreenLayout result2 = new ScreenLayout(blocks);
                    result.postValue(new ResourceSuccess<>(result2));
                }

                @Override
                public void onServiceStarted(WebService webService) {
                    result.postValue(new ResourceLoading<ScreenLayout>());
                }

                @Override
                public void onError(WebServiceException ex, WebService webService) {
                    // NetworkException and ConnectionException become ResourceNetworkError; every
                    // other web-service failure becomes ResourceNoData.
                    ResourceBase<ScreenLayout> errorType = (ex instanceof NetworkException || ex instanceof ConnectionException) ? new ResourceNetworkError<ScreenLayout>() : new ResourceNoData<ScreenLayout>();
                    result.postValue(errorType);
                }

                @Override
                public void onServiceFinished(WebService webService) {
                }
            }));
        }

        return result;
    }

    /**
     * Returns a string containing the URLs of the blocks to be updated (separated by a ";").
     * If it returns null or an empty string, no updates are needed.
     *
     * @param currentPage the page to analyze
     * @return a string containing the relative URLs of the blocks to be updated
     */
    private String getBlocksUrlToBeUpdated(ScreenLayout currentPage) {
        // Guards against a missing page or an empty block list before any indexing.
        if (currentPage == null || currentPage.getBlocks().isEmpty())
            return null;

        StringBuilder blocks = new StringBuilder();
        int totalBlocks = currentPage.getBlocks().size();
        // Only KeywordBlockLayout entries contribute. For blocks [keyword "a", other block,
        // keyword "b"], "a" is followed by ";" because index 0 is not the last, and "b" at the
        // last index gets none, giving "a;b".
        for (int i = 0; i < totalBlocks; i++) {
            BlockLayoutBase currentBlock = currentPage.getBlocks().get(i);
            if (currentBlock instanceof KeywordBlockLayout) {
                blocks.append(((KeywordBlockLayout) currentBlock).getRelativeUrl());
                if (i != (totalBlocks - 1)) {
                    blocks.append(";");
                }
            }
        }

        return blocks.toString();
    }
}
