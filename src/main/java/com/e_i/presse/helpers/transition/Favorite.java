/*
 * Holds one saved favourite's label, URL and position, which TransitionProcess reads back to order
 * the favourites and build keyword blocks.
 */
package com.e_i.presse.helpers.transition;

public class Favorite {

    public String label;
    public String url;
    public Integer position;

    public Favorite(String label, String url, Integer position) {
        this.label = label;
        this.url = url;
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public Integer getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
