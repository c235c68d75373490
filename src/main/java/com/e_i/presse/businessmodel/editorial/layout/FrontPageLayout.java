package com.e_i.presse.businessmodel.editorial.layout;

import java.util.List;

/**
 * A layout class for Home Screen.
 *
 */
public class FrontPageLayout extends ScreenLayout {

    public static final long serialVersionUID = -3793136752511072223L;

    public final String key;
    /**
     * Hides BlockLayoutBase-unrelated inheritance; this title belongs to the screen, not to any
     * block.
     */
    public final String title;

    public boolean isDefaultFrontPage;
    /**
     * Null means no latitude is set, which is why this uses Double rather than double.
     */
    public Double latitude;
    public Double longitude;
    public final String edition;
    public final String editionCode;

    /**
     * Constructor
     *
     * @param key key of the home screen
     * @param title home screen's title
     * @param isDefaultFrontPage whether it is default home screen
     * @param latitude latitude of the home screen
     * @param longitude longitude of the home screen
     * @param blocks list of aggregated blocks data
     * @param edition edition of the home screen
     * @param editionCode edition code of the home screen
     *
     * @see BlockLayoutBase
     */
    public FrontPageLayout(String key, String title, boolean isDefaultFrontPage, Double latitude, Double longitude, List<BlockLayoutBase> blocks, String edition, String editionCode) {
        super(blocks);
        this.key = key;
        this.title = title;
        this.isDefaultFrontPage = isDefaultFrontPage;
        this.latitude = latitude;
        this.longitude = longitude;
        this.edition = edition;
        this.editionCode = editionCode;
    }

    /**
     * The Edition of the screen
     *
     * @return Edition of the screen
     */
    public String getEdition() {
        return edition;
    }

    /**
     * The Edition Code of the screen
     *
     * @return The Edition Code of the screen
     */
    public String getEditionCode() {
        return editionCode;
    }

    /**
     * The key of the screen
     *
     * @return The key of the screen
     */
    public String getKey() {
        return key;
    }

    /**
     * The latitude of the Front Page
     *
     * @return The latitude of the Front Page. If {@code null} then no latitude is set.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * The longitude of the Front Page
     *
     * @return The longitude of the Front Page. If {@code null} then no longitude is set.
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * The title of the screen
     *
     * @return Title of the screen
     */
    public String getTitle() {
        return title;
    }

    /**
     * Whether the screen is a default front page or not
     *
     * @return {@code true} if the screen is default home screen, {@code false} otherwise.
     */
    public boolean isDefaultFrontPage() {
        return isDefaultFrontPage;
    }

    /**
     * Two front pages are equal when their keys match, whatever their title, position or blocks;
     * hashCode is derived from the key to match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FrontPageLayout) {
            FrontPageLayout comparisonObject = (FrontPageLayout) o;
            // Throws NullPointerException when this page's key is null.
            return this.key.equals(comparisonObject.getKey());
        } else {
            // For objects that are not front pages, falls back to identity equality.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }
}
