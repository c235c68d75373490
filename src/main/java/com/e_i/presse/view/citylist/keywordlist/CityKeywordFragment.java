/*
 * Lists the keywords of one City, set on the city field before onActivityCreated, and reports the
 * tapped Keyword to its listener. onCreateView builds the adapter, recycler view and toolbar;
 * onActivityCreated then creates the view model from the city and observes its keyword list, which
 * is submitted to the adapter or, when empty, triggers the back action. A tap arrives as an
 * adapter position and is resolved against the view model's current list. onDestroyView drops the
 * view references, and the callbacks check them for null.
 */
package com.e_i.presse.view.citylist.keywordlist;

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

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

import java.util.List;

/**
 * A fragment representing a list of Items.
 */

public class CityKeywordFragment extends FragmentBase<CityKeywordFragment.Listener> implements CityKeywordAdapterListener,
        CustomToolbar.Listener {
    /// City whose keywords are listed.
    public City city;

    /// ViewModel
    public CityKeywordViewModel viewModel;

    /// Adapter for the keyword list.
    public CityKeywordAdapter adapter;

    /// Custom toolbar.
    public CustomToolbar customToolbar;

    /// Recycler view containing keyword list.
    public RecyclerView recyclerView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Create view model
        CityKeywordViewModel.Factory factory = new CityKeywordViewModel.Factory(this.city);
        // Scoped to this fragment, so a recreated fragment gets the existing view model back and
        // the factory's city is only used the first time.
        this.viewModel = new ViewModelProvider(this, factory).get(CityKeywordViewModel.class);

        // Add observer for list change.
        if (this.getViewLifecycleOwner() != null) {
            this.viewModel.getKeywordList().observe(this.getViewLifecycleOwner(), new Observer<List<KeywordWithSection>>() {
                @Override
                public void onChanged(@Nullable List<KeywordWithSection> keywords) {
                    if (keywords != null && keywords.size() > 0) {
                        // The view model keeps one list object, so positions reported by the
                        // adapter index the same list that userHasClickOnElement reads.
                        adapter.submitList(keywords);
                    } else {
                        // If there is no keyword in list, go back as nothing can be display here.
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }
        // Uses the view model's city rather than this.city, so the title matches the list after
        // the fragment is recreated.
        customToolbar.setLabelText(this.viewModel.getCity().name);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Passing this makes the fragment receive row taps; the adapter holds it only weakly.
            this.adapter = new CityKeywordAdapter(this);
            this.recyclerView = view.findViewById(R.id.keyword_list);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            // Get the toolbar.
            this.customToolbar = view.findViewById(R.id.keyword_list_toolbar);
            this.customToolbar.setListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulled together with the view; the toolbar callback checks recyclerView before
        // scrolling.
        this.adapter = null;
        this.customToolbar = null;
        this.recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnRightButton() {
        // Nothing to do in this screen.
    }

    @Override
    public void userHasClickOnElement(int position) {
        if (this.listener != null) {
            List<KeywordWithSection> keywordList = null;

            // Get the keyword.
            if (this.viewModel != null) {
                keywordList = this.viewModel.getKeywordList().getValue();
            }
            // Guards against a stale or out-of-range position, for example when the adapter
            // reports NO_POSITION (-1).
            if (keywordList != null && keywordList.size() > 0 && position >= 0 && position < keywordList.size()) {
                KeywordWithSection keyword = keywordList.get(position);

                // Only the Keyword model is forwarded; the section-display flag stays in this
                // screen.
                this.listener.userHasClickedOnKeyword(keyword.getKeyword());
            }
        }
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (this.listener != null)
            this.listener.userHasClickedOnBackButton();
    }

    @Override
    public void userHasClickedOnToolbar() {
        // Scroll to top.
        if (this.recyclerView != null) {
            this.recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public int getFragmentLayout() {
        // This layout must contain keyword_list and keyword_list_toolbar, which onCreateView looks
        // up.
        return R.layout.fragment_city_keyword_layout;
    }

    // region public interface Listener
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnKeyword(@NonNull Keyword keyword);
    }
    // endregion
}
