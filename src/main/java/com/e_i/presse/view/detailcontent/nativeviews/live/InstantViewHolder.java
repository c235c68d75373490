/*
 * Renders one entry of a live timeline: a time label, an optional team logo, an event icon chosen
 * from the instant's type, connector lines above and below the icon, an optional picture and a
 * description. The adapter creates the holder through newInstance, which inflates the row layout,
 * and the constructor looks up each child view once. On every reuse, bind then fills those views
 * from an InstantItem. Because rows are recycled, bind sets each optional view's visibility in
 * both branches, so nothing from a previously bound item lingers.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant;
import com.e_i.presse.businessmodel.editorial.content.live.Team;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.e_i.presse.view.utils.TypefaceUtils;

public class InstantViewHolder extends NativeDefaultViewHolder
{
    public CustomTextView timeTextView;
    public ImageView teamLogoImageView;
    public ImageView logoImageView;
    public View topTimelineView;
    public View bottomTimelineView;
    public ImageView imageView;
    public CustomTextView descriptionTextView;

    public InstantViewHolder(View itemView) 
    {
        super(itemView);

        // The lookups run once per holder, and every later bind reuses these references instead of
        // searching the view tree again.
        timeTextView = itemView.findViewById(R.id.instant_time_textview);
        teamLogoImageView = itemView.findViewById(R.id.instant_team_logo_imageview);
        logoImageView = itemView.findViewById(R.id.instant_logo_imageview);
        topTimelineView = itemView.findViewById(R.id.instant_timeline_view);
        bottomTimelineView = itemView.findViewById(R.id.instant_bottom_timeline_view);
        imageView = itemView.findViewById(R.id.instant_imageview);
        descriptionTextView = itemView.findViewById(R.id.instant_description_textview);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem nativeItem, float zoomFactor) 
    {
        // Any other item type returns without touching the views, so they keep whatever the
        // previous bind set.
        if (nativeItem instanceof LiveDetailFragmentViewModel.InstantItem)
        {
            LiveDetailFragmentViewModel.InstantItem item = (LiveDetailFragmentViewModel.InstantItem) nativeItem;
            LiveInstant liveInstant = item.liveInstant;
            Team team = item.team;
            boolean isFirst = item.isFirst;
            boolean isLast = item.isLast;

            // A missing or empty time hides the label entirely rather than leaving a blank gap,
            // and the zoomed text size is only applied when the label is shown.
            if (!StringUtils.isEmpty(liveInstant.getTime()))
            {
                timeTextView.setText(liveInstant.getTime());
                timeTextView.setTextSizeWithZoom(zoomFactor);
                timeTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                timeTextView.setVisibility(View.GONE);
            }

            // The logo appears only when a team exists and its logo has a non-empty URL; if either
            // piece is missing, the view is hidden.
            if (team != null)
            {
                if (team.getLogo() != null && !StringUtils.isEmpty(team.getLogo().getUrl()))
                {
                    // The team name is the accessibility description by default, and a non-empty
                    // logo caption set just below overrides it.
                    teamLogoImageView.setContentDescription(team.getName());
                    teamLogoImageView.setVisibility(View.VISIBLE);
                    ImageLoadingUtils.loadImageFromUrl(teamLogoImageView, team.getLogo().getUrl());
                    if (!StringUtils.isEmpty(team.getLogo().getCaption()))
                    {
                        teamLogoImageView.setContentDescription(team.getLogo().getCaption());
                    }
                }
                else
                {
                    teamLogoImageView.setVisibility(View.GONE);
                }
            }
            else
            {
                teamLogoImageView.setVisibility(View.GONE);
            }

            // The icon is set as the background; any type not matched in
            // getImageResourceForInstant gets the default icon.
            logoImageView.setBackgroundResource(getImageResourceForInstant(liveInstant));

            // INVISIBLE rather than GONE keeps the views' space in the layout, so only the line
            // disappears. The first instant has no line above and the last has no line below, and
            // a single-instant list hides both.
            topTimelineView.setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
            bottomTimelineView.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);

            // This follows the same rule as the team logo, but the URL goes through
            // ImageUtils.getUrlForSmallDisplay before loading.
            if (liveInstant.getImage() != null && !StringUtils.isEmpty(liveInstant.getImage().getUrl()))
            {
                imageView.setVisibility(View.VISIBLE);
                // The instant's own text describes the picture unless a non-empty image caption
                // replaces it below.
                imageView.setContentDescription(liveInstant.getText());
                ImageLoadingUtils.loadImageFromUrl(imageView, ImageUtils.getUrlForSmallDisplay(liveInstant.getImage().getUrl()));
                if (!StringUtils.isEmpty(liveInstant.getImage().getCaption()))
                {
                    imageView.setContentDescription(liveInstant.getImage().getCaption());
                }
            }
            else
            {
                imageView.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(liveInstant.getText()))
            {
                descriptionTextView.setText(liveInstant.getText());
            }
            else
            {
                // The text is cleared explicitly so a recycled row never shows the text of an
                // earlier instant.
                descriptionTextView.setText("");
            }
            // Unlike the time label, the description is resized whether or not it has text.
            descriptionTextView.setTextSizeWithZoom(zoomFactor);
            // Highlighted instants get the bold face and all others the light one; setting a face
            // in both branches resets recycled rows.
            if (liveInstant.isHighlight())
            {
                descriptionTextView.setTypeface(TypefaceUtils.loadFranklinBold(descriptionTextView.getContext()));
            }
            else
            {
                descriptionTextView.setTypeface(TypefaceUtils.loadFranklinLight(descriptionTextView.getContext()));
            }
        }
    }

    /**
     * Scoring events map to green, penalties and the end to red, and half-time and resumption to
     * blue; every other type maps to black. The chosen resource is then resolved against the row's
     * context into a color int.
     */
    private int getColorForHighlightedInstant(LiveInstant liveInstant)
    {
        int colorResource;
        switch (liveInstant.getType())
        {
            case SOCCER_GOAL:
            case GOAL:
            case TRY:
            case TRANSFORMATION:
            case DROP:
                colorResource = R.color.kelly_green;
                break;
            case SOCCER_PENALTY:
            case END:
            case PENALITE:
                colorResource = R.color.red;
                break;
            case HALF_TIME:
            case GAME_RESUME:
                colorResource = R.color.summer_sky_blue;
                break;
            default:
                colorResource = R.color.black;
                break;
        }
        return ContextCompat.getColor(itemView.getContext(), colorResource);
    }

    /**
     * Sport variants share icons: SOCCER_GOAL and GOAL both give the goal drawable. PENALITE
     * shares the fault icon, whereas SOCCER_PENALTY has its own penalty icon.
     */
    private int getImageResourceForInstant(LiveInstant liveInstant)
    {
        switch (liveInstant.getType())
        {
            case SOCCER_GOAL:
            case GOAL:
                return R.drawable.ic_liveinstant_goal;
            case SOCCER_FAULT:
            case FAULT:
            case OUT:
            case PENALITE:
                return R.drawable.ic_liveinstant_fault;
            case SOCCER_YELLOW_CARD:
            case YELLOW_CARD:
                return R.drawable.ic_liveinstant_yellowcard;
            case SOCCER_RED_CARD:
            case RED_CARD:
                return R.drawable.ic_liveinstant_redcard;
            case SOCCER_CORNER:
                return R.drawable.ic_liveinstant_corner;
            case SOCCER_FREE_KICK:
                return R.drawable.ic_liveinstant_freekick;
            case SOCCER_PENALTY:
                return R.drawable.ic_liveinstant_penalty;
            case HALF_TIME:
                return R.drawable.ic_liveinstant_halftime;
            case SUBSTITUTION:
                return R.drawable.ic_liveinstant_substitution;
            case END:
                return R.drawable.ic_liveinstant_end;
            case TRY:
                return R.drawable.ic_liveinstant_essai;
            case TRANSFORMATION:
                return R.drawable.ic_liveinstant_transformation;
            case DROP:
                return R.drawable.ic_liveinstant_drop;
            case FREE_THROWS:
                return R.drawable.ic_liveinstant_freethrows;
            case GAME_START:
                return R.drawable.ic_liveinstant_gamestart;
            case GAME_RESUME:
                return R.drawable.ic_liveinstant_gameresume;
            default:
                return R.drawable.ic_liveinstant_default;
        }
    }

    /**
     * Inflates the instant row layout against parent and wraps it; LiveAdapter calls this for
     * INSTANT_TYPE.
     */
    public static InstantViewHolder newInstance(ViewGroup parent)
    {
        return new InstantViewHolder(ViewUtils.inflateView(parent, R.layout.live_content_instant_layout));
    }
}
