/*
 * Exposes the data for a comment screen about one content item as LiveData: the content itself, a
 * paged list of its comments, the load state of the first and later pages, and the result of
 * sending a new comment. The constructor wires every source once. The current user stream drives
 * the content stream, and a paging factory keyed on the content drives the comment list and both
 * load-state streams. Load states and send results are wrapped in Event before they are posted.
 * Sources tied to paging are detached in onCleared, and each reload or send detaches its own
 * source once it has a final result.
 */
package com.e_i.presse.view.comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.editorial.CommentList;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.repository.CommentRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ContentRepository;

public class CommentFragmentViewModel extends ViewModel {
    /**
     * Used both as page size and as initial load hint, so the first request also asks for 10
     * comments instead of the paging library's default of three pages.
     */
    public static final int COMMENTS_PER_PAGE = 10;

    public final CommentRepository commentRepository;
    public final ContentRepository contentRepository;

    /**
     * Last value seen from the user repository; null until that stream emits.
     */
    public User currentUser;
    /**
     * Replaced by the reloaded content once updateContent gets a successful result with data, so
     * later sends use the newest copy.
     */
    public ContentBase content;
    public final MediatorLiveData<ResourceBase<ContentBase>> contentLiveData;
    /**
     * Stays null when the constructor receives null content, as do initialLoadState and
     * furtherLoadState; onCleared checks for this.
     */
    public LiveData<PagedList<CommentDataSource.Item>> pagedListLiveData;
    public final MediatorLiveData<PagedList<CommentDataSource.Item>> commentsLiveData;
    public LiveData<ResourceBase> initialLoadState;
    public final MediatorLiveData<Event<ResourceBase>> initialLoadStateLiveData;
    public LiveData<ResourceBase> furtherLoadState;
    public final MediatorLiveData<Event<ResourceBase>> furtherLoadStateLiveData;
    public final MediatorLiveData<Event<ResourceBase<String>>> commentSentState;

    public CommentFragmentViewModel(CommentRepository commentRepository, UserRepository userRepository,
                                     ContentRepository contentRepository, AppExecutors appExecutors, ContentBase content) {
        super();

        this.commentRepository = commentRepository;
        this.contentRepository = contentRepository;
        this.content = content;

        this.contentLiveData = new MediatorLiveData<>();
        this.commentsLiveData = new MediatorLiveData<>();
        this.initialLoadStateLiveData = new MediatorLiveData<>();
        this.furtherLoadStateLiveData = new MediatorLiveData<>();
        this.commentSentState = new MediatorLiveData<>();

        this.contentLiveData.addSource(userRepository.getCurrentUser(), new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // The user is stored before any content is posted, so observers of the content
                // stream can read getUser() already set.
                CommentFragmentViewModel.this.currentUser = user;

                // First user value publishes the initial content; later changes reload it for the current user
                if (CommentFragmentViewModel.this.contentLiveData.getValue() == null) {
                    CommentFragmentViewModel.this.contentLiveData.postValue(new ResourceSuccess<>(content));
                }
                else {
                    // Each later user change adds a fresh repository source, so the content can
                    // reflect data specific to the signed-in user.
                    updateContent();
                }
            }
        });

        // Without content there is no key for the data source, so paging and both load-state
        // streams are never set up and their getters never emit.
        if (content != null) {
            // The authentication flag is read once here, so the data source keeps the value it had
            // when the view model was built.
            PageKeyedDataSourceBase.Factory<CommentDataSource.Item, CommentList> factory =
                    new CommentDataSource.Factory(content.getKey(), SessionData.isUserAuthenticated(),
                            commentRepository, appExecutors);

            // Get the paged list
            PagedList.Config myPagingConfig = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(COMMENTS_PER_PAGE)
                    .setPageSize(COMMENTS_PER_PAGE)
                    .build();

            // Pages are fetched on the app's paging executor instead of the default background
            // executor.
            this.pagedListLiveData = (new LivePagedListBuilder<>(factory, myPagingConfig))
                    .setFetchExecutor(appExecutors.pagingThread())
                    .build();

            // Setup observables
            this.commentsLiveData.addSource(this.pagedListLiveData, new Observer<PagedList<CommentDataSource.Item>>() {
                @Override
                public void onChanged(@Nullable PagedList<CommentDataSource.Item> items) {
                    // Null lists are dropped, so observers of getComments only ever receive a real
                    // PagedList.
                    if (items != null) {
                        CommentFragmentViewModel.this.commentsLiveData.postValue(items);
                    }
                }
            });

            // Each time the factory creates a new data source, for example after invalidation,
            // switchMap moves to that source's initial-load state and drops the old one.
            this.initialLoadState =  Transformations.<PageKeyedDataSourceBase<CommentDataSource.Item, CommentList>,
                    ResourceBase>switchMap(factory.getDataSource(),
                    new Function<PageKeyedDataSourceBase<CommentDataSource.Item, CommentList>,
                            LiveData<ResourceBase>>() {
                        @Override
                        public LiveData<ResourceBase> apply(PageKeyedDataSourceBase<CommentDataSource.Item, CommentList> input) {
                            return input.getInitialLoadState();
                        }
                    });

            this.initialLoadStateLiveData.addSource(this.initialLoadState, new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    // Posted from any thread; a null state is still wrapped and forwarded.
                    CommentFragmentViewModel.this.initialLoadStateLiveData.postValue(new Event<>(resourceBase));
                }
            });

            // Same switch as for the initial state, but follows the state of the pages loaded
            // after the first.
            this.furtherLoadState =  Transformations.<PageKeyedDataSourceBase<CommentDataSource.Item, CommentList>,
                    ResourceBase>switchMap(factory.getDataSource(),
                    new Function<PageKeyedDataSourceBase<CommentDataSource.Item, CommentList>,
                            LiveData<ResourceBase>>() {
                        @Override
                        public LiveData<ResourceBase> apply(PageKeyedDataSourceBase<CommentDataSource.Item, CommentList> input) {
                            return input.getFurtherLoadState();
                        }
                    });

            this.furtherLoadStateLiveData.addSource(this.furtherLoadState, new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    CommentFragmentViewModel.this.furtherLoadStateLiveData.postValue(new Event<>(resourceBase));
                }
            });
        }
    }

    /**
     * Reloads the content by its relative URL and forwards every non-null result, loading ones
     * included, to the content stream.
     */
    private void updateContent() {
        // Get specific content data for this user
        if (this.content != null) {
            final LiveData<ResourceBase<ContentBase>> liveData = this.contentRepository.getContent(this.content.getRelativeUrl());
            this.contentLiveData.addSource(liveData, new Observer<ResourceBase<ContentBase>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ContentBase> resourceBase) {
                    if (resourceBase != null) {
                        if (resourceBase.isFinal()) {
                            // Detached on the first final result so that repeated reloads do not
                            // leave old sources attached.
                            CommentFragmentViewModel.this.contentLiveData.removeSource(liveData);

                            // A failed or empty final result is still posted, but the stored
                            // content keeps its previous value.
                            if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                                CommentFragmentViewModel.this.content = resourceBase.getData();
                            }
                        }

                        CommentFragmentViewModel.this.contentLiveData.postValue(resourceBase);
                    }
                }
            });
        }
    }

    public LiveData<Event<ResourceBase<String>>> getCommentSentState() {
        return this.commentSentState;
    }

    public LiveData<PagedList<CommentDataSource.Item>> getComments() {
        return this.commentsLiveData;
    }

    public LiveData<ResourceBase<ContentBase>> getContent() {
        return this.contentLiveData;
    }

    public LiveData<Event<ResourceBase>> getFurtherLoadStateLiveData() {
        return this.furtherLoadStateLiveData;
    }

    public LiveData<Event<ResourceBase>> getInitialLoadStateLiveData() {
        return this.initialLoadStateLiveData;
    }

    public User getUser() {
        return this.currentUser;
    }

    @Override
    public void onCleared() {
        // Only sources that were actually created are removed; with null content the paging fields
        // are still null.
        if (this.commentsLiveData != null && this.pagedListLiveData != null) {
            this.commentsLiveData.removeSource(this.pagedListLiveData);
        }

        if (this.initialLoadStateLiveData != null && this.initialLoadState != null) {
            this.initialLoadStateLiveData.removeSource(this.initialLoadState);
        }

        if (this.furtherLoadStateLiveData != null && this.furtherLoadState != null) {
            this.furtherLoadStateLiveData.removeSource(this.furtherLoadState);
        }

        super.onCleared();
    }

    /**
     * Sends the comment against the stored content's encoded key; each call adds its own source to
     * commentSentState, so two sends in a row are followed side by side.
     */
    public void sendComment(String title, String content, boolean anonymous) {
        LiveData<ResourceBase<String>> liveData = this.commentRepository.sendCommentForContent
            (this.content.getEncodedGsocKey(), title, content, anonymous);

        this.commentSentState.addSource(liveData, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> resourceBase) {
                if (resourceBase != null) {
                    // The source stays attached while results are loading and is removed at the
                    // first other state, which is still posted below.
                    if (!resourceBase.isLoading()) {
                        CommentFragmentViewModel.this.commentSentState.removeSource(liveData);
                    }

                    CommentFragmentViewModel.this.commentSentState.postValue(new Event<>(resourceBase));
                }
            }
        });
    }

    /**
     * Builds the view model from the application's shared repositories and executors plus the
     * content passed in.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final CommentRepository commentRepository;
        public final UserRepository userRepository;
        public final ContentRepository contentRepository;
        public final AppExecutors appExecutors;

        public final ContentBase content;

        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content) {
            this.commentRepository = application.getCommentRepository();
            this.userRepository = application.getUserRepository();
            this.contentRepository = application.getContentRepository();
            this.appExecutors = application.getAppExecutors();

            this.content = content;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is not checked; the cast is unchecked and holds only when a
            // CommentFragmentViewModel is requested.
            return (T) new CommentFragmentViewModel(this.commentRepository, this.userRepository,
                    this.contentRepository, this.appExecutors, this.content);
        }
    }
}
