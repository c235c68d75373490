/*
 * Exposes the election configuration to the settings screen as a single LiveData value, filled
 * once from the election repository. The constructor subscribes to the repository at once. LOADING
 * and null resources are skipped. The first resource in any other state detaches the source, and
 * only a SUCCESS resource is published. The Factory builds the model from the application's
 * repository.
 */
package com.e_i.presse.view.settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.Status;
import com.e_i.presse.repository.ElectionRepository;

/**
 * View model for {@link SettingsFragment}
 *
 * @property electionRepository              [ElectionRepository] instance
 * @property electionConfigurationLiveData   Observable on [ElectionConfiguration]
 */
public class SettingsFragmentViewModel extends ViewModel {
    public MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;
    public ElectionRepository electionRepository;

    /**
     * Constructor
     *
     * @param electionRepository [ElectionRepository]
     */
    public SettingsFragmentViewModel(ElectionRepository electionRepository) {
        this.electionRepository = electionRepository;
        // Created before handleElectionConfiguration runs, which adds a source to it.
        this.electionConfigurationLiveData = new MediatorLiveData<>();
        handleElectionConfiguration();
    }

    /**
     * Handle the [ElectionConfiguration] livedata, then update [ElectionConfiguration]
     */
    private void handleElectionConfiguration() {
        LiveData<Resource<ElectionConfiguration>> liveData = electionRepository.getElectionConfiguration();
        electionConfigurationLiveData.addSource(liveData, resource -> {
            // Null and LOADING resources are skipped and keep the source attached, so a later
            // final state is still received.
            if (resource == null || resource.status == Status.LOADING) {
                return;
            }

            // Removing the source after the first final resource makes this a one-time load; later
            // repository emissions are ignored.
            electionConfigurationLiveData.removeSource(liveData);

            // A non-success final state publishes nothing, so observers keep their last value or
            // none. postValue delivers the value on the main thread later, not at once.
            if (resource.status == Status.SUCCESS) {
                electionConfigurationLiveData.postValue(resource.data);
            }
        });
    }

    /**
     * Get election configuration [LiveData]
     *
     * @return [ElectionConfiguration]
     */
    public MediatorLiveData<ElectionConfiguration> getElectionConfiguration() {
        return electionConfigurationLiveData;
    }


    /**
     * Factory to create the view model
     *
     * @property electionRepository [ElectionRepository]
     */
    @SuppressWarnings("WeakerAccess")
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ElectionRepository electionRepository;

        /**
         * Public constructor
         *
         * @param app instance of [BaseApplication]
         */
        @SuppressWarnings("WeakerAccess")
        public Factory(@NonNull BaseApplication app) {
            // The repository is taken from the application once, when the factory is built.
            electionRepository = app.getElectionRepository();

        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a SettingsFragmentViewModel, so this factory
            // suits only that class.
            return (T) new SettingsFragmentViewModel(electionRepository);
        }
    }
}
