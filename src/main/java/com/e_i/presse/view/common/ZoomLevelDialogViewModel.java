package com.e_i.presse.view.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.repository.ZoomRepository;

/**
 * {@link ViewModel} of {@link ZoomLevelDialog}.
 */
public class ZoomLevelDialogViewModel extends ViewModel {

    /**
     * Source and sink of the zoom level; reads and writes both go through it.
     */
    public final ZoomRepository repository;
    public final LiveData<Float> zoomLevelLiveData;

    // GETTER
    public LiveData<Float> getZoomLevel() {
        return this.zoomLevelLiveData;
    }

    // METHODES PUBLIQUES
    public void setZoomLevel(float zoomLevel) {
        repository.setZoom(zoomLevel);
    }

    // CONSTRUCTEUR
    private ZoomLevelDialogViewModel(ZoomRepository repository) {
        this.repository = repository;

        // The LiveData is taken once at construction, so observers follow whatever the repository
        // publishes there.
        this.zoomLevelLiveData = repository.getZoom();
    }

    // FABRIQUE
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        public final ZoomRepository repository;

        public Factory(@NonNull BaseApplication application) {
            // The repository is fetched when the factory is built and shared by every view model
            // it creates.
            this.repository = application.getZoomRepository();
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds a ZoomLevelDialogViewModel, whatever class is requested.
            return (T) new ZoomLevelDialogViewModel(repository);
        }
    }
}
