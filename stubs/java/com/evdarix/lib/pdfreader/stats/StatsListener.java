// Stand-in for the evdarix PDF reader library: reading statistics events.
package com.evdarix.lib.pdfreader.stats;

import com.evdarix.lib.pdfreader.PdfReader;

import java.util.HashMap;

public interface StatsListener {
    void onOpenVideoBoxWithContentUrl(PdfReader reader, String url);

    void onOpenSlideshowBoxWithResourceName(PdfReader reader, String name);

    void onOpenHtml5BoxWithResourceName(PdfReader reader, String name);

    void onOpenLinkBoxWithContentUrl(PdfReader reader, String url);

    void onSwipeArticle(PdfReader reader, HashMap<String, Object> stats);

    void onOpenArticle(PdfReader reader, HashMap<String, Object> stats);
}
