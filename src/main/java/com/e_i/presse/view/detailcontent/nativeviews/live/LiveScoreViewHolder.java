/*
 * Draws the score row of a match live: each team's logo and name, the main score, a round score
 * for volleyball, and a label for the live's state. bind copies a ScoreItem into the views and
 * then applies the zoom ratio. handleZoomLevelChange reapplies that ratio on its own when the zoom
 * changes.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.utils.ImageLoadingUtils;

public class LiveScoreViewHolder extends NativeDefaultViewHolder {
    public ImageView localTeamLogoImageView;
    public CustomTextView localTeamTextView;
    public ImageView visitorTeamLogoImageView;
    public CustomTextView visitorTeamTextView;
    public CustomTextView currentScoreTextView;
    public CustomTextView currentRoundScoreTextView;
    public CustomTextView stateTextView;

    public LiveScoreViewHolder(View itemView){
        super(itemView);
        localTeamLogoImageView = itemView.findViewById(R.id.local_team_logo_imageview);
        localTeamTextView = itemView.findViewById(R.id.local_team_name_textview);
        visitorTeamLogoImageView = itemView.findViewById(R.id.visitor_team_logo_imageview);
        visitorTeamTextView = itemView.findViewById(R.id.visitor_team_name_textview);
        currentScoreTextView = itemView.findViewById(R.id.live_current_score_textview);
        currentRoundScoreTextView = itemView.findViewById(R.id.live_current_round_score_textview);
        stateTextView = itemView.findViewById(R.id.live_state_textview);


    }

    /**
     * WAITING and ONGOING get their own labels; every other state falls to the default terminated
     * label.
     */
    private String getMessageForState(Live.LiveState state) {
        switch (state) {
            case WAITING:
                return itemView.getContext().getString(R.string.content_label_live_queued);
            case ONGOING:
                return itemView.getContext().getString(R.string.content_label_live_processing);
            default:
                return itemView.getContext().getString(R.string.content_label_live_terminated);
        }
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent) {
        return new LiveScoreViewHolder(ViewUtils.inflateView(parent, R.layout.live_score_item_layout));
    }

    /**
     * The local value comes first and the visitor value second, so local 2 and visitor 1 give "2 -
     * 1".
     */
    public static final String SCORE_FORMAT = "%s - %s";

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float ratio) {
        // Only a ScoreItem is bound; any other item leaves the views unchanged. Both teams must be
        // non-null, since their names are read without a check.
        if (item instanceof LiveDetailFragmentViewModel.ScoreItem) {
            LiveDetailFragmentViewModel.ScoreItem scoreItem = (LiveDetailFragmentViewModel.ScoreItem) item;
            // Without a logo the image view is hidden. With one, the view is shown, described by
            // the team name for accessibility, and loaded from the logo URL. Both branches set
            // visibility because a recycled holder may still carry the previous item's state.
            if (scoreItem.localTeam.getLogo()!=null) {
                localTeamLogoImageView.setVisibility(View.VISIBLE);
                localTeamLogoImageView.setContentDescription(scoreItem.localTeam.getName());
                ImageLoadingUtils.loadImageFromUrl(localTeamLogoImageView, scoreItem.localTeam.getLogo().getUrl());
            } else {
                localTeamLogoImageView.setVisibility(View.GONE);
            }
            localTeamTextView.setText(scoreItem.localTeam.getName());

            if (scoreItem.visitorTeam.getLogo()!=null) {
                visitorTeamLogoImageView.setVisibility(View.VISIBLE);
                visitorTeamLogoImageView.setContentDescription(scoreItem.visitorTeam.getName());
                ImageLoadingUtils.loadImageFromUrl(visitorTeamLogoImageView, scoreItem.visitorTeam.getLogo().getUrl());
            } else {
                visitorTeamLogoImageView.setVisibility(View.GONE);
            }
            visitorTeamTextView.setText(scoreItem.visitorTeam.getName());

            // Volleyball sets both the round score and the main score. Other sports hide the round
            // score view and set only the main score.
            if (scoreItem.isVolleyBallMatch){
                currentRoundScoreTextView.setText(String.format(SCORE_FORMAT, scoreItem.currentRoundScoreLocal, scoreItem.currentRoundScoreVisitor));
                currentScoreTextView.setText(String.format(SCORE_FORMAT, scoreItem.currentScoreLocal, scoreItem.currentScoreVisitor));
                currentRoundScoreTextView.setVisibility(View.VISIBLE);
            } else{
                currentScoreTextView.setText(String.format(SCORE_FORMAT, scoreItem.currentScoreLocal, scoreItem.currentScoreVisitor));
                currentRoundScoreTextView.setVisibility(View.GONE);
            }

            stateTextView.setText(getMessageForState(scoreItem.state));

            // Text sizes are applied after the texts are set, so a freshly bound row matches the
            // current zoom.
            handleZoomLevelChange(ratio);
        }
    }

    /**
     * Resizes only the five text views; the logos keep their size.
     */
    @Override
    public void handleZoomLevelChange(float ratio) {
        stateTextView.setTextSizeWithZoom(ratio);
        currentRoundScoreTextView.setTextSizeWithZoom(ratio);
        currentScoreTextView.setTextSizeWithZoom(ratio);
        localTeamTextView.setTextSizeWithZoom(ratio);
        visitorTeamTextView.setTextSizeWithZoom(ratio);
    }
}
