/*
 * Gives a rich-content detail screen its view model, which turns a template list into HTML at a
 * fixed width and passes consent actions to a static consent helper. The nested Factory takes
 * repositories and helpers from the application object and hands them, with the content, the
 * suggestion list, the width and the user path, to the private constructor. The base class
 * requests templates and, once a non-empty template list arrives, calls getHtmlFromTemplateList
 * here. That method reads the zoom level, the ad setting, the subscriber state and the in-app
 * promotion flag at call time.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.helpers.didomi.DidomiHelper;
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
 * View model for the Rich content detail fragment.
 */
public class RichContentDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /**
     * Width handed to the template helper for every HTML build; it is set only by the constructor,
     * from the factory's value.
     */
    public int width;

    ////////////////////////////
    // constructor
    ////////////////////////////
    private RichContentDetailFragmentViewModel(ContentRepository contentRepository,
                                               TemplateRepository templateRepository,
                                               ZoomRepository zoomRepository,
                                               UserRepository userRepository,
                                               TemplateHelper templateHelper,
                                               ContentBase content,
                                               List<ContentLight> contentListForSuggestion,
                                               int width,
                                               ReadLaterHelper readLaterHelper,
                                               UserCapabilitiesHelper userCapabilitiesHelper,
                                               SuggestionHelper suggestionHelper,
                                               UserPath userPath) {
        // The base constructor only registers template and zoom observers; these do not fire until
        // the base HTML LiveData is observed, which cannot happen before this constructor returns.
        super(contentRepository,
                templateRepository,
                zoomRepository,
                userRepository,
                templateHelper,
                content,
                contentListForSuggestion,
                readLaterHelper,
                userCapabilitiesHelper,
                suggestionHelper,
                userPath);

        // Assigned after super(), which is still in time because getHtmlFromTemplateList only runs
        // from an observer callback, after construction has finished.
        this.width = width;
    }

    // abstract implementation
    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList templateList) {

        // treated as true when no value is known yet
        Boolean isWhiteVersion = null;
        // The helper may return no LiveData, and a LiveData may hold no value yet, so either case
        // leaves isWhiteVersion null.
        if (userCapabilitiesHelper.shouldPromoteInAppButton() != null) {
            isWhiteVersion = userCapabilitiesHelper.shouldPromoteInAppButton().getValue();
        }

        // Read once per HTML build, so a later change in ad rights does not alter HTML that has
        // already been built.
        boolean handleImagesAds = userCapabilitiesHelper.shouldAdsBeDisplayed();

        // Content must be a RichContent, or the cast throws. The white flag is true when unknown
        // or true: a null value gives true, false gives false.
        return templateHelper.getRichContentHtml(templateList, (RichContent) content, width,
                zoomRepository.getZoomValue(), handleImagesAds, isWhiteVersion == null || isWhiteVersion,
                userCapabilitiesHelper.handleHasSubscriber());
    }

    // DIDOMI
    public LiveData<String> getConsentJavaScriptLivaData() {
        // Exposes the consent script LiveData that the static helper holds, so every caller shares
        // one source.
        return DidomiHelper.getConsentJavaScriptLiveData();
    }

    public void giveConsentToAll() {
        // Grants consent to every vendor and purpose through the static helper; this view model
        // keeps no consent state.
        DidomiHelper.authorizeAll();
    }

    /**
     * Grants consent only to the given vendors and purposes; the lists are passed on as they are.
     */
    public void giveConsentTo(List<String> vendors, List<String> purposes) {
        DidomiHelper.authorize(vendors, purposes);
    }

    ////////////////////////////
    // factory
    ////////////////////////////
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final TemplateRepository templateRepository;
        public final ZoomRepository zoomRepository;
        public final UserRepository userRepository;
        public final TemplateHelper templateHelper;
        public final ContentBase content;
        public final List<ContentLight> contentList;
        public int width;
        public final ReadLaterHelper readLaterHelper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final SuggestionHelper suggestionHelper;
        public final UserPath path;

        /**
         * Collects the shared dependencies once, so that each create call builds a view model with
         * the same instances.
         */
        public Factory(@NonNull BaseApplication application,
                       @NonNull ContentBase content,
                       List<ContentLight> contentListForSuggestion,
                       int width,
                       UserPath path) {
            contentRepository = application.getContentRepository();
            templateRepository = application.getTemplateRepository();
            zoomRepository = application.getZoomRepository();
            userRepository = application.getUserRepository();
            templateHelper = application.getTemplateHelper();
            readLaterHelper = application.getReadLaterHelper();
            userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            suggestionHelper = application.getSuggestionHelper();
            this.path = path;

            this.content = content;
            this.contentList = contentListForSuggestion;
            this.width = width;
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The modelClass argument is not checked; each call builds a new
            // RichContentDetailFragmentViewModel and casts it unchecked to T.
            return (T) new RichContentDetailFragmentViewModel(contentRepository,
                    templateRepository,
                    zoomRepository,
                    userRepository,
                    templateHelper,
                    content,
                    contentList,
                    width,
                    readLaterHelper,
                    userCapabilitiesHelper,
                    suggestionHelper,
                    path);
        }
    }
}
