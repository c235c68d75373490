/*
 * Page of ContentLight items with a total size, as handled by ListWithTotalSize. It adds analytics
 * dimensions, targeting data and one separate event item, all final and set once.
 */
package com.e_i.presse.businessmodel.editorial.content;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.core.repository.ListWithTotalSize;

import java.util.List;

public class ContentLightList extends ListWithTotalSize<ContentLight> {

	public final AnalyticsDimensions analyticsDimensions;
	public final ContentLight event;
	public final DfpTargeting dfpTargeting;

	public ContentLightList(List<ContentLight> payload, int totalSize, ContentLight event,
			AnalyticsDimensions analyticsDimensions, DfpTargeting dfpTargeting) {
		super(payload, totalSize);

		// event is stored apart from the payload; nothing here checks whether it also appears in
		// the list.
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
