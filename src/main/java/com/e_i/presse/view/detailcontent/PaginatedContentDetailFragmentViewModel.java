package com.e_i.presse.view.detailcontent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;

import java.util.List;

/**
 * ViewModel holding the paginated list of contents and the last displayed position.
 */
public class PaginatedContentDetailFragmentViewModel extends ViewModel {

    /*
     *  Fields
     *
     */

    public MutableLiveData<List<ContentLight>> contents = new MutableLiveData<>();
    public int contentSize;
    public int lastPosition;

    /*
     *  Getters & Setters
     *
     */

    /**
     * Getter for the list of contents.
     * @return The LiveData of the list of contents.
     */
    public LiveData<List<ContentLight>> getContents() {
        return this.contents;
    }

    /**
     * Getter for the last position retained by the view model.
     * @return The last position.
     */
    public int getLastPosition() {
        return this.lastPosition;
    }

    /**
     * Setter for the last position that needs to be retained.
     * @param lastPosition The last position.
     */
    public void setLastPosition(int lastPosition) {
        // A position outside 0..contentSize-1 is ignored, so the previous value stays. With an
        // empty or null list, contentSize is 0 and no call changes lastPosition.
        if (lastPosition >= 0 && lastPosition < contentSize) {

            this.lastPosition = lastPosition;
        }
    }

    /**
     * Method to analyze the swipe to display another article.
     * @param newPosition the position of the new article to display
     */
    public void tagSwipe(int newPosition) {
        List<ContentLight> contents = getContents().getValue();
        // Out-of-range positions, a list not yet delivered and null entries are all skipped
        // silently rather than tagged.
        if (contents != null && newPosition >=0 && newPosition < contents.size()) {
            ContentLight contentToDisplay = contents.get(newPosition);
            if (contentToDisplay != null) {
                AnalyticsHelper.Content.tagSwipeToArticle(contentToDisplay.getUrl());
            }
        }
    }

    /*
     *  Constructor
     *
     */

    private PaginatedContentDetailFragmentViewModel(List<ContentLight> contents, int lastPosition) {
        // contentSize is fixed here and never updated, so later values posted to contents do not
        // widen the range accepted by setLastPosition.
        this.contentSize = contents != null ? contents.size() : 0;
        // The initial position is stored without the range check that setLastPosition applies, so
        // a negative or too-large position from the factory is kept as given.
        this.lastPosition = lastPosition;
        // postValue delivers the list asynchronously on the main thread, so
        // getContents().getValue() can still be null right after construction; tagSwipe tolerates
        // that by doing nothing.
        this.contents.postValue(contents);
    }

    /**
     * A factory to instantiate the {@link PaginatedContentDetailFragmentViewModel}
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        /*
         *  Fields
         *
         */

        public final List<ContentLight> contents;
        public final int initialPosition;

        /*
         *  Constructor
         *
         */

        /**
         * Constructor of the Factory.
         * @param contents A list of the contents to display.
         * @param initialPosition The position (in the list) of the clicked content.
         */
        public Factory(List<ContentLight> contents, int initialPosition) {
            super();
            this.contents = contents;
            this.initialPosition = initialPosition;
        }

        /**
         * Every requested class gets this view model, whatever modelClass is; the cast is
         * unchecked and only holds when the factory is used for
         * PaginatedContentDetailFragmentViewModel.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new PaginatedContentDetailFragmentViewModel(contents, initialPosition);
        }
    }
}
