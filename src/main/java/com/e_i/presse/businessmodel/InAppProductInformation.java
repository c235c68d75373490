/*
 * Carries how the subscription product is presented: a title, an image address and the description
 * lines. It is a serializable value whose list is stored and returned as given, not copied.
 */
package com.e_i.presse.businessmodel;

import java.io.Serializable;
import java.util.List;

/**
 * How the subscription product is presented: title, image and the lines describing it.
 */
public class InAppProductInformation implements Serializable {

    public static final long serialVersionUID = 1L;

    public String title;
    public String imageUrl;
    public List<String> descriptionList;

    public InAppProductInformation(String title, String imageUrl, List<String> descriptionList) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.descriptionList = descriptionList;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getDescriptionList() {
        return descriptionList;
    }
}
