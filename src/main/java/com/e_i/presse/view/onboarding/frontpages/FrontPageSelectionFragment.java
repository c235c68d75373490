/*
 * Lets the user pick one front page layout from a two-column grid, either by searching for a city
 * or from the device location, and then confirm the choice. onCreateView binds the views and both
 * adapters and registers the fragment as click, focus and text listener. onActivityCreated then
 * builds the view model and observes its city results, layout list and selected layout, plus the
 * shared location helper's last location and state. Picking a city or receiving a location marks
 * the nearest layout within 50 km in the grid. The finish button stays disabled until the grid
 * adapter reports a selection; on click it stores that layout in the view model and notifies the
 * host. onActivityCreated relies on the views set in onCreateView, and onDestroyView nulls them
 * again.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.location.LocationHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.ItemDecoration;
import com.ei.EIApplication;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class FrontPageSelectionFragment extends com.e_i.presse.view.FragmentBase<FrontPageSelectionFragment.Listener> implements
        View.OnClickListener, FrontPageSelectionAdapterListener, FrontPageCitySearchAdapterListener,
        TextWatcher, View.OnFocusChangeListener {
    public FrontPageSelectionAdapter frontPageSelectionAdapter;
    public FrontPageSelectionViewModel viewModel;
    public FrontPageCitySearchAdapter frontPageCitySearchAdapter;
    public ImageView backButton;

    public EditText searchBar;

    public CustomTextView ignoreStepText;
    public Button editTextButton;

    public RecyclerView searchRecyclerView;

    public CustomTextView finishButton;
    public ProgressBar locationLoading;
    public TextView helpTextView;
    public CustomTextView loadingTextView;

    public View selectionView;

    /**
     * Starts false so that text changes made before the search bar first gains focus do not start
     * a city search. It is set true on focus or when the close button empties the field, and
     * nothing here resets it, so later setText calls also search.
     */
    public boolean shouldSearchBeMade = false;
    /**
     * Read once, when onActivityCreated passes it to the view model factory, so it must be set
     * before then. When false (onboarding), the ignore step and help text are shown, the back
     * button is hidden and the last known position is requested at start.
     */
    public boolean isInSettingsMode = true;

    /**
     * Host callback. userHasClickedOnFinish is sent only after the view model has been given a
     * layout, from either the finish button or the ignore step text.
     */
    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnFinish();
    }

    /**
     * Marks the layout whose coordinates are strictly nearest to the given location, but only if
     * it is under 50 km away; otherwise it passes -1 to the adapter. For example, layouts at 12 km
     * and 30 km: the first lowers the limit to 12, the second is not below 12, so the 12 km
     * layout's index is selected.
     */
    private void selectNearestFrontPage(Location location){
        // The adapter is nulled in onDestroyView, so nothing is selected once the view is gone.
        if(getView() != null) {
            if (viewModel != null && viewModel.getFrontPageLayoutListValue() != null) {
                int proximateLayoutPosition = -1;
                // Only front pages closer than 50 km can be selected
                float minimalDistance = 50F;
                for(FrontPageLayout frontPage : viewModel.getFrontPageLayoutListValue()){
                    Location frontPageLocation = new Location("frontPageLocation");
                    frontPageLocation.setLatitude(frontPage.getLatitude());
                    frontPageLocation.setLongitude(frontPage.getLongitude());
                    // distanceTo returns metres, so dividing by 1000 compares in kilometres:
                    // 12,500 m becomes 12.5.
                    float distanceToUserLocation = location.distanceTo(frontPageLocation) / 1000;
                    // Strict comparison, so on a tie the earlier layout in the list is kept.
                    if(distanceToUserLocation < minimalDistance) {
                        // indexOf returns the first equal element, so with duplicate layouts the
                        // first copy's position is selected.
                        proximateLayoutPosition = viewModel.getFrontPageLayoutListValue().indexOf(frontPage);
                        minimalDistance = distanceToUserLocation;
                    }
                }
                frontPageSelectionAdapter.setSelectedItem(proximateLayoutPosition);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory hands the application and the current mode to the view model.
        FrontPageSelectionViewModel.Factory factory = new FrontPageSelectionViewModel.Factory(
                BaseApplication.getApplication(),  isInSettingsMode);


        // Scoped to this fragment, so the same view model, with its search and selection, is
        // returned when the view is recreated.
        viewModel = new ViewModelProvider(this, factory).get(FrontPageSelectionViewModel.class);
        ignoreStepText.setVisibility(viewModel.isInSettingsMode() ? View.GONE : View.VISIBLE);
        backButton.setVisibility(viewModel.isInSettingsMode() ? View.VISIBLE : View.GONE);
        helpTextView.setVisibility(viewModel.isInSettingsMode() ? View.INVISIBLE : View.VISIBLE);
        // Every observer below is bound to the view lifecycle, so it is removed when the view is
        // destroyed and never touches the nulled view fields.
        if(getViewLifecycleOwner() != null) {
            // City search results are shown only while the search bar has focus. An empty or null
            // result makes the list INVISIBLE, which keeps its space in the layout.
            viewModel.getCities().observe(getViewLifecycleOwner(), new Observer<PagedList<City>>() {
                @Override
                public void onChanged(@Nullable PagedList<City> cities) {
                    if (getView() != null) {
                        if (cities != null && !cities.isEmpty()) {
                            frontPageCitySearchAdapter.submitList(cities);
                            if (searchBar.isFocused()) {
                                loadingTextView.setVisibility(View.GONE);
                                searchRecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (searchBar.isFocused()) {
                                searchRecyclerView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
            // Once the layouts arrive, a layout already held by the view model is restored.
            // Otherwise a location received earlier is applied, because the location observer
            // skips locations that arrive before the list.
            viewModel.getFrontPageLayoutList().observe(getViewLifecycleOwner(), new Observer<List<FrontPageLayout>>() {
                @Override
                public void onChanged(@Nullable List<FrontPageLayout> frontPageLayouts) {
                    if (frontPageLayouts != null) {
                        if (getView() != null) {
                            frontPageSelectionAdapter.submitList(frontPageLayouts);
                            // The ignore step can only finish with a default layout (see onClick),
                            // so it is hidden when there is none.
                            if (viewModel.getDefaultFrontPageLayout() == null) {
                                ignoreStepText.setVisibility(View.GONE);
                            }
                            FrontPageLayout selectedFrontPageLayout = viewModel.getSelectedFrontPage().getValue();
                            if (selectedFrontPageLayout != null) {
                                // indexOf yields -1 when the selected layout is not in the new
                                // list.
                                frontPageSelectionAdapter.setSelectedItem(frontPageLayouts.indexOf(selectedFrontPageLayout));
                            } else {
                                Location lastLocation = BaseApplication.getApplication().getLocationHelper().getLastLocation().getValue();
                                if (lastLocation != null) {
                                    setLocation(lastLocation);
                                }
                            }
                        }
                    }
                }
            });

            // Maps a layout set in the view model to its grid position. This works only once the
            // list is loaded; before that, the list observer restores the selection.
            viewModel.getSelectedFrontPage().observe(getViewLifecycleOwner(), new Observer<FrontPageLayout>() {
                @Override
                public void onChanged(@Nullable FrontPageLayout frontPageLayout) {
                    if (frontPageLayout != null) {
                        if (viewModel.getFrontPageLayoutList().getValue() != null) {
                            frontPageSelectionAdapter.setSelectedItem(viewModel.getFrontPageLayoutList().getValue().indexOf(frontPageLayout));
                        }
                    }
                }
            });
            BaseApplication.getApplication().getLocationHelper().getLastLocation().observe(getViewLifecycleOwner(), new Observer<Location>() {
                @Override
                public void onChanged(@Nullable Location location) {
                    if (location != null) {
                        if (getView() != null) {
                            // A location that arrives before the front page list is applied by the
                            // list observer once the list arrives.
                            if (viewModel.getFrontPageLayoutListValue() != null) {
                                setLocation(location);
                            }
                        }
                    }
                }
            });

            // Drives the pin button and spinner from the location helper's state. Only a non-null
            // state from getContentIfNotHandled is acted on, and states other than the three below
            // change nothing.
            BaseApplication.getApplication().getLocationHelper().getLocationState().observe(getViewLifecycleOwner(), new Observer<Event<LocationHelper.State>>() {
                @Override
                public void onChanged(@Nullable Event<LocationHelper.State> stateEvent) {
                    if (stateEvent != null) {
                        if (getView() != null) {
                            LocationHelper.State state = stateEvent.getContentIfNotHandled();
                            if (state != null) {
                                switch (state) {
                                    case RUNNING:
                                        // The pin button is hidden while the spinner runs.
                                        // setLocation and a city pick hide the spinner again.
                                        editTextButton.setVisibility(View.INVISIBLE);
                                        locationLoading.setVisibility(View.VISIBLE);
                                        break;
                                    case PERMISSION_RATIONALE:
                                        if (getView() != null) {
                                            // The pin button is shown again so that the user can
                                            // retry. The snackbar's OK asks for the location
                                            // permission once more.
                                            editTextButton.setVisibility(View.VISIBLE);
                                            Snackbar.make(getView(), getString(R.string.onboardingune_message_localisation_incentive),
                                                    Snackbar.LENGTH_LONG).setAction(getString(R.string.common_action_ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    BaseApplication.getApplication().getLocationHelper().requestPermissions(getActivity());
                                                }
                                            }).show();
                                        }
                                        break;
                                    case LOCATION_DEACTIVATED:
                                        // The snackbar's OK opens the system location settings;
                                        // the pin button stays available for a retry.
                                        editTextButton.setVisibility(View.VISIBLE);
                                        if (getView() != null) {
                                            Snackbar.make(getView(), getString(R.string.onboardingune_message_localisation_disabled),
                                                    Snackbar.LENGTH_LONG).setAction(getString(R.string.common_action_ok), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    BaseApplication.getApplication().getLocationHelper().launchIntentForLocationSettings(getActivity());
                                                }
                                            }).show();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            });

            // Only onboarding looks up the position by itself; in settings mode the user must tap
            // the pin button.
            if(!isInSettingsMode) {
                BaseApplication.getApplication().getLocationHelper().requestLastKnownPosition(getActivity());
            }

        }
        // Tagged on every call, in either mode.
        AnalyticsHelper.tagFrontPageLayoutSettingsScreen();
    }

    @Override
    public void onClick(final View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.back_button:
                    if (listener != null) {
                        listener.userHasClickedOnBackButton();
                    }
                    break;
                // Finishes with the default layout; nothing happens when there is none.
                case R.id.ignore_step_text:
                    if (viewModel != null) {
                        FrontPageLayout defaultFrontPageLayout = viewModel.getDefaultFrontPageLayout();
                        if (defaultFrontPageLayout != null) {
                            viewModel.setSelectedFrontPageLayout(defaultFrontPageLayout);
                            if (listener != null) {
                                listener.userHasClickedOnFinish();
                            }
                        }
                    }
                    return;
                // One button with two roles: a close icon empties a filled search bar, and a pin
                // icon on an empty one requests the device location.
                case R.id.edit_text_button:
                    if (searchBar != null && searchBar.getText() != null && !StringUtils.isEmpty(searchBar.getText().toString())) {
                        // Set before clear() so that the resulting text change runs onTextChanged,
                        // which searches with the empty text and switches to the pin icon.
                        shouldSearchBeMade = true;
                        searchBar.getText().clear();
                        if(editTextButton != null) {
                            editTextButton.setBackground(ResourcesCompat.getDrawable(editTextButton.getContext().getResources(), R.drawable.ic_pin, editTextButton.getContext().getTheme()));
                        }
                        // Shows results still held from the last search at once, but only if the
                        // field keeps focus.
                        if (viewModel.getCities().getValue() != null && !viewModel.getCities().getValue().isEmpty()) {
                            if (searchBar.isFocused()) {
                                searchRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                        return;
                    }else{
                        if(editTextButton != null){
                            // Hidden while the lookup runs. The RUNNING state then shows the
                            // spinner in its place.
                            editTextButton.setVisibility(View.INVISIBLE);
                        }
                        if(getActivity() != null){
                            BaseApplication.getApplication().getLocationHelper().requestLastKnownPosition(getActivity());
                        }
                    }
                    return;
                case R.id.front_page_finish_button:
                    if (frontPageSelectionAdapter != null) {
                        if (viewModel != null) {
                            // The adapter position must fall inside the layout list; with no
                            // selection, for example -1, the click does nothing.
                            if (frontPageSelectionAdapter.getSelectedItemPosition() >= 0 && frontPageSelectionAdapter.getSelectedItemPosition() < viewModel.getFrontPageLayoutListValue().size()) {
                                viewModel.setSelectedFrontPageLayout(viewModel.getFrontPageLayoutListValue().get(frontPageSelectionAdapter.getSelectedItemPosition()));
                                if (listener != null) {
                                    listener.userHasClickedOnFinish();
                                }
                            }
                        }
                    }
                    return;
                // Tapping the background only clears focus, through the code after the switch.
                case R.id.front_page_selection_view:
                    break;
                default:
                    // Other ids return without clearing focus.
                    return;
            }
            if (searchBar != null) {
                searchBar.clearFocus();
            }
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_front_page_selection;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the view; every lookup and binding below runs only if it
        // returned one.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // This fragment listens to both adapters: the grid reports selection changes and the
            // city list reports taps.
            frontPageSelectionAdapter = new FrontPageSelectionAdapter(this);
            frontPageCitySearchAdapter = new FrontPageCitySearchAdapter(this);

            searchRecyclerView = view.findViewById(R.id.search_list);
            // Kept only as a local, because nothing after this method needs the grid itself.
            RecyclerView frontPageRecyclerView = view.findViewById(R.id.front_page_list);
            loadingTextView = view.findViewById(R.id.loading_textview);
            ignoreStepText = view.findViewById(R.id.ignore_step_text);
            finishButton = view.findViewById(R.id.front_page_finish_button);
            editTextButton = view.findViewById(R.id.edit_text_button);
            searchBar = view.findViewById(R.id.search_input_edittext);
            locationLoading = view.findViewById(R.id.on_boarding_progress_bar);
            backButton = view.findViewById(R.id.back_button);
            backButton.setOnClickListener(this);
            searchRecyclerView.setAdapter(frontPageCitySearchAdapter);
            searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            frontPageRecyclerView.addItemDecoration(new ItemDecoration(getResources().getDimensionPixelOffset(R.dimen.normal_margin_100)));
            frontPageRecyclerView.setNestedScrollingEnabled(false);
            frontPageRecyclerView.setAdapter(frontPageSelectionAdapter);
            // Two layouts per row.
            frontPageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

            editTextButton.setOnClickListener(this);
            finishButton.setOnClickListener(this);
            ignoreStepText.setOnClickListener(this);
            // Enabled only when the grid adapter calls userHasClickedOnPosition(true).
            finishButton.setEnabled(false);
            searchBar.setOnFocusChangeListener(this);
            searchBar.addTextChangedListener(this);
            selectionView = view.findViewById(R.id.front_page_selection_view);
            selectionView.setOnClickListener(this);
            helpTextView = view.findViewById(R.id.front_page_modif_text);


        }
        return view;
    }


    @Override
    public void userHasClickedOnElement(int position) {
        // Clearing focus first hides the list and keyboard through onFocusChange.
        searchBar.clearFocus();
        if(viewModel != null && viewModel.getCities().getValue() != null) {
            List<City> citiesList = viewModel.getCities().getValue();
            if (citiesList != null) {
                if (!citiesList.isEmpty()) {
                    if (position >= 0 && position < citiesList.size()) {
                        City city = citiesList.get(position);
                        if (city != null) {
                            if(searchBar != null) {
                                // This setText runs onTextChanged, which starts a search for the
                                // city name. Because the field no longer has focus, the cities
                                // observer does not show those results.
                                searchBar.setText(city.name.toUpperCase(EIApplication.getLocale()));
                            }
                            if(editTextButton != null) {
                                // The close icon lets the user empty the field again.
                                editTextButton.setBackground(DrawableUtils.tintDrawable(editTextButton.getContext(), R.drawable.ic_close, R.color.dim_grey));
                                editTextButton.setVisibility(View.VISIBLE);
                            }
                            if(locationLoading != null) {
                                locationLoading.setVisibility(View.INVISIBLE);
                            }

                            Location cityLocation = new Location("cityLoc");
                            cityLocation.setLatitude(city.latitude);
                            cityLocation.setLongitude(city.longitude);
                            // The city's coordinates go through the same 50 km nearest-layout rule
                            // as the device location.
                            selectNearestFrontPage(cityLocation);

                            if (searchRecyclerView != null) {
                                // GONE here, while focus loss only makes the list INVISIBLE.
                                searchRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        backButton.setOnClickListener(null);
        editTextButton.setOnClickListener(null);
        finishButton.setOnClickListener(null);
        ignoreStepText.setOnClickListener(null);
        selectionView.setOnClickListener(null);
        searchBar.setOnFocusChangeListener(null);
        searchBar.removeTextChangedListener(this);
        selectionView = null;

        frontPageSelectionAdapter = null;
        frontPageCitySearchAdapter = null;

        backButton = null;
        searchBar = null;
        ignoreStepText = null;
        editTextButton = null;
        searchRecyclerView = null;
        finishButton = null;
        locationLoading = null;
        helpTextView = null;
        loadingTextView = null;
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (loadingTextView != null) {
                loadingTextView.setVisibility(View.VISIBLE);
            }
            // From here on, every text change searches.
            shouldSearchBeMade = true;

            if (viewModel != null) {
                viewModel.searchForCities(searchBar.getText().toString());
            }
        } else {
            if (loadingTextView != null) {
                loadingTextView.setVisibility(View.GONE);
            }
            if (searchRecyclerView != null) {
                searchRecyclerView.setVisibility(View.INVISIBLE);
            }
            ViewUtils.hideKeyboard(getActivity(), searchBar);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(shouldSearchBeMade) {
            if (searchBar != null) {
                if (!StringUtils.isEmpty(searchBar.getText().toString())) {
                    if(locationLoading != null) {
                        locationLoading.setVisibility(View.INVISIBLE);
                    }
                    if(editTextButton != null) {
                        editTextButton.setVisibility(View.VISIBLE);
                        Drawable cancelIcon = DrawableUtils.tintDrawable(editTextButton.getContext(), R.drawable.ic_close, R.color.dim_grey);
                        editTextButton.setBackground(cancelIcon);
                    }
                    if (viewModel != null) {
                        viewModel.searchForCities(StringUtils.normalizeString(s.toString()));
                    }
                } else{
                    if(editTextButton != null) {
                        editTextButton.setVisibility(View.VISIBLE);
                        editTextButton.setBackground(ContextCompat.getDrawable(editTextButton.getContext(), R.drawable.ic_pin));
                    }
                    if (viewModel != null) {
                        viewModel.searchForCities(StringUtils.normalizeString(s.toString()));
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Called by both the list and location observers, and only once the layout list is known. It
     * labels the field as the user's position and selects the nearest layout. If
     * shouldSearchBeMade is already true, this setText also runs onTextChanged, which searches for
     * the label text and sets the close icon.
     */
    public void setLocation(Location location){
        if(location != null) {
            // Ends the spinner started by the RUNNING state.
            if(locationLoading.getVisibility() == View.VISIBLE) {
                locationLoading.setVisibility(View.INVISIBLE);
            }
            if(searchBar != null){
                searchBar.setText(getString(R.string.onboardingune_label_yourposition));
            }
            selectNearestFrontPage(location);
            if(editTextButton != null) {
                // The visible button lets the user clear the label or look up the position again.
                editTextButton.setVisibility(View.VISIBLE);
            }
        } else {
            if(searchBar != null){
                // Only a null location empties the field.
                searchBar.getText().clear();
            }
        }
    }

    @Override
    public void userHasClickedOnPosition(boolean isSelected) {
        finishButton.setEnabled(isSelected);
    }
}
