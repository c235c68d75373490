/*
 * Supplies the city list as one MediatorLiveData. At construction it follows the repository's full
 * list, and each search call adds the repository's search result as a further source. Each source
 * stays attached while it reports LOADING and detaches itself on its first other status. The
 * fragment therefore observes a single stream, whichever query produced the current list.
 */
package com.e_i.presse.view.citylist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.repository.CityRepository;

public class CityMenuFragmentViewModel extends ViewModel
{
	public final CityRepository cityRepository;
	public final MediatorLiveData<Resource<PagedList<City>>> cityLiveData;

	public void getCitiesForSearch( String searchPattern, final boolean isUserAuthenticated )
	{
		// Earlier sources are not removed here; each one detaches itself once it reports a status
		// other than LOADING.
		final LiveData<Resource<PagedList<City>>> liveData = cityRepository.getCitiesForSearch( searchPattern, isUserAuthenticated );

		cityLiveData.addSource( liveData, new Observer<Resource<PagedList<City>>>()
		{
			@Override
			public void onChanged( @Nullable Resource<PagedList<City>> data )
			{
				if( data != null )
				{
					if( data.status != Status.LOADING ) // Stop observing source if not loading
						cityLiveData.removeSource( liveData );

					// Only a SUCCESS carrying data is passed on; any other status just ends the
					// observation and leaves the last list in place.
					if( data.status == Status.SUCCESS && data.data != null )
						cityLiveData.postValue( data );
				}
			}
		} );
	}

	public LiveData<Resource<PagedList<City>>> getCitiesList() { return cityLiveData; }

	private CityMenuFragmentViewModel( CityRepository cityRepository )
	{
		this.cityRepository = cityRepository;

		cityLiveData = new MediatorLiveData<>();
		// The initial list uses the session's authentication state at construction time, while
		// later searches pass the fragment's own value.
		final LiveData<Resource<PagedList<City>>> localCityLiveData =
				cityRepository.getCities( SessionData.isUserAuthenticated() );

		cityLiveData.addSource( localCityLiveData, new Observer<Resource<PagedList<City>>>() {
			@Override
			public void onChanged( @Nullable Resource<PagedList<City>> data )
			{
				if( data != null )
				{
					if( data.status != Status.LOADING ) // Stop observing source if not loading
						cityLiveData.removeSource( localCityLiveData );

					if( data.status == Status.SUCCESS && data.data != null )
						cityLiveData.postValue( data );

					cityLiveData.postValue( data );
				}
			}
		} );
	}

	public static class Factory extends ViewModelProvider.NewInstanceFactory
	{
		public final CityRepository cityRepository;

		public Factory( @NonNull BaseApplication application )
		{
			// The repository is taken from the application once per factory. create ignores
			// modelClass.
			cityRepository = application.getCityRepository();
		}

		@NonNull
		@Override
		public <T extends ViewModel> T create( @NonNull Class<T> modelClass )
		{
			return  (T) new CityMenuFragmentViewModel( cityRepository );
		}
	}
}
