/*
 * Turns a parsed content page into a LiveData update: a ResourceSuccess wrapping a
 * ContentLightList, or ResourceNoData when the page is null or empty.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.WebServiceListenerBase;

import java.util.List;

public class ContentsWebserviceListener2 extends WebServiceListenerBase<ContentLightList> implements ContentsWebserviceListener {

    public ContentsWebserviceListener2(MutableLiveData<ResourceBase<ContentLightList>> liveData) {
        super(liveData);
    }

    @Override
    public void contentListParsed(List<ContentLight> contents, AnalyticsDimensions dimensions, int numberOfItems, ContentLight event, DfpTargeting dfp) {
        // An empty page counts as no data even when numberOfItems is above zero, and the event,
        // dimensions and dfp that came with it are dropped.
        if (contents != null && contents.size() > 0) {
            // postValue lets this run off the main thread; observers receive the value later on
            // the main thread.
            liveData.postValue(new ResourceSuccess<ContentLightList>(new ContentLightList(contents, numberOfItems, event, dimensions, dfp)));
        } else {
            liveData.postValue(new ResourceNoData<ContentLightList>());
        }
    }
}
