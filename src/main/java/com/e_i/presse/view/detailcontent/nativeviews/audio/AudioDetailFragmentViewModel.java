/*
 * Supplies the view model for the audio detail screen by reusing the shared native view model and
 * filling three hooks: it adds no content-specific items, asks for the ad before the standfirst,
 * and sends nothing when a related content is opened. The constructor is private, so instances
 * come only from the nested Factory. The factory reads the repositories and helpers from the
 * application and takes the content, content list and user path from its caller.
 */
package com.e_i.presse.view.detailcontent.nativeviews.audio;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.util.List;

public class AudioDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {
	private AudioDetailFragmentViewModel(@NonNull ContentRepository contentRepository,
										 @NonNull ZoomRepository zoomRepository,
										 @NonNull ContentBase content,
										 List<ContentLight> contentList,
										 @NonNull ReadLaterHelper readLaterHelper,
										 @NonNull UserRepository userRepository,
										 @NonNull UserCapabilitiesHelper userCapabilitiesHelper,
										 @NonNull SuggestionHelper suggestionHelper,
										 @NonNull UserPath path) {
		super(contentRepository, zoomRepository, content,contentList, readLaterHelper, userRepository, userCapabilitiesHelper, suggestionHelper,path);
	}

	@Override
	public void addSpecificityOfContent(List<NativeItem> items) {
		// nop
	}

	@Override
	public boolean shouldAdBeDisplayedBeforeStandFirst() {
		return true;
	}

	@Override
	public void tagRelatedContentOpening(ContentLight light) {

	}

	/**
	 * Factory handed to ViewModelProvider; all fields are fixed in the constructor and reused by
	 * every create call.
	 */
	public static class Factory extends ViewModelProvider.NewInstanceFactory {

		public final ContentRepository contentRepository;
		public final ZoomRepository zoomRepository;
		public final ContentBase content;
		public final List<ContentLight> contentList;
		public final ReadLaterHelper readLaterHelper;
		public final UserRepository userRepository;
		public final UserCapabilitiesHelper userCapabilitiesHelper;
		public final SuggestionHelper suggestionHelper;
		public final UserPath path;

		public Factory(@NonNull BaseApplication application,
					   @NonNull ContentBase content,
					   List<ContentLight> contentList,
					   UserPath path) {
			// The repositories and helpers are read from the application once, when the factory is
			// built, not when create runs.
			this.contentRepository = application.getContentRepository();
			this.zoomRepository = application.getZoomRepository();
			this.readLaterHelper = application.getReadLaterHelper();
			this.content = content;
			this.contentList= contentList;
			this.userRepository = application.getUserRepository();
			this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
			this.suggestionHelper = application.getSuggestionHelper();
			this.path = path;
		}

		@Override
		public @NonNull <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
			// The unchecked cast ignores modelClass: an AudioDetailFragmentViewModel is returned
			// whatever class is asked for, so this is only correct when called for that class, as
			// createViewModel does.
			return (T) new AudioDetailFragmentViewModel(contentRepository, zoomRepository, content, contentList,readLaterHelper, userRepository, userCapabilitiesHelper, suggestionHelper,path);
		}
	}
}
