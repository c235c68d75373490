/*
 * Extends the native content adapter with a survey block. It maps SurveyItem entries to the survey
 * view type and creates survey-specific holders for the header, metadata and survey rows. Vote
 * taps from the survey row reach this adapter as its SurveyViewHolder.Listener and are forwarded
 * to the outer listener, which is kept weakly here with its survey-aware type.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;

import java.lang.ref.WeakReference;

public class SurveyAdapter extends NativeAdapter implements NativeHeaderViewHolder.Listener, SurveyViewHolder.Listener {

    public interface Listener extends NativeAdapter.Listener {
        void userHasClickedOnVoteForSurvey(SurveyOption option, int position);
    }

    public final static int SURVEY_TYPE = 10;

    /**
     * Typed as the survey Listener so the vote callback can be reached; the base class receives
     * the same object.
     */
    public WeakReference<Listener> listenerWeakReference;

    public SurveyAdapter(Listener listener, DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper,
            Provider provider) {
        super(listener, dfpAdLoaderHelper, taboolaLoaderHelper, provider);
        listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Header
            case 0:
                // The adapter itself handles header taps as the NativeHeaderViewHolder.Listener.
                return SurveyHeaderViewHolder.newInstance(parent, this);
            // Metadata
            case 6:
                return NativeMetadataViewHolder.newInstance(parent, this);
            case SURVEY_TYPE:
                return SurveyViewHolder.newInstance(parent, this);
            default:
                // Every other type gets the default native holder.
                return NativeDefaultViewHolder.newInstance(parent);
        }
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        // Only a SurveyItem gets a survey-specific type; other items return -1.
        int viewType = -1;
        if (item instanceof SurveyDetailFragmentViewModel.SurveyItem) {
            viewType = SURVEY_TYPE;
        }
        return viewType;
    }

    @Override
    public void userHasClickedOnVoteForSurvey(SurveyOption option, int position) {
        // The vote is dropped if the listener has been collected.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnVoteForSurvey(option, position);
        }
    }
}
