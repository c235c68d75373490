/*
 * Specializes the native detail view model for videos: it adds no extra items, asks for the ad to
 * be placed before the stand-first, and tags related-content openings with the multimedia
 * analytics. Instances are created only through the nested Factory. The Factory reads the
 * repositories and helpers from the application and passes them, along with the content, the
 * content list and the user path, to the private constructor.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.util.List;

public class VideoDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {

    /**
     * Private, so the Factory below is the only way to build this view model.
     */
    private VideoDetailFragmentViewModel(ContentRepository contentRepository, ZoomRepository zoomRepository, ContentBase content, List<ContentLight> contentList, ReadLaterHelper readLaterHelper, UserRepository userRepository, UserCapabilitiesHelper userCapabilitiesHelper, SuggestionHelper suggestionHelper, UserPath userPath) {
        super(contentRepository, zoomRepository, content, contentList, readLaterHelper, userRepository, userCapabilitiesHelper, suggestionHelper, userPath);
    }

    /**
     * Leaves the item list exactly as the base class built it.
     */
    @Override
    public void addSpecificityOfContent(List<NativeContentDetailFragmentViewModel.NativeItem> nativeItemList) {
        // no specificity for videos
    }

    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        // Always true for videos.
        return true;
    }

    @Override
    public void tagRelatedContentOpening(ContentLight contentLight) {
        // A null entry skips tagging. Otherwise the bounce is tagged with the content's URL.
        if (contentLight != null)
            AnalyticsHelper.Multimedia.tagBounceOnArticle(contentLight.getUrl());
    }

    /**
     * Captures every constructor argument at creation, so ViewModelProvider can build the view
     * model later without further input.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ContentRepository contentRepository;
        public final ZoomRepository zoomRepository;
        public final ReadLaterHelper readLaterHelper;
        public final ContentBase content;
        public final List<ContentLight> contentList;
        public final UserRepository userRepository;
        public final UserCapabilitiesHelper userCapabilitiesHelper;
        public final SuggestionHelper suggestionHelper;
        public final UserPath path;

        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList, UserPath path) {
            contentRepository = application.getContentRepository();
            zoomRepository = application.getZoomRepository();
            readLaterHelper = application.getReadLaterHelper();
            this.content = content;
            this.contentList = contentList;
            userRepository = application.getUserRepository();
            userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            suggestionHelper = application.getSuggestionHelper();
            this.path = path;
        }

        /**
         * Ignores modelClass and always builds a VideoDetailFragmentViewModel, so the unchecked
         * cast matches only when that class or one of its supertypes is requested.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new VideoDetailFragmentViewModel(contentRepository, zoomRepository, content, contentList, readLaterHelper, userRepository, userCapabilitiesHelper, suggestionHelper, path);
        }
    }
}
