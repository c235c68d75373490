/*
 * Serializable image reference made of a URL and a caption. Equality depends on the URL alone, so
 * one URL with two captions counts as the same image.
 */
package com.e_i.presse.businessmodel.editorial;

import java.io.Serializable;

public class Image implements Serializable {
    public static final long serialVersionUID = -3792143433337896326L;

    public String url;
    public String caption;

    public Image(String url, String caption) {
        this.url = url;
        this.caption = caption;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Image)) {
            return super.equals(o);
        }

        Image i = (Image) o;
        return url.equals(i.url);
    }

    public String getCaption() {
        return caption;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Debug text, e.g. Image{url='u', caption='c'} for url "u" and caption "c".
     */
    @Override
    public String toString() {
        return "Image{" + "url='" + url + '\'' + ", caption='" + caption + '\'' + '}';
    }
}
