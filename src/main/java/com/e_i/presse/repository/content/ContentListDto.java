/*
 * Holds one keyword content list result as final public fields set once in the constructor: the
 * parsed items, their analytics dimensions, the service's total count of available contents, an
 * event item and the ad targeting that came with the response.
 */
package com.e_i.presse.repository.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;

import java.util.List;

public class ContentListDto {
    public final List<ContentLight> contents;
    public final AnalyticsDimensions dimensions;
    public final int totalNumberOfAvailableContents;
    public final ContentLight event;
    public final DfpTargeting dfpTargeting;

    public ContentListDto(List<ContentLight> contents, AnalyticsDimensions dimensions, int totalNumberOfAvailableContents, ContentLight event, DfpTargeting dfpTargeting) {
        this.contents = contents;
        this.dimensions = dimensions;
        this.totalNumberOfAvailableContents = totalNumberOfAvailableContents;
        this.event = event;
        this.dfpTargeting = dfpTargeting;
    }
}
