/*
 * Bundles a kiosk listing: a highlighted dated edition, a favourite edition code and, for each
 * universe, its list of dated editions. The LinkedHashMap keeps universes in insertion order.
 * Universe keys match by code, so putting a universe whose code is already present replaces that
 * entry's list and keeps its position.
 */
package com.e_i.presse.businessmodel.newspaper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class KioskProducts implements Serializable
{
    public static final long serialVersionUID = 6602672345961290139L;

    public DatedEdition highlightEdition;
    public String favoriteEditionCode;
    public LinkedHashMap<Universe, List<DatedEdition>> universeListLinkedHashMap;

    public KioskProducts(final DatedEdition highlightEdition, final LinkedHashMap<Universe, List<DatedEdition>> universeListLinkedHashMap, final String favoriteEditionCode)
    {
        this.highlightEdition = highlightEdition;
        this.universeListLinkedHashMap = universeListLinkedHashMap;
        this.favoriteEditionCode = favoriteEditionCode;
    }

    public String getFavoriteEditionCode()
    {
        return this.favoriteEditionCode;
    }

    public DatedEdition getHighlightEdition()
    {
        return this.highlightEdition;
    }

    public LinkedHashMap<Universe, List<DatedEdition>> getUniverseMap()
    {
        return this.universeListLinkedHashMap;
    }
}
