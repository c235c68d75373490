package com.e_i.presse.view.citylist.keywordlist;

import com.e_i.presse.businessmodel.editorial.Keyword;

/**
 * Class to display in keyword list with a boolean saying if the section name has to be displayed.
 */
public class KeywordWithSection {

    /**
     * Wraps a keyword with the display flag set by CityKeywordViewModel when another keyword
     * shares its name.
     */
    public Keyword keyword;
    /// Indicate if the section name has to be displayed.
    public boolean shouldSectionNameBeDisplayed;

    /**
     * Constructor.
     * @param keyword the keyword to display
     * @param shouldSectionNameBeDisplayed whether the section name has to be displayed
     */
    public KeywordWithSection(Keyword keyword, boolean shouldSectionNameBeDisplayed) {
        this.keyword = keyword;
        this.shouldSectionNameBeDisplayed = shouldSectionNameBeDisplayed;
    }

    public Keyword getKeyword() {
        return this.keyword;
    }

    /**
     * Precise if section has to be displayed, in case of duplicates.
     *
     * @return true if the section name has to be displayed
     */
    public boolean isShouldSectionNameBeDisplayed() {
        return shouldSectionNameBeDisplayed;
    }

    /**
     * Set the section display status.
     * @param shouldSectionNameBeDisplayed whether the section name has to be displayed
     */
    public void setShouldSectionNameBeDisplayed(boolean shouldSectionNameBeDisplayed) {
        this.shouldSectionNameBeDisplayed = shouldSectionNameBeDisplayed;
    }


}
