/*
 * Hosts the read later screen: a swipe-refreshable list of saved contents, a sign-in prompt shown
 * while no user is logged in, and an explanation banner the user can dismiss. Views are built in
 * onCreateView. onActivityCreated then obtains ReadLaterViewModel through its Factory, binds its
 * LiveData to those views for the view's lifetime and asks for a non-forced refresh. Row taps and
 * read later button taps arrive from ReadLaterAdapter and are forwarded to the fragment's Listener
 * together with the current list. onDestroyView drops listeners and view references, while the
 * view model survives.
 */
package com.e_i.presse.view.readlater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.UserActions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.contentlistitem.ContentListListener;

import java.util.List;

public class ReadLaterFragment extends SwipeRefreshFragmentBase<ReadLaterFragment.Listener>
implements CustomToolbar.Listener, ReadLaterAdapter.Listener, View.OnClickListener{
    /**
     * View fields are set in onCreateView and nulled in onDestroyView; viewModel is set in
     * onActivityCreated and is never cleared here.
     */
    public RecyclerView recyclerView;
    public CustomToolbar toolbar;
    public View connexionMessageView;
    public View explanationGroup;
    public CustomTextView connectionButton;
    public CustomTextView validateButton;
    public ReadLaterViewModel viewModel;
    public ReadLaterAdapter adapter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_read_later_list;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView != null) {
            // The adapter holds this fragment only weakly, as its Listener.
            adapter = new ReadLaterAdapter(this);

            recyclerView = rootView.findViewById(R.id.content_list_recyclerview);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            toolbar = rootView.findViewById(R.id.custom_toolbar);
            toolbar.setLabelText(getString(R.string.menu_label_alireplustard));
            toolbar.setListener(this);

            connexionMessageView = rootView.findViewById(R.id.read_later_connection_group);
            connectionButton = rootView.findViewById(R.id.connection_button);
            connectionButton.setOnClickListener(this);

            explanationGroup = rootView.findViewById(R.id.read_later_explanation_group);
            validateButton = rootView.findViewById(R.id.ok_button);
            validateButton.setOnClickListener(this);
        }

        // setUserPath runs even when no root view was created; the stored path is later passed
        // along with content clicks.
        setUserPath(UserPath.LIST);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ReadLaterViewModel.Factory factory = new ReadLaterViewModel.Factory(BaseApplication.getApplication());
        // A ViewModelProvider scoped to this fragment returns the same view model when the view is
        // recreated, so the cached list and refresh time persist.
        viewModel = new ViewModelProvider(this, factory).get(ReadLaterViewModel.class);

        if(getViewLifecycleOwner() != null) {
            // Observers are bound to the view lifecycle, so they stop with the view rather than
            // outliving it into the nulled fields.
            viewModel.getCurrentUser().observe(getViewLifecycleOwner(), new Observer<User>() {
                @Override
                public void onChanged(@Nullable User user) {
                    // The sign-in prompt shows only while there is no current user.
                    connexionMessageView.setVisibility(user != null ? View.GONE : View.VISIBLE);
                }
            });
            viewModel.getUserActions().observe(getViewLifecycleOwner(), new Observer<UserActions>() {
                @Override
                public void onChanged(@Nullable UserActions userActions) {
                    // A null UserActions leaves the banner's visibility as it was.
                    if(userActions != null) {
                        explanationGroup.setVisibility(userActions.hasUserDismissedReadLaterDescription() ? View.GONE : View.VISIBLE);
                    }
                }
            });
            viewModel.getReadLaterList().observe(getViewLifecycleOwner(), new Observer<List<ContentLight>>() {
                @Override
                public void onChanged(@Nullable List<ContentLight> contentLIghts) {
                    // submitList lets the adapter diff the new list against the previous one; null
                    // values are ignored.
                    if(contentLIghts != null) {
                        adapter.submitList(contentLIghts);
                    }
                }
            });
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new LoadingFragmentBase.InitialLoadStateObserver());

            // A non-forced refresh reloads only when the view model has no fresh load or its cache
            // has expired.
            viewModel.refresh(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.connection_button:
                if(listener != null) {
                    AnalyticsHelper.tagClickOnConnectionInReadLaterList();

                    listener.userHasClickedOnConnexionMessage();
                }
                break;
            case R.id.ok_button:
                if(viewModel != null) {
                    // The view model records the dismissal; the banner hides through the user
                    // actions observer once the stored actions report it.
                    viewModel.userHasDismissedExplanation();
                }
                break;
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        if(recyclerView != null) {
            // Tapping the toolbar scrolls the list back to the top.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {}

    @Override
    public void onDestroyView() {
        // Click listeners are cleared before the references are nulled, because the views are
        // released here while the fragment itself may live on.
        toolbar.setListener(null);
        connexionMessageView.setOnClickListener(null);
        explanationGroup.setOnClickListener(null);
        connectionButton.setOnClickListener(null);
        validateButton.setOnClickListener(null);

        adapter = null;
        toolbar = null;
        recyclerView = null;
        connexionMessageView = null;
        explanationGroup = null;
        connectionButton = null;
        validateButton = null;

        super.onDestroyView();
    }

    @Override
    public void handleAnalyticsTag() {
        if(getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh forces a reload that ignores the cache, though it is still skipped while a
        // load is running.
        viewModel.refresh(true);
    }

    @Override
    public void userHasClickedOnItem(int position) {
        // The whole current list goes to the listener with the tapped position and this screen's
        // user path.
        if(listener != null && viewModel != null && viewModel.getReadLaterList().getValue() != null) {
            listener.userHasClickedOnContent(viewModel.getReadLaterList().getValue(), position, getUserPath());
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position) {
        // The position comes from a cell and is checked against the current list, so a tap that
        // lands after the list has shrunk is ignored.
        if(viewModel != null && viewModel.getReadLaterList() != null && viewModel.getReadLaterList().getValue() != null && position >= 0 && position < viewModel.getReadLaterList().getValue().size()) {
            ContentLight content = viewModel.getReadLaterList().getValue().get(position);
            listener.userHasClickedOnReadLaterButton(content);
            // Tagging runs after the listener, so the storage check inside it sees whatever the
            // listener changed synchronously.
            viewModel.tagClickOnReadLaterButton(content);
        }
    }

    public interface Listener extends ContentListListener {
        void userHasClickedOnConnexionMessage();
    }
}
