// Stand-in for the evdarix PDF reader library: panel over the pages with the document title, the current page
// and, when enabled, the sections.
package com.evdarix.lib.pdfreader.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.material.Page;

public class TopPanel extends LinearLayout {

    private final PdfReader reader;
    private final TextView pageView;

    public TopPanel(Context context, PdfReader reader, int height) {
        super(context);
        this.reader = reader;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.DKGRAY);
        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(reader.getConfiguration().getNavigationTitleForDocument());
        addView(titleView);
        pageView = new TextView(context);
        pageView.setTextColor(Color.WHITE);
        addView(pageView);
        if (reader.getConfiguration().areSectionsEnabled() && reader.getSummary() != null && !reader.getSummary().getSections().isEmpty()) {
            addView(new SectionsBar(context, reader.getSummary().getSections()));
        }
    }

    public void setCurrentPage(Page page) {
        int count = reader.getMaterial() != null ? reader.getMaterial().getPages().length : 0;
        pageView.setText((page.getIndex() + 1) + " / " + count);
    }
}
