/*
 * Searchable city picker. onCreateView wires a paged adapter, a search field and a toolbar, and
 * onActivityCreated subscribes to the view model's paged list, pushing each result into the
 * adapter. Each keystroke asks the view model for a new search. Tapping a row looks up the city at
 * that position in the current list and hands it to the host listener, while the toolbar's back
 * and title taps go to the listener and to the top of the list. onDestroyView unhooks the
 * listeners and drops the view references.
 */
package com.e_i.presse.view.citylist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class CityMenuFragment extends FragmentBase<CityMenuFragment.Listener> implements CityMenuAdapterListener, CustomToolbar.Listener, View.OnFocusChangeListener, TextWatcher
{
	@Nullable public TextInputEditText editText;
	@Nullable public CustomToolbar customToolbar;
	@Nullable public CustomTextView loadingTextView;
	public CityMenuFragmentViewModel viewModel;
	public CityMenuAdapter adapter;
	public RecyclerView recyclerView;

	@Override
	public int getFragmentLayout() { return R.layout.fragment_city_menu_layout; }

	@Override
	public void onActivityCreated( @Nullable Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );

		// The view model is scoped to this fragment and survives configuration changes; the
		// repository comes from the application object.
		CityMenuFragmentViewModel.Factory factory = new CityMenuFragmentViewModel.Factory( BaseApplication.getApplication() );
		viewModel = new ViewModelProvider( this, factory ).get( CityMenuFragmentViewModel.class );

		// Observing with the view lifecycle owner stops updates once the view is destroyed, which
		// is when the adapter and loadingTextView references are cleared.
		if( getViewLifecycleOwner() != null )
			viewModel.getCitiesList().observe( getViewLifecycleOwner(), new Observer<Resource<PagedList<City>>>()
			{
				@Override
				public void onChanged( @Nullable Resource<PagedList<City>> data )
				{
					// Any delivered result hides the loading label. submitList lets the paged
					// adapter diff the new list against the previous one.
					if( data != null && CityMenuFragment.this.adapter != null )
					{
						loadingTextView.setVisibility( View.GONE );
						CityMenuFragment.this.adapter.submitList( data.data );
					}
				}
			} );

		AnalyticsHelper.tagCitiesScreen();
	}

	@Nullable
	@Override
	public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState )
	{
		View view = super.onCreateView( inflater, container, savedInstanceState );

		// Lookups run only when the base call returned a view.
		if( view != null )
		{
			adapter = new CityMenuAdapter( this );
			loadingTextView = view.findViewById( R.id.loading_textview );

			recyclerView = view.findViewById( R.id.city_recyclerview );
			recyclerView.setAdapter( adapter );
			recyclerView.setLayoutManager( new LinearLayoutManager( getContext() ) );

			editText = view.findViewById( R.id.search_edittext );

			customToolbar = view.findViewById( R.id.search_custom_toolbar );
			customToolbar.setLabelText( getResources().getString( R.string.menu_label_towns_item ) );
			customToolbar.setListener( this );

			// The fragment itself is the text watcher and focus listener, so both registrations
			// are undone in onDestroyView.
			editText.addTextChangedListener( this );
			editText.setOnFocusChangeListener( this );
		}

		return view;
	}

	@Override
	public void onDestroyView()
	{
		editText.removeTextChangedListener( this );
		editText.setOnFocusChangeListener( null );

		customToolbar.setListener( null );
		customToolbar = null;

		adapter = null;
		editText = null;
		recyclerView = null;
		loadingTextView = null;

		super.onDestroyView();
	}

	@Override
	public void afterTextChanged( Editable s ) { }

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count )
	{
		// Every change to the search text starts a new lookup with the normalized text and the
		// current authentication state. The result reaches the list through the same observed
		// LiveData.
		if( viewModel != null )
			viewModel.getCitiesForSearch( StringUtils.normalizeString( s.toString() ), isUserAuthenticated() );
	}

	@Override
	public void onFocusChange( View v, boolean hasFocus )
	{
		// The loading label shows while the search field has focus and hides when focus leaves; an
		// arriving result also hides it.
		if( loadingTextView != null )
			loadingTextView.setVisibility( hasFocus ? View.VISIBLE : View.GONE );
	}

	@Override
	public void userHasClickedOnElement( int position )
	{
		if( listener != null )
		{
			// The position is checked against the list the view model currently holds. -1
			// (NO_POSITION from a detached holder) or a position past the end is ignored, and the
			// keyboard is hidden either way.
			List<City> cities = viewModel != null && viewModel.getCitiesList().getValue() != null ? viewModel.getCitiesList().getValue().data : null;

			if( cities != null && cities.size() > 0 && position >= 0 && position < cities.size() )
				listener.userHasClickedOnCity( cities.get( position ) );

			ViewUtils.hideKeyboard( getActivity(), editText );
		}
	}

	@Override
	public void userHasClickedOnBackButton()
	{
		if( listener != null )
			listener.userHasClickedOnBackButton();
	}

	@Override
	public void userHasClickedOnRightButton() { }

	@Override
	public void userHasClickedOnToolbar()
	{
		// A tap on the toolbar scrolls the list back to its first row.
		if( recyclerView != null )
			recyclerView.smoothScrollToPosition( 0 );
	}

	public interface Listener extends FragmentBaseListener
	{
		void userHasClickedOnCity( City city );
	}
}
