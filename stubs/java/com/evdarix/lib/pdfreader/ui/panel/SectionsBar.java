// Stand-in for the evdarix PDF reader library: the row of the edition's section titles in the top panel.
package com.evdarix.lib.pdfreader.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.utils.display.DisplayUtils;

import java.util.List;

public class SectionsBar extends LinearLayout {

    public SectionsBar(Context context, List<String> sections) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getBarHeight()));
        for (String section : sections) {
            TextView sectionView = new TextView(context);
            sectionView.setTextColor(Color.WHITE);
            sectionView.setPadding(getBarHeight() / 4, 0, getBarHeight() / 4, 0);
            sectionView.setText(section);
            addView(sectionView);
        }
    }

    public static int getBarHeight() {
        return Math.round(48 * DisplayUtils.getDisplayMetrics().density);
    }
}
