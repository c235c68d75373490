package com.e_i.presse.view.citylist.keywordlist;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.City;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewModel used to provide data to CityKeywordFragment.
 */
public class CityKeywordViewModel extends ViewModel {
    /// List of keywords attached to the city set.
    public List<KeywordWithSection> keywordWithSections = new ArrayList<>();

    /// List of the keyword set as MutableLiveData.
    public MutableLiveData<List<KeywordWithSection>> keywordListLiveData = new MutableLiveData<>();

    /// City set.
    public City city;

    // region Ctor
    public CityKeywordViewModel(City city) {
        // get the city attribute.
        this.city = city;

        // With a null city the LiveData is never set, so observers receive nothing and the
        // fragment does not go back.
        if (city != null) {
            // get the keyword list and post it as a livedata.
            this.keywordListLiveData.postValue(this.changeKeywordListInViewObject(city.keywordList));
        }
    }
    // endregion

    // region private methods
    /**
     * Turn the keyword list in the form we expect to display in the screen, with the keywords as model for the list.
     *
     * @param keywords List of keywords
     * @return List of KeywordWithSection
     */
    private List<KeywordWithSection> changeKeywordListInViewObject(List<Keyword> keywords) {
        if (keywords != null && keywords.size() > 0) {
            for (Keyword keyword : keywords) {
                // For every keyword, add a KeywordWithSection element in the keywordWithSections array.
                // But check the keyword do not already exists in this keywordWithSections.
                // If it does, indicate it in the new KeywordWithSection element to be created.
                boolean found = false;

                // Quadratic scan over names; on a match the earlier entry is flagged too, so both
                // duplicates show their section. Example: names A, B, A gives flags true, false,
                // true.
                for (KeywordWithSection keywordInList : this.keywordWithSections) {
                    if (keywordInList.getKeyword().getName().equals(keyword.getName())) {
                        found = true;
                        keywordInList.setShouldSectionNameBeDisplayed(true);
                        break;
                    }
                }
                this.keywordWithSections.add(new KeywordWithSection(keyword, found));
            }
        }
        // The same list instance is both stored and returned; calling this again would append to
        // it rather than replace it.
        return this.keywordWithSections;
    }
    // endregion

    // region public methods
    /**
     * Provide the city related to the fragment.
     *
     * @return City or null if it is null.
     */
    public City getCity() {
        return this.city;
    }

    /**
     * Return keyword list of the city set.
     *
     * @return LiveData containing keyword list.
     */
    public LiveData<List<KeywordWithSection>> getKeywordList() {
        return this.keywordListLiveData;
    }
    // endregion

    // region Nested ViewModelProvider.Factory
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public City city;

        public Factory(City city) {
            super();
            this.city = city;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Unchecked cast: this factory always builds a CityKeywordViewModel whatever class is
            // requested.
            return (T) new CityKeywordViewModel(this.city);
        }
    }
    // endregion
}
