/*
 * Supplies the main menu and the horizontal menu, each as a cached Resource over its own
 * preference storage. Both use the same menu list web service, which returns both menus in one
 * response. Each method exposes the menu it asked for and writes the other menu straight to its
 * storage, so one request refreshes both storages. The two methods share a single lastUpdate
 * field, so a successful save of either menu starts the five-minute wait for both.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.utils.DateUtils;
import com.e_i.presse.core.webservice.JsonWebserviceParameters;
import com.e_i.presse.storage.preferences.HorizontalMenuStorage;
import com.e_i.presse.storage.preferences.MainMenuStorage;
import com.e_i.presse.webservice.menu.MenuListWebservice;
import com.e_i.presse.webservice.menu.MenuListWebserviceListener;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.Date;
import java.util.List;

public class MenuRepository extends RepositoryBase {
    /**
     * Minutes that a successful menu save stays fresh before shouldFetch allows another request.
     */
    public static final int CACHE_IN_MINUTES = 5;
    public final AppExecutors appExecutors;
    public final MainMenuStorage mainMenuStorage;
    public final HorizontalMenuStorage horizontalMenuStorage;
    /**
     * In-memory time of the last successful menu save, null until one happens; getHorizontalMenu
     * and getMainMenu both read and write it.
     */
    public Date lastUpdate = null;

    public MenuRepository(AppExecutors appExecutors, MainMenuStorage mainMenuStorage, HorizontalMenuStorage horizontalMenuStorage) {
        super(appExecutors);

        this.appExecutors = appExecutors;
        this.mainMenuStorage = mainMenuStorage;
        this.horizontalMenuStorage = horizontalMenuStorage;
    }

    /**
     * Retrieves information about the horizontal menu from webservice
     */
    public LiveData<Resource<List<MenuBase>>> getHorizontalMenu(boolean isUserAuthenticated) {
        // Builds the horizontal menu resource from four overrides: the stored value, a freshness
        // check, a web call and a save step.
        return new NetworkBoundResource<List<MenuBase>, NetworkResponse<List<MenuBase>>>(appExecutors) {
            @Override
            public void saveCallResult(@NonNull NetworkResponse<List<MenuBase>> item) {
                // Nothing is stored for failed, null or empty results, and lastUpdate keeps its
                // value, so an empty menu never replaces a stored one here.
                if (!item.successful || item.result == null || item.result.isEmpty()) return;

                lastUpdate = new Date();
                horizontalMenuStorage.saveToStorage(item.result);
            }

            @Override
            public boolean shouldFetch(@Nullable List<MenuBase> data) {
                // Fetch if nothing has been saved yet or more than five minutes have passed. For
                // example, a save at 10:00 allows a fetch only after 10:05. The stored data is not
                // consulted.
                return lastUpdate == null || new Date().after(DateUtils.addMinutesToDate(lastUpdate, CACHE_IN_MINUTES));
            }

            @NonNull
            @Override
            public LiveData<List<MenuBase>> loadFromDb() {
                return horizontalMenuStorage.loadFromStorage();
            }

            @NonNull
            @Override
            public LiveData<NetworkResponse<List<MenuBase>>> createCall() {
                MutableLiveData<NetworkResponse<List<MenuBase>>> callLiveData = new MutableLiveData<>();
                startWebService(new MenuListWebservice(new JsonWebserviceParameters(isUserAuthenticated), new MenuListWebserviceListener() {
                    @Override
                    public void menusParsed(List<MenuBase> mainMenus, List<MenuBase> horizontalMenus) {
                        // The horizontal list becomes the call result and is saved by
                        // saveCallResult. The main list skips that step and is written directly,
                        // without the empty check or a lastUpdate stamp.
                        callLiveData.postValue(new NetworkResponse<>(horizontalMenus));
                        mainMenuStorage.saveToStorage(mainMenus); // Store in preferences for other use except horizontal menu view
                    }

                    @Override
                    public void onServiceStarted(WebService webService) {

                    }

                    @Override
                    public void onServiceFinished(WebService webService) {

                    }

                    @Override
                    public void onError(WebServiceException e, WebService webService) {
                        // The error reaches saveCallResult, which stores only successful,
                        // non-empty results.
                        callLiveData.postValue(new NetworkResponse<>(e));
                    }
                }));
                return callLiveData;
            }
        }.asLiveData();
    }

    /**
     * Retrieves information about the main menu from webservice
     */
    public LiveData<Resource<List<MenuBase>>> getMainMenu(boolean isUserAuthenticated) {
        // Same structure as getHorizontalMenu with the two menus swapped: the main menu is the
        // result and the horizontal menu is saved directly.
        return new NetworkBoundResource<List<MenuBase>, NetworkResponse<List<MenuBase>>>(appExecutors) {
            @Override
            public void saveCallResult(@NonNull NetworkResponse<List<MenuBase>> item) {
                if (!item.successful || item.result == null || item.result.isEmpty()) return;

                // Stamps the shared lastUpdate, which also delays the next horizontal menu fetch.
                lastUpdate = new Date();
                mainMenuStorage.saveToStorage(item.result);
            }

            @Override
            public boolean shouldFetch(@Nullable List<MenuBase> data) {
                // Same five-minute rule and same shared timestamp as the horizontal menu check.
                return lastUpdate == null || new Date().after(DateUtils.addMinutesToDate(lastUpdate, CACHE_IN_MINUTES));
            }

            @NonNull
            @Override
            public LiveData<List<MenuBase>> loadFromDb() {
                return mainMenuStorage.loadFromStorage();
            }

            @NonNull
            @Override
            public LiveData<NetworkResponse<List<MenuBase>>> createCall() {
                MutableLiveData<NetworkResponse<List<MenuBase>>> callLiveData = new MutableLiveData<>();
                startWebService(new MenuListWebservice(new JsonWebserviceParameters(isUserAuthenticated), new MenuListWebserviceListener() {
                    @Override
                    public void menusParsed(List<MenuBase> mainMenus, List<MenuBase> horizontalMenus) {
                        callLiveData.postValue(new NetworkResponse<>(mainMenus));
                        // Written without saveCallResult's checks and without touching lastUpdate.
                        horizontalMenuStorage.saveToStorage(horizontalMenus); // Store in preferences for other use except main menu view
                    }

                    @Override
                    public void onServiceStarted(WebService webService) {

                    }

                    @Override
                    public void onServiceFinished(WebService webService) {

                    }

                    @Override
                    public void onError(WebServiceException e, WebService webService) {
                        callLiveData.postValue(new NetworkResponse<>(e));
                    }
                }));
                return callLiveData;
            }
        }.asLiveData();
    }
}
