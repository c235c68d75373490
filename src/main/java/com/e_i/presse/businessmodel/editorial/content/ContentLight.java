/*
 * Serializable summary of a content item for lists. It holds a key, URL, texts, one image, an
 * optional image set, a date, a view count, a restriction flag, a type and keywords. Fields are
 * final and set once by the constructor, and equality rests on key alone. The nested
 * OptionalImages pairs an image list with a separate count.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Represent a content in a list
 */
public class ContentLight implements Serializable {

    public static final long serialVersionUID = 3952080084711697691L;

    public final String key;
    public final String url;
    public final String title;
    public final String headline;
    public final String text;
    public final Image image;
    public final OptionalImages images;
    public final Date date;
    public final int views;
    public final boolean isRestrictedContent;
    public final Keyword mainKeyword;
    public final ContentType contentType;
    public final List<Keyword> keywords;

    /**
     * contentType comes before mainKeyword among these parameters, while the fields declare them
     * the other way round.
     */
    public ContentLight(String key, String url, String title, String headline, String text, Image image, OptionalImages images, Date date, int views,
                        boolean isRestrictedContent, ContentType contentType, Keyword mainKeyword, List<Keyword> keywords) {
        this.key = key;
        this.url = url;
        this.title = title;
        this.headline = headline;
        this.text = text;
        this.image = image;
        this.images = images;
        this.date = date;
        this.views = views;
        this.isRestrictedContent = isRestrictedContent;
        this.contentType = contentType;
        this.mainKeyword = mainKeyword;
        this.keywords = keywords;
    }

    @Override
    public boolean equals(Object o) {
        // Null or another type falls back to Object identity, giving false. Otherwise the keys are
        // compared, and this instance's key must be non-null.
        if (o == null || !(o instanceof ContentLight)) {
            return super.equals(o);
        }

        ContentLight c = (ContentLight) o;
        return key.equals(c.getKey());
    }

    public Date getDate() {
        return date;
    }

    public String getHeadline() {
        return headline;
    }

    public Image getImage() {
        return image;
    }

    public OptionalImages getImages() {
        return images;
    }

    public String getKey() {
        return key;
    }

    public List<Keyword> getKeywords() {
        return keywords;
    }

    public Keyword getMainKeyword() {
        return mainKeyword;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Named getType, but it returns the contentType field.
     */
    public ContentType getType() {
        return contentType;
    }

    public String getUrl() {
        return url;
    }

    public int getViews() {
        return views;
    }

    public boolean isRestrictedContent() {
        return isRestrictedContent;
    }

    /**
     * Holds an image list together with a count that is stored as given rather than computed from
     * the list. The two can therefore differ, e.g. a count of 5 with a list of two.
     */
    public static class OptionalImages implements Serializable {

        public static final long serialVersionUID = 3255956652651896136L;
        /**
         * Unlike images, this count is not final and can be changed after construction.
         */
        public int numberOfImages;
        public final List<Image> images;

        public OptionalImages(int numberOfImages, List<Image> images) {
            this.numberOfImages = numberOfImages;
            this.images = images;
        }

        public List<Image> getImages() {
            return images;
        }

        public int getNumberOfImages() {
            return numberOfImages;
        }

    }
}
