package com.e_i.presse.businessmodel.editorial.layout;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.repository.ListWithTotalSize;

import java.util.List;

/**
 * A list class to wrap a list of {@link KeywordBlock} and manipulate them easily.
 *
 */
public class KeywordBlockList extends ListWithTotalSize<KeywordBlock> {

    /**
     * Each of these may be null, since the constructor does not check them.
     */
    public final ContentLight event;
    public final AnalyticsDimensions analyticsDimensions;
    public final DfpTargeting dfpTargeting;

    /**
     * Constructor
     *
     * @param blocks list of blocks
     * @param totalSize total_size
     * @param event event content
     * @param analyticsDimensions analytics dimensions
     * @param dfpTargeting dfp targeting
     */
    public KeywordBlockList(List<KeywordBlock> blocks, int totalSize, ContentLight event, AnalyticsDimensions analyticsDimensions, DfpTargeting dfpTargeting) {
        // totalSize is handed to the parent unchanged and may differ from blocks.size().
        super(blocks, totalSize);
        this.event = event;
        this.analyticsDimensions = analyticsDimensions;
        this.dfpTargeting = dfpTargeting;
    }

    public AnalyticsDimensions getAnalyticsDimensions() {
        return analyticsDimensions;
    }

    public DfpTargeting getDfpTargeting() {
        return dfpTargeting;
    }

    public ContentLight getEvent() {
        return event;
    }
}
