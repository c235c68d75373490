package com.e_i.presse.businessmodel.editorial.content.richcontent;

import com.e_i.presse.businessmodel.editorial.Image;

import java.util.List;

/**
 * Wrapper class to wrap a list of Native Images and manipulate them easily.
 */
public class NativeImagesComponent extends BaseComponent {

    public static final long serialVersionUID = -8011609146619643426L;

    public List<Image> images;

    public NativeImagesComponent(String html, int numberOfSigns, List<Image> images) {
        super(html, numberOfSigns);
        // Keeps the list reference passed in, so later changes made by the caller show through
        // getImages().
        this.images = images;
    }

    /**
     * Get the list of the inner images
     *
     * @return A list of images
     */
    public List<Image> getImages() {
        return images;
    }
}
