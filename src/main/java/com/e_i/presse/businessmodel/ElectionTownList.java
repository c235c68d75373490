/*
 * Pairs the towns found by an election town search with the text that was searched, both stored as
 * given; unlike the town types, it is not Serializable.
 */
package com.e_i.presse.businessmodel;

import java.util.List;

/**
 * The towns an election town search found, with the text searched.
 */
public class ElectionTownList {

    public List<ElectionTown> towns;
    public String input;

    public ElectionTownList(List<ElectionTown> towns, String input) {
        this.towns = towns;
        this.input = input;
    }

    public List<ElectionTown> getTowns() {
        return towns;
    }

    public String getInput() {
        return input;
    }
}
