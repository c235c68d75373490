/*
 * Groups a titled list of edition elements with a favorite flag into one kiosk row. Its content
 * comparison walks the nested editions, so a change to any edition marks the whole row as changed.
 */
package com.e_i.presse.view.kiosk.viewobjects;

import java.util.List;

public class UniverseElement extends ElementBase {

    public String title;
    public List<EditionElement> datedEditionList;
    public boolean isfavorite;


    public UniverseElement(String title, List<EditionElement> datedEditionList, boolean isfavorite) {
        this.title = title;
        this.datedEditionList = datedEditionList;
        this.isfavorite = isfavorite;
    }

    @Override
    public boolean areContentTheSame(ElementBase secondElement) {
        if (secondElement == null || secondElement.getClass() != UniverseElement.class)
            return false;
        // Rows must match by title and favorite flag, then the lists must have equal size and
        // match pairwise in order. Example: two lists of three editions where only the second
        // edition's download percentage differs return false at index 1; the same editions in a
        // different order also return false.
        if (equals(secondElement) && datedEditionList.size() == ((UniverseElement) secondElement).datedEditionList.size()) {

            for (int i = 0; i < datedEditionList.size(); i++) {
                if (
                        !datedEditionList.get(i).areContentTheSame((((UniverseElement) secondElement).datedEditionList.get(i)))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {

        // The edition list is not part of identity, so a row whose editions change is still paired
        // with its old version and is only flagged by areContentTheSame.
        return object != null && object.getClass() == UniverseElement.class && title.equals(((UniverseElement) object).title)
                && isfavorite == ((UniverseElement) object).isfavorite;

    }

    public List<EditionElement> getDatedEditionList() {
        return datedEditionList;
    }

    public String getTitle() {
        return title;
    }


    public boolean isFavorite() {
        return isfavorite;
    }
}
