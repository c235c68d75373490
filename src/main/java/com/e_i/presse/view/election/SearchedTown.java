package com.e_i.presse.view.election;

import com.e_i.presse.businessmodel.ElectionTown;

/**
 * Search result item holding the typed input, the remaining text shown in bold and the matching town.
 */
public class SearchedTown {

    /**
     * The typed text the label was split after; it must be a prefix of the label for the split to
     * read right.
     */
    public String input;
    public String boldText;
    public ElectionTown town;
    /**
     * True when the town has no sub-towns or all of them are already subscribed.
     */
    public boolean isAlreadySelected;

    public SearchedTown(String input, String boldText, ElectionTown town, boolean isAlreadySelected){
        this.input = input;
        this.boldText = boldText;
        this.town = town;
        this.isAlreadySelected = isAlreadySelected;
    }

    public String getBoldText(){
        return boldText;
    }

    public String getInput(){
        return input;
    }

    public ElectionTown getTown() {
        return town;
    }

    public boolean isAlreadySelected() {
        return isAlreadySelected;
    }

}
