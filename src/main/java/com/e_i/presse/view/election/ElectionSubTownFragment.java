/*
 * Screen that lists the sub-towns of one election town so the user can subscribe to one.
 * onCreateView wires the toolbar, RecyclerView and adapter. onActivityCreated builds the ViewModel
 * from electionTown, sets the toolbar title, and fills the list and description when the
 * configuration LiveData emits. Tapping a row hides the list, stores the subscription through the
 * ViewModel and asks the host listener to go back.
 */
package com.e_i.presse.view.election;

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
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

public class ElectionSubTownFragment extends FragmentBase implements ElectionSubTownAdapter.Listener, CustomToolbar.Listener {


    /**
     * The same fade-in and fade-out pair is used for enter, exit, pop-enter and pop-exit.
     */
    public static final  FragNavTransactionOptions transactionOptions
            =  new FragNavTransactionOptions.Builder().customAnimations(R.anim.fragment_fade_in_animation
            ,R.anim.fragment_fade_out_animation
            ,R.anim.fragment_fade_in_animation
            ,R.anim.fragment_fade_out_animation
    ).build();

    public CustomToolbar toolbar;
    public ElectionSubTownFragmentViewModel viewModel;
    public ElectionSubTownAdapter adapter;
    public RecyclerView recyclerView;
    public CustomTextView descriptionTextView;
    /**
     * Read by the factory in onActivityCreated, so it needs to be assigned before that; null gives
     * an empty list and a blank title.
     */
    public ElectionTown electionTown;
    public ElectionConfiguration electionConfiguration;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ElectionSubTownFragmentViewModel.Factory factory = new ElectionSubTownFragmentViewModel.Factory(BaseApplication.getApplication(), electionTown);
        // A ViewModelProvider scoped to this fragment reuses an existing ViewModel, so on
        // recreation the factory and its electionTown are not used again.
        viewModel = new ViewModelProvider(this, factory).get(ElectionSubTownFragmentViewModel.class);
        toolbar.setLabelText(viewModel.getElectionTown() != null ? viewModel.getElectionTown().getName() : (""));
        if(getViewLifecycleOwner() != null) {
            viewModel.getElectionConfigurationLiveData().observe(getViewLifecycleOwner(), new Observer<ElectionConfiguration>() {
                @Override
                public void onChanged(@Nullable ElectionConfiguration electionConfiguration) {
                    // Rows are shown once the configuration is known, so a subscription always
                    // gets its election key. The list is computed once in the ViewModel
                    // constructor, so subscriptions made later are not reflected here.
                    adapter.submitList(viewModel.getTownShipList());
                    // Without a configured description, the text view is hidden rather than left
                    // empty.
                    if(electionConfiguration != null && !StringUtils.isEmpty(electionConfiguration.getSubTownDescription())){
                        descriptionTextView.setText(electionConfiguration.getSubTownDescription());
                    } else {
                        descriptionTextView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // FragmentBase inflates getFragmentLayout; views are looked up only when a view was
        // returned.
        View view  = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null){
            toolbar = view.findViewById(R.id.custom_toolbar);
            recyclerView = view.findViewById(R.id.recyclerview);
            descriptionTextView = view.findViewById(R.id.description_textview);
            toolbar.setListener(this);
            // This fragment is the row listener, and the adapter keeps it only through a weak
            // reference.
            adapter = new ElectionSubTownAdapter(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public FragNavTransactionOptions getTransactionOptions() {
        return transactionOptions;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_subtown_search_layout;
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    @Override
    public void userHasClickedOnBackButton() {
        // Back navigation is passed to the inherited listener field, when one is set.
        if(listener != null) listener.userHasClickedOnBackButton();
    }

    @Override
    public void userHasClickedOnToolbar() {

    }

    @Override
    public void userHasClickedOnTownship(ElectionSubTownFragmentViewModel.SubTownItem subTownItem) {
        if(subTownItem != null){
            // The list is made invisible at once, so no second row can be tapped while the screen
            // closes.
            recyclerView.setVisibility(View.INVISIBLE);
            // The ViewModel skips the subscription when the configuration is missing, but the
            // screen still closes.
            viewModel.addAndSubscribeTown(subTownItem.electionSubTown);
            if(listener != null) listener.userHasClickedOnBackButton();
        }
    }
}
