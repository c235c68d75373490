/*
 * Receives parsed block lists and posts them to LiveData as a KeywordBlockList filtered down to
 * the layouts given at construction. It posts ResourceNoData instead when the server sent no
 * blocks. The unfiltered block count is kept alongside the filtered list.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.webservice.WebServiceListenerBase;

import java.util.ArrayList;
import java.util.List;

public class ContentsByBlockWebServiceListener2 extends WebServiceListenerBase<KeywordBlockList> implements ContentsByBlockWebserviceListener {
    public List<KeywordBlockLayout> requestedBlocks;

    public ContentsByBlockWebServiceListener2(MutableLiveData<ResourceBase<KeywordBlockList>> liveData, List<KeywordBlockLayout> requestedBlocks) {
        super(liveData);
        this.requestedBlocks = requestedBlocks;
    }

    /**
     * Keeps only the blocks whose layout is among the requested ones.
     *
     * @param allBlocks  all the blocks
     * @param wantedList the requested blocks
     * @return Only the requested blocks
     */
    private List<KeywordBlock> extractRequestedBlocks(List<KeywordBlock> allBlocks, List<KeywordBlockLayout> wantedList) {
        List<KeywordBlock> finalList = new ArrayList<>();

        // A null or empty wanted list yields an empty result rather than all blocks.
        if (wantedList != null && wantedList.size() > 0) {
            if (allBlocks != null && allBlocks.size() > 0) {
                for (KeywordBlock block : allBlocks) {
                    // Matching relies on KeywordBlockLayout.equals through contains. Server order
                    // is kept, and a layout listed twice in wantedList still adds each block only
                    // once.
                    if (wantedList.contains(block.getBlockLayout())) {
                        finalList.add(block);
                    }
                }
            }
        }
        return finalList;
    }

    @Override
    public void contentsByBlockParsed(List<KeywordBlock> blocks, ContentLight event, AnalyticsDimensions dimensions, DfpTargeting dfp) {
        if (blocks != null && !blocks.isEmpty()) {
            // The count passed is blocks.size() before filtering: 5 blocks received with 2
            // matching give a list of 2 and a count of 5. Success is still posted when none match.
            liveData.postValue(new ResourceSuccess<KeywordBlockList>(new KeywordBlockList(extractRequestedBlocks(blocks, requestedBlocks),
                    blocks.size(), event, dimensions, dfp)));
        } else {
            liveData.postValue(new ResourceNoData<KeywordBlockList>());
        }
    }
}
