/*
 * Decides at which list positions DFP and Taboola ads go, and how far apart ads are spaced in rich
 * content and in live views. Each kind of ad appears at a fixed list of positions, then every 15
 * positions past its last fixed one. Rich content spacing is always 4. Live spacing is 8 unless
 * the Context constructor computes it from the screen size and the live item size.
 */
package com.e_i.presse.helpers.dfpads;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.e_i.presse.R;

import java.util.Arrays;
import java.util.List;

public class AdSpacing {
    public final static int DEFAULT_RICH_CONTENT_SPACING = 4;
    public final static int DEFAULT_LIVE_SPACING = 8;
    public final static List<Integer> TABOOLA_POSITIONS = Arrays.asList(5, 20, 37, 50, 64);
    public final static List<Integer> DFP_POSITIONS = Arrays.asList(3, 11, 18, 27, 35, 41, 48, 55, 62);
    public final static int TABOOLA_SPACING = 15;
    public final static int DFP_SPACING = 15;

    public final int adSpacingInRichContent;
    public final int adSpacingInLive;
    public final int lastTaboolaPosition;
    public final int lastDfpPosition;

    public AdSpacing(){
        adSpacingInRichContent = DEFAULT_RICH_CONTENT_SPACING;
        adSpacingInLive = DEFAULT_LIVE_SPACING;
        // The last fixed positions are read from the ends of the lists, giving 64 for Taboola and
        // 62 for DFP; the lists must stay in ascending order for this to hold.
        this.lastTaboolaPosition = TABOOLA_POSITIONS.get(TABOOLA_POSITIONS.size() - 1);
        this.lastDfpPosition = DFP_POSITIONS.get(DFP_POSITIONS.size() - 1);
    }

    public AdSpacing(@NonNull final Context context) {
        Resources resources = context.getResources();

        final Configuration configuration = resources.getConfiguration();
        // The larger screen dimension is used, so the result does not change with orientation.
        final int screenSize = Math.max(configuration.screenHeightDp, configuration.screenWidthDp);

        this.adSpacingInRichContent = DEFAULT_RICH_CONTENT_SPACING;
        // For example, an 800dp screen with a 100dp live item gives (800 / 100) * 4 = 32.
        this.adSpacingInLive = calculateSpacing(screenSize, resources.getInteger(R.integer.live_item_size), adSpacingInRichContent, DEFAULT_LIVE_SPACING);
        this.lastTaboolaPosition = TABOOLA_POSITIONS.get(TABOOLA_POSITIONS.size() - 1);
        this.lastDfpPosition = DFP_POSITIONS.get(DFP_POSITIONS.size() - 1);
    }

    public int getAdSpacingInRichContent() {
        return adSpacingInRichContent;
    }

    public int getAdSpacingInLive() {
        return adSpacingInLive;
    }
    /**
     * For example, 62 is listed and returns true, 77 = 62 + 15 returns true, 70 returns false, and
     * 4 returns false because it lies below 62 but is not listed.
     */
    public boolean mustInsertDfpAd(int position){
        if (DFP_POSITIONS.contains(position)){
            return true;
        }
        else if (position > lastDfpPosition){
            return (position - lastDfpPosition) % DFP_SPACING == 0;
        }
        else {
            return false;
        }
    }

    /**
     * Same rule as for DFP, based on Taboola's last position 64: 79 and 94 return true, and 70
     * returns false.
     */
    public boolean mustInsertTaboolAd(int position){
        if (TABOOLA_POSITIONS.contains(position)){
            return true;
        }
        else if (position > lastTaboolaPosition){
            return (position - lastTaboolaPosition) % TABOOLA_SPACING == 0;
        }
        else {
            return false;
        }
    }

    public static int calculateSpacing(final int screenSize, final int itemSizeDp, final int spacingInRichContent, final int defaultSpacing) {
        if (screenSize > 0 && itemSizeDp > 0 && spacingInRichContent > 0) {
            // Integer division truncates: a 750dp screen with 100dp items gives 7 * 4 = 28. Zero
            // or negative inputs fall back to the default, which also rules out dividing by zero.
            return (screenSize / itemSizeDp) * spacingInRichContent;
        } else {
            return defaultSpacing;
        }
    }
}
