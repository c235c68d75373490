/*
 * Holds a town returned by the election town search with its sub-towns. Towns compare by name and
 * postal code, and both display forms are made by Town's own formatting.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A town found by the election town search, with its sub-towns.
 */
public class ElectionTown implements Serializable {

    public static final long serialVersionUID = 1L;

    public String name;
    public String postalCode;
    public List<ElectionSubTown> subTowns;

    public ElectionTown(String name, String postalCode, List<ElectionSubTown> subTowns) {
        this.name = name;
        this.postalCode = postalCode;
        this.subTowns = subTowns;
    }

    public String getName() {
        return name;
    }

    public List<ElectionSubTown> getSubTown() {
        return subTowns;
    }

    /**
     * "Name (postalCode)", as {@link Town} shows it.
     */
    public String toStringWithNameFirst() {
        // Builds a throwaway Town at each call, with its second argument null, so the display
        // format is defined only in Town.
        return new Town(name, null, postalCode).toStringWithNameFirst();
    }

    /**
     * "postalCode - Name", as {@link Town} shows it.
     */
    public String toStringWithPostalCodeFirst() {
        return new Town(name, null, postalCode).toStringWithPostalCodeFirst();
    }

    @Override
    public boolean equals(Object o) {
        // Sub-towns are ignored: two results with the same name and postal code are equal even
        // when their sub-town lists differ.
        return o instanceof ElectionTown && Objects.equals(name, ((ElectionTown) o).name)
                && Objects.equals(postalCode, ((ElectionTown) o).postalCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, postalCode);
    }
}
