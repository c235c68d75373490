package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.location.Area;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.database.CityDao;
import com.e_i.presse.webservice.location.CityWithAreaDto;
import com.e_i.presse.webservice.location.LocationMenuWebservice;
import com.e_i.presse.webservice.location.LocationMenuWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.Date;

/**
 * Serves areas and cities from the local database, refreshing both from one location-menu
 * webservice when the in-memory timestamp is older than CACHE_IN_HOURS.
 */
public class CityRepository extends RepositoryBase {

    public static final int CACHE_IN_HOURS = 24;

    public CityDao cityDao;
    public AppExecutors appExecutors;

    /**
     * This timestamp is in memory only, so every new repository instance refetches once. It is
     * shared by all four queries, so one successful fetch refreshes the cache for all of them.
     */
    public Date citiesLastUpdate = null;

    public CityRepository(AppExecutors appExecutors, CityDao cityDao) {
        super(appExecutors);
        this.appExecutors = appExecutors;
        this.cityDao = cityDao;
    }

    /**
     * Method to get a pagedList from a factory
     *
     * @param factory      factory containing the data
     * @return a livedata for paged list containing paged List
     */
    private <T> LiveData<PagedList<T>> getPagedList(DataSource.Factory<Integer, T> factory) {
        // Pages of 10 without placeholders, so the list grows as it scrolls instead of reserving
        // rows for unloaded items. A null factory yields a null LiveData, which breaks the
        // @NonNull contract of loadFromDb.
        if(factory != null) {
            PagedList.Config pagedListConfig =
                    new PagedList.Config.Builder()
                            .setEnablePlaceholders(false)
                            .setInitialLoadSizeHint(10)
                            .setPageSize(10).build();
            return new LivePagedListBuilder<>(factory, pagedListConfig).build();
        }
        return null;
    }

    /**
     * Private method for saving and loading CitiesAreas
     *
     * @param isUserAuthenticated  is user authenticated
     * @param factoryFunction      method to get data to create pagedList
     * @return A livedata containing the data
     */
    private <T> LiveData<Resource<PagedList<T>>> handleSavingAndLoadingData(final boolean isUserAuthenticated, final Function<Void, DataSource.Factory<Integer, T>> factoryFunction) {
        return new NetworkBoundResource<PagedList<T>, NetworkResponse<CityWithAreaDto>>(appExecutors) {
            @Override
            public boolean shouldFetch(@Nullable PagedList<T> data) {
                // Example: last update at 08:00 means no fetch until after 08:00 the next day, 24
                // hours later.
                return citiesLastUpdate == null || new Date().after(DateUtils.addHoursToDate(citiesLastUpdate, CACHE_IN_HOURS));
            }

            @Override
            @NonNull
            public LiveData<PagedList<T>> loadFromDb() {
                // The factory function is applied on each load, so every caller picks its own DAO
                // query while sharing the fetch and save logic.
                DataSource.Factory<Integer, T> city2DataSourceFactory = factoryFunction.apply(null);
                return getPagedList(city2DataSourceFactory);
            }

            @Override
            @NonNull
            public LiveData<NetworkResponse<CityWithAreaDto>> createCall() {
                final MutableLiveData<NetworkResponse<CityWithAreaDto>> liveData = new MutableLiveData<>();
                LocationMenuWebservice wsLocationMenu = new LocationMenuWebservice(new JsonWebserviceParameters(isUserAuthenticated), new LocationMenuWebserviceListener() {
                    @Override
                    public void onServiceStarted(WebService webService) {
                        //Nothing to do for now
                    }

                    @Override
                    public void onServiceFinished(WebService webService) {
                        //Nothing to do for now
                    }

                    @Override
                    public void onError(WebServiceException e, WebService webService) {
                        // Errors are wrapped in a NetworkResponse instead of being thrown, leaving
                        // NetworkBoundResource to turn them into an error resource.
                        liveData.postValue(new NetworkResponse<>(e));
                    }

                    @Override
                    public void locationsMenuParsed(CityWithAreaDto cityWithAreas) {
                        liveData.postValue(new NetworkResponse<>(cityWithAreas));
                    }
                });
                startWebService(wsLocationMenu);
                return liveData;
            }

            @Override
            public void saveCallResult(@NonNull NetworkResponse<CityWithAreaDto> item) {
                // The timestamp advances only when both lists are present. A partial response
                // leaves the cache stale, so the next request fetches again.
                if (item.result != null && item.result.getAreas() != null && item.result.getCities() != null) {
                    citiesLastUpdate = new Date();
                    cityDao.insertNewCities(item.result.getAreas(), item.result.getCities());
                }
            }
        }.asLiveData();
    }

    /**
     * Method to get areas asynchronously
     *
     * @param isUserAuthenticated  is user authenticated
     * @return a livedata containing a resource containing a paged list of Area
     */
    public LiveData<Resource<PagedList<Area>>> getAreas(final boolean isUserAuthenticated) {
        return handleSavingAndLoadingData(isUserAuthenticated, new Function<Void, DataSource.Factory<Integer, Area>>() {
            @Override
            public DataSource.Factory<Integer, Area> apply(Void input) {
                return cityDao.getAreas();
            }
        });
    }

    /**
     * Method to get areas for a search term asynchronously
     *
     * @param searchTerm           name of Area
     * @param isUserAuthenticated  is user authenticated
     * @return a livedata containing a resource containing a paged list of Area
     */
    public LiveData<Resource<PagedList<Area>>> getAreasForSearch(final String searchTerm, final boolean isUserAuthenticated) {
        return handleSavingAndLoadingData(isUserAuthenticated, new Function<Void, DataSource.Factory<Integer, Area>>() {
            @Override
            public DataSource.Factory<Integer, Area> apply(Void input) {
                // Appending % makes this a prefix match, so "Par" matches names starting with
                // "Par". A null searchTerm becomes the literal "null%" here, unlike
                // getCitiesForSearch.
                return cityDao.geAreasForSearch(searchTerm + "%");
            }
        });
    }

    /**
     * Method to get cities asynchronously
     *
     * @param isUserAuthenticated  is user authenticated
     * @return a livedata containing a resource containing a paged list of City
     */
    public LiveData<Resource<PagedList<City>>> getCities(final boolean isUserAuthenticated) {
        return handleSavingAndLoadingData(isUserAuthenticated, new Function<Void, DataSource.Factory<Integer, City>>() {
            @Override
            public DataSource.Factory<Integer, City> apply(Void input) {
                return cityDao.getCities();
            }
        });
    }

    /**
     * Method to get cities for a search term asynchronously
     *
     * @param searchTerm           name of City
     * @param isUserAuthenticated  is user authenticated
     * @return a livedata containing a resource containing a paged list of City
     */
    public LiveData<Resource<PagedList<City>>> getCitiesForSearch(final String searchTerm, final boolean isUserAuthenticated) {
        return handleSavingAndLoadingData(isUserAuthenticated, new Function<Void, DataSource.Factory<Integer, City>>() {
            @Override
            public DataSource.Factory<Integer, City> apply(Void input) {
                // A null term falls back to the full city list instead of searching for "null%".
                return searchTerm != null ? cityDao.getCitiesForSearchName(searchTerm + "%") : cityDao.getCities();
            }
        });
    }

}
