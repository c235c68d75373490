/*
 * Supports detail screens that show content in a web view: it turns templates into HTML, publishes
 * zoom changes and updated view counts, and sends analytics tags. The constructor links three
 * MediatorLiveData. htmlLiveData follows the template repository and then whatever HTML LiveData
 * the subclass returns. zoomLiveData follows the zoom repository but emits only changes.
 * viewCountLiveData gains a fresh source on each incrementContentViewCount call. Every source
 * removes itself or is removed in onCleared, and a boolean flag allows only one suggestion-shown
 * tag per view model.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.List;

/**
 * Base view model for the detail fragments displaying content in a web view.
 */
public abstract class WebContentDetailFragmentViewModel extends ViewModel {

    public final ContentRepository contentRepository;
    public final UserRepository userRepository;
    public final TemplateHelper templateHelper;
    public final ZoomRepository zoomRepository;

    public final ReadLaterHelper readLaterHelper;

    public final UserCapabilitiesHelper userCapabilitiesHelper;
    public final SuggestionHelper suggestionHelper;
    /**
     * May be null; the suggestion tagging methods then do nothing.
     */
    public UserPath userPath;

    public final ContentBase content;
    public List<ContentLight> contentListForSuggestion;

    /**
     * Has no source until incrementContentViewCount is called, so it emits nothing before that.
     */
    public final MediatorLiveData<Integer> viewCountLiveData;
    public final MediatorLiveData<Float> zoomLiveData;

    public LiveData<Resource<TemplateList>> templateLiveData;
    public final MediatorLiveData<String> htmlLiveData;
    public LiveData<Float> zoomFromRepoLiveData;
    /**
     * Last non-zero zoom seen from the repository, null until the first one arrives; used to
     * filter out repeated values.
     */
    public Float previousZoomLevelValue;

    /**
     * Tag to know if impression of suggested content was already tag in
     */
    public boolean suggestedContentDisplayTagged;

    ////////////////////////////
    // Constructor
    ////////////////////////////
    public WebContentDetailFragmentViewModel(
            ContentRepository contentRepository
            , TemplateRepository templateRepository
            , ZoomRepository zoomRepository
            , UserRepository userRepository
            , TemplateHelper templateHelper
            , ContentBase content
            , List<ContentLight> contentList
            , ReadLaterHelper readLaterHelper
            , UserCapabilitiesHelper userCapabilitiesHelper
            , SuggestionHelper suggestionHelper
            , UserPath userPath) {

        this.contentRepository = contentRepository;
        this.userRepository = userRepository;
        this.templateHelper = templateHelper;
        this.zoomRepository = zoomRepository;
        this.readLaterHelper = readLaterHelper;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.suggestionHelper = suggestionHelper;
        this.userPath = userPath;

        this.content = content;
        this.contentListForSuggestion = contentList;

        // init the lived data
        viewCountLiveData = new MediatorLiveData<>();

        zoomLiveData = new MediatorLiveData<>();

        // listen for template list from repo
        templateLiveData = templateRepository.getTemplates(SessionData.isUserAuthenticated());

        // observe the template list
        htmlLiveData = new MediatorLiveData<>();
        // Templates are requested once, with the user's authentication state at construction time;
        // a later login or logout does not refetch them here.
        htmlLiveData.addSource(templateLiveData, new Observer<Resource<TemplateList>>() {
            @Override
            public void onChanged(@Nullable Resource<TemplateList> resource) {
                // on template list retrieved
                if (null == resource || resource.status == Status.LOADING) {
                    // wait for success
                } else {
                    // A finished result with no templates posts null, so observers learn that no
                    // HTML will come instead of waiting forever.
                    if (null == resource.data || resource.data.isEmpty()) {
                        // empty list => post null
                        htmlLiveData.postValue(null);
                    } else {
                        // retrieve html data if template is available
                        final LiveData<String> liveData = getHtmlFromTemplateList(resource.data);
                        // A new HTML source is added for each non-loading, non-empty template
                        // result, so a refresh of the template list can start a second HTML build.
                        htmlLiveData.addSource(liveData, new Observer<String>() {
                            @Override
                            public void onChanged(@Nullable String data) {
                                // Null or empty strings are skipped and the source stays attached,
                                // waiting for real HTML.
                                if (!StringUtils.isEmpty(data)) {
                                    // only the first non-empty value is needed, stop listening afterwards
                                    htmlLiveData.removeSource(liveData);
                                    htmlLiveData.postValue(data);
                                }
                            }
                        });
                    }
                }
            }
        });

        // listen for zoom changes
        zoomFromRepoLiveData = zoomRepository.getZoom();
        zoomLiveData.addSource(zoomFromRepoLiveData, new Observer<Float>() {

            @Override
            public void onChanged(@Nullable Float newZoomLevelValue) {
                // Null and zero are skipped as having no zoom level.
                if (newZoomLevelValue != null && newZoomLevelValue != 0) {
                    // The first value only seeds the stored level and is not posted. If the
                    // repository emits 1.0 and then 1.2, the 1.0 is stored silently and only 1.2
                    // reaches zoomLiveData.
                    if (previousZoomLevelValue == null) {
                        previousZoomLevelValue = newZoomLevelValue;
                    }
                    if (!previousZoomLevelValue.equals(newZoomLevelValue)) {
                        previousZoomLevelValue = newZoomLevelValue;
                        // update the text
                        zoomLiveData.postValue(previousZoomLevelValue);
                    }
                }
            }
        });
    }

    public ContentBase getContent() {
        return content;
    }

    public LiveData<String> getHtmlLiveData() {
        return htmlLiveData;
    }

    public LiveData<ContentLight> getSuggestedContent() {
        // Delegates to the suggestion helper with the stored path, content and list; the result
        // depends on what these held at call time.
        return suggestionHelper.getSuggestion(userPath, content, contentListForSuggestion);
    }

    public abstract LiveData<String> getHtmlFromTemplateList(TemplateList templates);


    public LiveData<Integer> getViewCount() {
        return viewCountLiveData;
    }

    public LiveData<Float> getZoom() {
        return zoomLiveData;
    }

    public LiveData<Boolean> shouldHideSubscriptionButton() {
        // Exposes the same promotion LiveData that the rich subclass reads as its white flag; it
        // may be null.
        return userCapabilitiesHelper.shouldPromoteInAppButton();
    }

    /**
     * Methods requests update on view count.
     *
     * @param isAlreadyIncremented - boolean that defines if view count was already incremented for this
     *                             view.
     */
    public void incrementContentViewCount(boolean isAlreadyIncremented) {

        // if we have no content, skip the update
        if (null == content) {
            // Without content there is no key to send, so no source is added and viewCountLiveData
            // stays unchanged.
            return;
        }

        // retrieve view count from content
        LiveData<ResourceBase<String>> viewCountUpdatedLiveData = contentRepository.incrementViewCountOfContent(content.getEncodedGsocKey(), isAlreadyIncremented);

        // listen for result
        viewCountLiveData.addSource(viewCountUpdatedLiveData, new Observer<ResourceBase<String>>() {
            // Each call adds its own source, which stays until it gives a final result; calls made
            // close together can therefore both be pending.
            @Override
            public void onChanged(@Nullable ResourceBase<String> viewCountResult) {
                // if result given
                if (null != viewCountResult && viewCountResult.isFinal()) {
                    // no longer listen for changes
                    viewCountLiveData.removeSource(viewCountUpdatedLiveData);


                    // handle success
                    if (viewCountResult.isSuccess() && !StringUtils.isEmpty(viewCountResult.getData())) {

                        // retrieve updated value
                        int numberOfViews = 0;
                        try {
                            // Text that is not a number leaves 0, which fails the check below, so
                            // nothing is posted.
                            numberOfViews = Integer.parseInt(viewCountResult.getData());
                        } catch (NumberFormatException e) {
                            // ignore
                        }

                        // handle updated value
                        if (numberOfViews > 0 && numberOfViews > content.getNumberOfViews()) {
                            // Posted only when the count goes up: a result of "120" against 100
                            // known views posts 120, but against 150 it posts nothing.
                            viewCountLiveData.postValue(numberOfViews);
                        }
                    }
                }
            }
        });

    }

    /**
     * Only the template and zoom sources are detached here; the HTML and view-count sources remove
     * themselves once they deliver.
     */
    @Override
    public void onCleared() {

        // unregister listeners
        zoomLiveData.removeSource(zoomFromRepoLiveData);
        htmlLiveData.removeSource(templateLiveData);

        super.onCleared();
    }


    /**
     * tag the action of adding this content to the read later list
     */
    public void tagContentAddedToReadLaterList(ContentBase content) {

        // get content
        if (content != null) {

            // get new state of content
            AnalyticsHelper.tagClickOnReadLaterInContentDetail(this.readLaterHelper.contentAlreadyAddedInStorage(content), content.getRelativeUrl());
        }
    }


    /**
     * tag the action of adding this content to the read later list
     */
    public void tagRelatedContentAddedToReadLaterList(ContentLight relatedContent) {

        // Sends the related item's URL with its current stored state; content and related items
        // use different URL getters.
        if (relatedContent != null) {
            // get new state of content
            AnalyticsHelper.tagClickOnReadLaterInRelatedContent(this.readLaterHelper.contentAlreadyAddedInStorage(relatedContent), relatedContent.getUrl());
        }
    }

    public void tagSuggestionOpening(@NonNull ContentLight suggestedContent) {
        // Without a user path the opening is not tagged.
        if(null != this.userPath) {
            AnalyticsHelper.Content.tagSuggestionOpening(this.userPath, suggestedContent.getUrl());
        }
    }

    public void tagSuggestionShown(ContentLight suggestion) {
        if(null != this.userPath && null != suggestion) {
            // The flag makes the shown tag fire at most once per view model, however often a
            // suggestion is displayed.
            if (!suggestedContentDisplayTagged) {
                AnalyticsHelper.Content.tagSuggestionShown(this.userPath, suggestion.getUrl());
                suggestedContentDisplayTagged = true;
            }
        }
    }
}
