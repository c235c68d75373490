/*
 * Holds the title, hint and preference name of one preferences list row and gives it a stable id
 * for the recycler adapter.
 */
package com.ei.preferences.bo;

import com.ei.adapters.items.StableRecyclerItem;

public class EIPreferencesItem implements StableRecyclerItem.StableObject {
    public String  title;
    public String  hint;
    public String  preferenceName;

    /**
     * Hint and preference name default to empty strings, so the id hash never sees a null part.
     */
    public EIPreferencesItem(String title) {
        this(title, "");
    }

    public EIPreferencesItem(String title, String hint) {
        this(title, hint, "");
    }

    public EIPreferencesItem(String title, String hint, String preferenceName) {
        this.title = title;
        this.hint = hint;
        this.preferenceName   = preferenceName;
    }
    
    public String getHint() {
        return hint;
    }

    @Override
    public long getId() {
        // The id is the hash of the three strings joined together, so rows whose joined text
        // matches, such as title "ab" with hint "" and title "a" with hint "b", get the same id.
        return (title + hint + preferenceName).hashCode();
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public String getTitle() {
        return title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
