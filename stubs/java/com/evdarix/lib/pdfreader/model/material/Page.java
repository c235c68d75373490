// Stand-in for the evdarix PDF reader library: one page, its size and its spots (in page units).
package com.evdarix.lib.pdfreader.model.material;

import com.evdarix.lib.pdfreader.model.spots.MediaSpot;
import com.evdarix.lib.pdfreader.model.spots.Spots;

import java.io.File;
import java.util.Arrays;

public class Page {

    private float width;
    private float height;
    private MediaSpot[] spots = new MediaSpot[0];
    private transient int index;

    void init(int index, File folder) {
        this.index = index;
        for (MediaSpot spot : spots) {
            spot.init(folder);
        }
    }

    public Spots getSpots() {
        return new Spots(Arrays.asList(spots));
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }
}
