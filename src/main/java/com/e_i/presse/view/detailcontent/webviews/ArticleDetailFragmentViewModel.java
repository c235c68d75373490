/*
 * ViewModel for the web article screen. It turns a template list into article HTML through
 * TemplateHelper, using the article, the stored width, the current zoom value and the user's ad,
 * in-app promotion and subscriber flags. Its private constructor is reached only through the
 * nested Factory. The Factory takes the shared repositories and helpers from the application and
 * the screen-specific content, list, width and path from the caller.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.List;

public class ArticleDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /**
     * The width given at creation, passed to the HTML template on every render.
     */
    public int width;

    private ArticleDetailFragmentViewModel(ContentRepository contentRepository,
                                           TemplateRepository templateRepository,
                                           ZoomRepository zoomRepository,
                                           UserRepository userRepository,
                                           TemplateHelper templateHelper,
                                           ContentBase content,
                                           List<ContentLight> contentList,
                                           int width,
                                           ReadLaterHelper readLaterHelper,
                                           UserCapabilitiesHelper userCapabilitiesHelper,
                                           SuggestionHelper suggestionHelper,
                                           UserPath path) {
        super(contentRepository, templateRepository, zoomRepository, userRepository, templateHelper,
            content, contentList, readLaterHelper, userCapabilitiesHelper, suggestionHelper, path);
        this.width = width;
    }

    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList templateList) {
        // The current value of the promotion LiveData is read once. If the LiveData is null or has
        // no value yet, the flag is null and becomes true below.
        Boolean shouldPromoteInAppButton = userCapabilitiesHelper.shouldPromoteInAppButton() != null
            ? userCapabilitiesHelper.shouldPromoteInAppButton().getValue()
            : null;
        // The content is cast to Article, so this ViewModel needs an Article; any other
        // ContentBase subclass throws ClassCastException here.
        return this.templateHelper.getArticleHtml(templateList, (Article)this.content, this.width,
            zoomRepository.getZoomValue(),
            userCapabilitiesHelper.shouldAdsBeDisplayed(),
            shouldPromoteInAppButton != null ? shouldPromoteInAppButton.booleanValue() : true,
            userCapabilitiesHelper.handleHasSubscriber());
    }

    /**
     * The three parameterised fields are fixed when the factory is built. The eight shared
     * dependencies come from the application in the constructor.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final TemplateRepository templateRepository;
        public final ZoomRepository zoomRepository;
        public final UserRepository userRepository;
        public final TemplateHelper templateHelper;
        public final ReadLaterHelper readLaterHelper;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final SuggestionHelper suggestionHelper;

        public final ContentBase content;
        public final List<ContentLight> contentList;
        public final UserPath path;
        /**
         * Unlike the other fields, width is not final.
         */
        public int width;

        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content,
                List<ContentLight> contentList,
                int width, UserPath path) {
            this.contentRepository = application.getContentRepository();
            this.templateRepository = application.getTemplateRepository();
            this.zoomRepository = application.getZoomRepository();
            this.userRepository = application.getUserRepository();
            this.templateHelper = application.getTemplateHelper();
            this.readLaterHelper = application.getReadLaterHelper();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = path;
            this.content = content;
            this.contentList = contentList;
            this.width = width;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked: every call returns a new ArticleDetailFragmentViewModel,
            // cast unchecked to T.
            return (T) new ArticleDetailFragmentViewModel(
                    this.contentRepository,
                    this.templateRepository,
                    this.zoomRepository,
                    this.userRepository,
                    this.templateHelper,
                    this.content,
                    this.contentList,
                    this.width,
                    this.readLaterHelper,
                    this.userCapabilitiesHelper,
                    this.suggestionHelper,
                    this.path);
        }
    }
}
