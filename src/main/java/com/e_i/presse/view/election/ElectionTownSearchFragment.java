/*
 * Search screen where the user types a town name or postal code, sees matching towns and picks one
 * to follow. onCreateView wires the views and a text watcher that forwards long enough input to
 * the view model. onActivityCreated then builds the view model and observes its result LiveData,
 * which either fills the adapter or shows a loading, empty or connection error message in
 * loadingTextView. Picking a town with exactly one sub town subscribes it through the view model
 * and goes back; any other town is handed to the host listener.
 */
package com.e_i.presse.view.election;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.businessmodel.ElectionTownList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

public class ElectionTownSearchFragment extends FragmentBase<ElectionTownSearchFragment.Listener> implements ElectionTownSearchAdapter.Listener, View.OnClickListener {

    // Listener definition.
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnTownWithMultipleTownShip(ElectionTown town);
    }

    // Animation.
    public static final FragNavTransactionOptions transactionOptions = new FragNavTransactionOptions.Builder()
            .customAnimations(
                    R.anim.fragment_fade_in_animation,
                    R.anim.fragment_fade_out_animation,
                    R.anim.fragment_fade_in_animation,
                    R.anim.fragment_fade_out_animation
            ).build();

    // View model.
    public ElectionTownSearchFragmentViewModel viewModel;

    // Attributes.
    public EditText searchEditText;
    public RecyclerView citySearchRecyclerView;
    public ElectionTownSearchAdapter adapter;
    public CustomTextView loadingTextView;
    /**
     * Passed to the view model factory as its initial saved text; it only matters when the view
     * model is first created, because ViewModelProvider returns the stored instance afterwards.
     */
    public String townName;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_settings_election_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public FragNavTransactionOptions getTransactionOptions() {
        return transactionOptions;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize view model.
        ElectionTownSearchFragmentViewModel.Factory viewModelFactory = new ElectionTownSearchFragmentViewModel.Factory(BaseApplication.getApplication(), townName);
        // Scoped to this fragment, so the same view model survives view recreation and keeps its
        // configuration, results and saved text.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ElectionTownSearchFragmentViewModel.class);

        // Get save data.
        if (!StringUtils.isEmpty(viewModel.getTownName())) {
            // Setting the text fires the watcher added in onCreateView, and viewModel is already
            // assigned at this point, so the saved text is searched again.
            searchEditText.setText(viewModel.getTownName());
        }

        if (getViewLifecycleOwner() != null) {
            // Observing with the view's lifecycle owner removes this observer when the view is
            // destroyed, not when the fragment is.
            viewModel.getSearchedCityList().observe(getViewLifecycleOwner(), new Observer<ResourceBase<ElectionTownList>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ElectionTownList> resourceBase) {
                    if (resourceBase != null) {
                        // Results that arrive while the field is empty are ignored, so clearing
                        // the search does not bring back a list or a message.
                        if(!StringUtils.isEmpty(searchEditText.getText().toString())){
                            if(resourceBase.isFinal()) {
                                ElectionTownList cities = resourceBase.getData();

                                // Only a final, successful result with at least one town replaces
                                // the list; the towns are first mapped to SearchedTown rows
                                // carrying the typed prefix and the bold remainder.
                                if (resourceBase.isSuccess() && cities != null && !cities.getTowns().isEmpty()) {
                                    // Note: We change elements from ElectionTown to object view.
                                    adapter.submitList(viewModel.changeTownListInObjectView(cities));
                                    loadingTextView.setVisibility(View.INVISIBLE);
                                } else {
                                    // Any other final result shows the no-result text when there
                                    // is no data or the town list is empty, or the connection
                                    // error text on a network error. Other failures keep the
                                    // current text but make it visible, and the previously
                                    // submitted list stays in the adapter.
                                    if (resourceBase.isNoData() || (cities != null && cities.getTowns().isEmpty())) {
                                        loadingTextView.setText(getString(R.string.search_label_noresult));
                                    } else if (resourceBase.isNetworkError()) {
                                        loadingTextView.setText(getString(R.string.commun_error_connexion));
                                    }
                                    loadingTextView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A result that is not final yet is shown as loading.
                                loadingTextView.setText(getString(R.string.common_label_loading));
                                loadingTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v.getId() == R.id.back_button && listener != null) {
                ViewUtils.hideKeyboard(getContext(), searchEditText);
                listener.userHasClickedOnBackButton();
            } else if (v.getId() == R.id.close_imageview) {
                // Clearing the text fires the watcher, which restores the hint and hides this
                // close button.
                searchEditText.setText("");
                searchEditText.getText().clear();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Get content view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns no view, nothing is wired and every view field stays unset.
        if (view != null) {
            // Handle clicks.
            ImageView backImageView = view.findViewById(R.id.back_button);
            backImageView.setOnClickListener(this);
            ImageViewCompat.setImageTintList(backImageView, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.main_color)));

            final ImageView closeButton = view.findViewById(R.id.close_imageview);
            closeButton.setOnClickListener(this);
            ImageViewCompat.setImageTintList(closeButton, ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.main_color)));

            // Handle search.
            searchEditText = view.findViewById(R.id.city_edittext);
            citySearchRecyclerView = view.findViewById(R.id.city_search_recyclerview);
            loadingTextView = view.findViewById(R.id.loading_textview);

            // Set hint text.
            loadingTextView.setText(getString(R.string.setting_label_electionadditionalhint));
            loadingTextView.setVisibility(View.VISIBLE);

            searchEditText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit ends here. Non-empty text shows the close button and searches
                    // once it is long enough. Empty text restores the hint and hides the close
                    // button. In both cases the text is saved in the view model.
                    if (!StringUtils.isEmpty(s.toString()) && viewModel != null) {
                        closeButton.setVisibility(View.VISIBLE);
                        // Postal codes need 5 digits, names need 2 characters before searching.
                        boolean b = TextUtils.isDigitsOnly(s.toString());
                        // && binds tighter than ||, so digits need 5 characters and anything else
                        // needs 2: "750" keeps the hint, "75001" searches, "pa" searches, and "p"
                        // does not.
                        if (b && s.length() >= 5 || !b && s.length() >= 2) {
                            viewModel.searchCity(s.toString());
                        } else {
                            // Set hint text.
                            loadingTextView.setText(getString(R.string.setting_label_electionadditionalhint));
                            loadingTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        loadingTextView.setText(getString(R.string.setting_label_electionadditionalhint));
                        loadingTextView.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.INVISIBLE);
                    }
                    viewModel.setTownName(s.toString());
                }
            });

            searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ViewUtils.showKeyboard(getContext());
                    } else {
                        ViewUtils.hideKeyboard(getActivity(), v);
                    }
                }
            });

            // Focus is requested after the focus listener is attached, so gaining focus goes
            // through that listener and shows the keyboard.
            searchEditText.requestFocus();

            // The fragment is the adapter's listener, held weakly by the adapter, and receives
            // taps on selectable rows in userHasClickedOnCity.
            adapter = new ElectionTownSearchAdapter(this);
            citySearchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            citySearchRecyclerView.setAdapter(adapter);

            citySearchRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch to the RecyclerView, so scrolling still
                    // works while any drag also hides the keyboard.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        ViewUtils.hideKeyboard(v.getContext(), v);
                    }

                    return false;
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        searchEditText.addTextChangedListener(null);
        searchEditText.setOnFocusChangeListener(null);
        viewModel.setTownName(null);
        // View references are dropped because the fragment outlives its view; the view model field
        // is kept since the view model outlives the view too.
        searchEditText = null;
        adapter = null;
        loadingTextView = null;
        citySearchRecyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnCity(ElectionTown town) {
        if (town != null && viewModel != null) {
            // A town with no sub town list, or with zero or several sub towns, goes to the host so
            // a township can be chosen. Exactly one sub town is subscribed directly, and
            // addAndSubscribeTown relies on this because it takes the first entry.
            if (town.getSubTown() == null || town.getSubTown().size() != 1) {
                listener.userHasClickedOnTownWithMultipleTownShip(town);
            }else {
                // The list is hidden, the town is subscribed, the keyboard and search text are
                // cleared, and the host is then asked to go back as if the back button had been
                // tapped.
                citySearchRecyclerView.setVisibility(View.INVISIBLE);
                viewModel.addAndSubscribeTown(town);
                ViewUtils.hideKeyboard(getContext(), searchEditText);
                if (!StringUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.getText().clear();
                }
                if (listener != null) {
                    listener.userHasClickedOnBackButton();
                }
            }
        }
    }

}
