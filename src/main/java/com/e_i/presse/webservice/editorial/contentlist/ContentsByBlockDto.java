/*
 * Holds the result payload of the block-list response; Gson fills its public fields by matching
 * the JSON keys blocks, event, dfp and dimensions to the field names.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;

import java.util.List;

public class ContentsByBlockDto {
    public List<KeywordBlock> blocks;
    public ContentLight event;
    public DfpTargeting dfp;
    public AnalyticsDimensions dimensions;
}
