/*
 * Extends the shared native adapter with the rows specific to a live: place and time, score and
 * timeline instants, plus live versions of the header and metadata rows. getSpecificViewType maps
 * each live item class to a code, and getSpecificViewHolder turns that code back into a holder, so
 * both must change together. A code with no match falls back to the default holder.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;

public class LiveAdapter extends NativeAdapter
{
    /**
     * These codes are kept distinct from 0 and 6, which getSpecificViewHolder treats as header and
     * metadata.
     */
    public static final int SCORE_TYPE = 10;
    public static final int INSTANT_TYPE = 11;
    public static final int PLACE_TIME_TYPE = 12;

    public LiveAdapter(NativeAdapter.Listener listener,
                DfpAdLoaderHelper dfpAdLoaderHelper,
                TaboolaLoaderHelper taboolaLoaderHelper,
                NativeAdapter.Provider provider)
    {
        super(listener, dfpAdLoaderHelper, taboolaLoaderHelper, provider);
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType)
    {
        // Any code not listed, including the -1 that getSpecificViewType returns, reaches the
        // default holder after the switch.
        switch (viewType)
        {
            // header
            case 0:
                // The header and metadata holders receive the adapter itself; the three live-only
                // holders need only the parent.
                return LiveHeaderViewHolder.newInstance(parent, this);
            // metadata
            case 6:
                return LiveMetadataViewHolder.newInstance(parent, this);
            case PLACE_TIME_TYPE:
                return LivePlaceAndTimeViewHolder.newInstance(parent);
            case SCORE_TYPE:
                return LiveScoreViewHolder.newInstance(parent);
            case INSTANT_TYPE:
                return InstantViewHolder.newInstance(parent);
        }
        return NativeDefaultViewHolder.newInstance(parent);
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem object, int position)
    {
        if (object instanceof LiveDetailFragmentViewModel.PlaceAndTimeItem)
        {
            return PLACE_TIME_TYPE;
        }
        else if (object instanceof LiveDetailFragmentViewModel.ScoreItem)
        {
            return SCORE_TYPE;
        }
        else if (object instanceof LiveDetailFragmentViewModel.InstantItem)
        {
            return INSTANT_TYPE;
        }

        // The value -1 is returned for every item that is not one of the three live classes.
        return -1;
    }
}
