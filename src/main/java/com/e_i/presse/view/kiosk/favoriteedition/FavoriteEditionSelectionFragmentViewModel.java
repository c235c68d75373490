/*
 * Loads editions grouped by section from the repository and turns them into a flat list of
 * headers, edition rows and separators, with the favorite edition marked. The constructor picks
 * which favorite to mark and starts the load at once. The mediator listens until a final resource
 * arrives, then detaches and posts the list, but only on success. Every resource received is also
 * wrapped in an Event for the load state. Saving a new favorite goes straight to the repository
 * and does not rebuild the list.
 */
package com.e_i.presse.view.kiosk.favoriteedition;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.view.kiosk.viewobjects.FavoriteEditionElement;
import com.e_i.presse.view.kiosk.viewobjects.FavoriteElement;
import com.e_i.presse.view.kiosk.viewobjects.FavoriteHeaderElement;
import com.e_i.presse.view.kiosk.viewobjects.SeparatorItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FavoriteEditionSelectionFragmentViewModel extends ViewModel {
    public final FavoriteEditionRepository repository;
    public MutableLiveData<Event<ResourceBase>> initialLoadStateLiveData;
    public MediatorLiveData<List<FavoriteElement>> favoriteLiveData;
    public Edition favoriteEdition;

    private FavoriteEditionSelectionFragmentViewModel(FavoriteEditionRepository repository, String favoriteEdition) {
        this.repository = repository;
        this.favoriteLiveData = new MediatorLiveData<>();
        this.initialLoadStateLiveData = new MutableLiveData<>();
        // A non-empty code becomes a bare Edition with an empty label, used only for the equals
        // check that marks rows. Otherwise the repository's current favorite is used.
        this.favoriteEdition = !StringUtils.isEmpty(favoriteEdition) ? new Edition(favoriteEdition, "") :repository.getFavoriteEditionValue();

        handleList();
    }

    private void handleList() {
        // The authentication state is read only once, here at construction, and picks which list
        // the repository returns.
        final LiveData<ResourceBase<LinkedHashMap<String, List<Edition>>>> liveData = repository.getFavoriteEditionsList(SessionData.isUserAuthenticated());
        favoriteLiveData.addSource(liveData, new Observer<ResourceBase<LinkedHashMap<String, List<Edition>>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<LinkedHashMap<String, List<Edition>>> resourceBase) {
                if (resourceBase != null) {
                    if (resourceBase.isFinal()) {
                        // Removing the source after the final value stops further updates, so the
                        // list is built at most once per view model.
                        favoriteLiveData.removeSource(liveData);
                        // A final failure, or a success without data, posts nothing to the list.
                        if (resourceBase.isSuccess() && resourceBase.getData() != null) {
                            favoriteLiveData.postValue(transformListInViewObject(resourceBase.getData()));
                        }
                    }
                    // Posted for every non-null resource, non-final ones included, so observers
                    // see progress as well as the result.
                    initialLoadStateLiveData.postValue(new Event<>(resourceBase));
                }
            }
        });
    }

    /**
     * Example: key A with two editions and key B with one give header A, edition, edition,
     * separator, header B, edition. No separator follows the last key. An empty map gives an empty
     * list.
     */
    private List<FavoriteElement> transformListInViewObject(@NonNull LinkedHashMap<String, List<Edition>> data) {
        List<FavoriteElement> result = new ArrayList<>();

        List<String> keys = new ArrayList<>(data.keySet());
        for (String key : keys) {
            result.add(new FavoriteHeaderElement(key));
            for (Edition edition : data.get(key)) {
                // A row is marked when its edition equals favoriteEdition.
                result.add(new FavoriteEditionElement(edition, edition.equals(favoriteEdition)));
            }
            // indexOf gives the key's position in insertion order, because LinkedHashMap keys are
            // unique and ordered.
            if (keys.indexOf(key) != (data.keySet().size() - 1)) {
                result.add(new SeparatorItem());
            }
        }

        return result;
    }

    public MediatorLiveData<List<FavoriteElement>> getFavoriteLiveData() {
        return favoriteLiveData;
    }

    public LiveData<Event<ResourceBase>> getInitialLoadStateLiveData() {
        return initialLoadStateLiveData;
    }

    /**
     * Only persists the choice. favoriteLiveData keeps its old markings.
     */
    public void storeFavoriteEdition(Edition favoriteEdition) {
        repository.saveFavoriteEdition(favoriteEdition);
    }

    /**
     * Carries the repository and the optional edition code into the private constructor. create
     * returns this view model whatever class is requested.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        @NonNull
        public final FavoriteEditionRepository favoriteEditionRepository;
        public final String favoriteEditionCode;

        public Factory(@NonNull BaseApplication application, String favoriteEditionCode) {
            this.favoriteEditionRepository = application.getFavoriteEditionRepository();
            this.favoriteEditionCode = favoriteEditionCode;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new FavoriteEditionSelectionFragmentViewModel(favoriteEditionRepository,favoriteEditionCode);
        }
    }
}
