// Stand-in for the evdarix PDF reader library: the bar above the open articles, showing the current article's
// rubric; a tap on it goes back to the pages.
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.ui.ReaderView;

public class ArticlesBar extends TextView {

    private final PdfReader reader;

    public ArticlesBar(Context context, PdfReader reader) {
        super(context);
        this.reader = reader;
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> ((ReaderView) getParent()).closeArticles());
        reset();
    }

    /** Back to the document title. */
    public void reset() {
        setText(reader.getConfiguration().getNavigationTitleForDocument());
    }
}
