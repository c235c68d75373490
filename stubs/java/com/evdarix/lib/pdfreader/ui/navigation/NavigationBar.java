// Stand-in for the evdarix PDF reader library: the close button shown over the pages while the top panel is
// open; it ends the reading.
package com.evdarix.lib.pdfreader.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.PdfReader;

public class NavigationBar extends TextView {

    public NavigationBar(Context context, PdfReader reader) {
        super(context);
        setText("✕");
        setTextColor(Color.WHITE);
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (reader != null && reader.getActivity() != null) {
                reader.getActivity().finish();
            }
        });
    }

    public void onPanelShown() {
        setVisibility(VISIBLE);
    }

    public void onPanelHidden() {
        setVisibility(GONE);
    }
}
