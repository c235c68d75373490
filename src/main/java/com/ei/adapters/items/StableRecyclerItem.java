/*
 * Lets an adapter with stable ids ask each item for its id, which is taken from the item's
 * represented object.
 */
package com.ei.adapters.items;

/**
 * Recycler item whose represented object has a stable id, for adapters with stable ids.
 */
public class StableRecyclerItem extends RecyclerItem {

    /**
     * Object with an id that stays the same while the object stands for the same thing.
     */
    public interface StableObject {
        long getId();
    }

    public StableRecyclerItem(int viewType, StableObject representedObject, boolean clickable) {
        super(viewType, representedObject, clickable);
    }

    public long getItemId() {
        // The constructor accepts only a StableObject, and this cast relies on that.
        return ((StableObject) getRepresentedObject()).getId();
    }
}
