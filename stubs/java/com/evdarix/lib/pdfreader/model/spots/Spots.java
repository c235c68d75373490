// Stand-in for the evdarix PDF reader library: the spots of a page, found by place and type.
package com.evdarix.lib.pdfreader.model.spots;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Spots {

    private final List<MediaSpot> spots;

    public Spots(List<MediaSpot> spots) {
        this.spots = spots;
    }

    public List<MediaSpot> getSpotsOfTypes(List<String> types) {
        List<MediaSpot> found = new ArrayList<>();
        for (MediaSpot spot : spots) {
            if (types.contains(spot.getType())) {
                found.add(spot);
            }
        }
        return found;
    }

    public List<MediaSpot> findSpotsOfTypes(float x, float y, List<String> types) {
        List<MediaSpot> found = new ArrayList<>();
        for (MediaSpot spot : getSpotsOfTypes(types)) {
            if (spot.contains(x, y)) {
                found.add(spot);
            }
        }
        return found;
    }

    @Nullable
    public MediaSpot findSpotOfTypes(float x, float y, List<String> types) {
        List<MediaSpot> found = findSpotsOfTypes(x, y, types);
        return found.isEmpty() ? null : found.get(0);
    }

    @Nullable
    public MediaSpot findSpotOfType(float x, float y, String type) {
        return findSpotOfTypes(x, y, java.util.Collections.singletonList(type));
    }
}
