/*
 * Holds the result payload of a content-list response, with each field bound by @SerializedName to
 * its JSON key.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentsDto {
    /**
     * Count reported by the server under nbItems; it is read separately and need not equal
     * contents.size().
     */
    @SerializedName("nbItems")
    public int numberOfItems;

    @SerializedName("items")
    public List<ContentLight> contents;

    @SerializedName("event")
    public ContentLight event;

    @SerializedName("dfp")
    public DfpTargeting dfp;

    @SerializedName("dimensions")
    public AnalyticsDimensions dimensions;

}
