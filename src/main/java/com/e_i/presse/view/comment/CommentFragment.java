/*
 * Shows the paged comments of one content, set on the content field before onActivityCreated, with
 * a header row where a comment can be written. onCreateView wires the toolbar and a CommentAdapter
 * to the recycler view; onActivityCreated creates the view model and observes its content, comment
 * pages, initial and further load states and comment-sent state. Content and send states drive the
 * loading views through handleLoading, and content changes also refresh the header flags through
 * handleUpdate. Header actions come back through CommentAdapter.Listener: a send goes to the view
 * model, a connection request goes up to the fragment listener.
 */
package com.e_i.presse.view.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.MessageDialog;

/**
 * Fragment to display comments for a given content.
 */
public class CommentFragment extends LoadingFragmentBase<CommentFragment.Listener>
                                implements CustomToolbar.Listener,
                                            CommentAdapter.Listener {
    /// Content whose comments are displayed.
    public ContentBase content;

    // region public CustomToolbar toolbar
    public CustomToolbar toolbar;
    // endregion

    // region public RecyclerView recyclerViewComment
    public RecyclerView recyclerViewComment;
    // endregion

    // region public CommentAdapter adapter
    public CommentAdapter adapter;
    // endregion

    // region public CommentFragmentViewModel viewModel
    public CommentFragmentViewModel viewModel;
    // endregion

    // region private methods
    private void handleUpdate() {
        // Reads the current value instead of an observer argument, so it yields null before the
        // view model exists or before any content value is set.
        ResourceBase<ContentBase> resourceContent = this.viewModel != null ? this.viewModel.getContent().getValue() : null;

        // Only a successful resource with data changes the header; loading or failed states leave
        // the adapter flags as they were, and a destroyed view (null adapter) is skipped.
        if (resourceContent != null && resourceContent.isSuccess() && resourceContent.getData() != null && this.adapter != null) {
            boolean areCommentsAllowed = resourceContent.getData().areCommentsAllowed();

            if (areCommentsAllowed) {
                // Each setter asks the adapter to redraw the header once its position is known, so
                // calling both here can rebind the header twice.
                this.adapter.setAreCommentsAllowed(true);
                // The user counts as connected whenever the view model returns a non-null user.
                this.adapter.setUserConnected(this.viewModel.getUser() != null);
            } else {
                // When comments are closed the connection flag is left untouched, keeping whatever
                // value it last had.
                this.adapter.setAreCommentsAllowed(false);
            }
        }
    }
    // endregion

    // region FragmentBase methods
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Create the view model.
        CommentFragmentViewModel.Factory factory = new CommentFragmentViewModel.Factory(BaseApplication.getApplication(), this.content);
        // Scoped to this fragment, so after recreation the existing view model is returned and the
        // factory's content is only used on first creation.
        this.viewModel = new ViewModelProvider(this, factory).get(CommentFragmentViewModel.class);

        if (this.getViewLifecycleOwner() != null) {
            // Add an observer on the content.
            this.viewModel.getContent().observe(this.getViewLifecycleOwner(), new Observer<ResourceBase<ContentBase>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ContentBase> content) {
                    // A success without data means there is nothing to comment on; the back action
                    // is requested, yet the loading views and header are still updated below.
                    if (content != null && content.isSuccess() && content.getData() == null) {
                        // No content to comment on: go back.
                        listener.userHasClickedOnBackButton();
                    }
                    handleLoading(content, true, false, false);
                    handleUpdate();
                }
            });

            // Add an observer for the comments.
            this.viewModel.getComments().observe(this.getViewLifecycleOwner(), new Observer<PagedList<CommentDataSource.Item>>() {
                @Override
                public void onChanged(@Nullable PagedList<CommentDataSource.Item> list) {
                    if (list != null) {
                        // The paged adapter diffs the new page list against the current one with
                        // CommentUtils.DIFF_PAGEDLIST_CALLBACK.
                        adapter.submitList(list);
                    }
                }
            });

            // Add an observer for the initial load state.
            this.viewModel.getInitialLoadStateLiveData().observe(this.getViewLifecycleOwner(), new Observer<Event<ResourceBase>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase> loadStatus) {
                    if (loadStatus != null) {
                        // The last flag is true only here, for the first load of comments; the
                        // content and send observers pass false.
                        handleLoading(loadStatus.getContentIfNotHandled(), true, false, true);
                    }
                }
            });

            // Add an observer for further load state.
            this.viewModel.getFurtherLoadStateLiveData().observe(this.getViewLifecycleOwner(), new Observer<Event<ResourceBase>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase> loadStateToBeHandled) {
                    if (loadStateToBeHandled != null) {
                        ResourceBase loadState = loadStateToBeHandled.getContentIfNotHandled();
                        if (loadState != null) {
                            loadState.isNetworkError();
                        }
                    }
                }
            });

            // Add an observer for comment sending
            this.viewModel.getCommentSentState().observe(this.getViewLifecycleOwner(), new Observer<Event<ResourceBase<String>>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase<String>> resourceBaseEvent) {
                    if (resourceBaseEvent != null) {
                        // Retrieve the comment state.
                        ResourceBase<String> resourceBase = resourceBaseEvent.getContentIfNotHandled();

                        // Handle loading here.
                        handleLoading(resourceBase, true, false, false);

                        // Indeed something has either succeeded or failed, display comment result to user.
                        if (resourceBase != null && !resourceBase.isLoading()) {
                            // Reached only for a finished send, success or failure, so a dialog is
                            // shown for finished sends only; loading states only reach
                            // handleLoading above.
                            String message;

                            if (resourceBase.isSuccess()) {
                                message = getString(R.string.content_message_postcomment_ok);
                                // The adapter passes this flag to the header bind and resets it
                                // right after, so the typed text is cleared once; if the header
                                // position is still unknown, the next header bind applies it.
                                adapter.setShouldTextBeCleared(true);
                            } else {
                                message = getString(R.string.content_message_postcomment_ko);
                            }
                            // Shown through the child fragment manager so the dialog belongs to
                            // this fragment.
                            MessageDialog.newInstance(
                                R.string.common_msg_info,
                                message,
                                R.string.common_action_ok,
                                null).show(getChildFragmentManager(), "messageDialog");
                        }
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Assign the listener to the toolbar.
            this.toolbar = view.findViewById(R.id.toolbar);
            this.toolbar.setListener(this);
            this.toolbar.setLabelText(R.string.content_tab_comment);

            // Create the adapter.
            this.adapter = new CommentAdapter(this);

            // Assign the adapter to the recycler view.
            this.recyclerViewComment = view.findViewById(R.id.comments_recyclerview);

            this.recyclerViewComment.setLayoutManager(new LinearLayoutManager(getContext()));
            this.recyclerViewComment.setAdapter(this.adapter);
            // With no item animator, the header refreshes triggered by notifyItemChanged are
            // applied without change animations.
            this.recyclerViewComment.setItemAnimator(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detached while the toolbar is still non-null; after this point the callbacks below check
        // these fields for null.
        this.toolbar.setListener(null);
        this.toolbar = null;
        this.adapter = null;
        this.recyclerViewComment = null;
        super.onDestroyView();
    }

    @Override
    public void handleAnalyticsTag() {
        // Nothing to tag here.
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_comment_layout;
    }

    @Override
    public int getLoadingView() {
        // View ids within fragment_comment_layout returned to LoadingFragmentBase.
        return R.id.loading_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }
    // endregion

    // region CustomToolbar.Listener
    @Override
    public void userHasClickedOnBackButton() {
        if (this.listener != null)
            this.listener.userHasClickedOnBackButton();
    }

    @Override
    public void userHasClickedOnRightButton() {
        // Nothing to be done here.
    }

    @Override
    public void userHasClickedOnToolbar() {
        // Scroll to top.
        if (this.recyclerViewComment != null) {
            this.recyclerViewComment.smoothScrollToPosition(0);
        }
    }
    // endregion

    // region CommentAdapter.Listener
    @Override
    public void userHasClickedOnCommentButton(String title, String message) {
        // The first argument is the header's userEmail value; authentication is read at send time,
        // and the result comes back through getCommentSentState.
        if (this.viewModel != null)
            this.viewModel.sendComment(title, message, this.isUserAuthenticated());
    }

    @Override
    public void userHasClickedOnConnectionButton() {
        // Report analytics.
        AnalyticsHelper.tagClickOnConnectionInComments();

        // Analytics is tagged before the navigation request is passed up.
        this.listener.userHasClickedOnConnectionButton();
    }
    // endregion

    // region public interface Listener
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        /**
         * Receives connection requests coming from the comment header row through the adapter.
         */
        void userHasClickedOnConnectionButton();
    }
    // endregion
}
