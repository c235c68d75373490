package com.e_i.presse.helpers.suggestion;

import android.content.res.Resources;
import android.webkit.JavascriptInterface;

/**
 * Bridge object exposed to a WebView under TAG; the page's script writes into the shared metrics
 * array, which the caller reads after the script has run.
 */
public class MetricsForSuggestionBarWebInterface {
    public static final String TAG = "SuggestionBarWebInterface";
    public final int[] metrics;
    public Resources resources;

    public MetricsForSuggestionBarWebInterface(int[] metrics, Resources resources){
        this.metrics = metrics;
        this.resources = resources;
    }

    /**
     * This function is called by javascript inserted in article body to get metrics from html page
     * It will write correctly scaled top margin into metrics array
     *
     * @param topMargin Margin to apply between article body and action bar, expressed in pixels*
     * @param taboolaTopMargin Margin to apply between Taboola and action bar, expressed in pixels*
     */
    @JavascriptInterface
    public void getMetrics(int topMargin, int taboolaTopMargin) {
        // CSS pixels from the page are scaled by screen density to device pixels, e.g. 100 at
        // density 2.75 gives 275.
        metrics[0] = (int) (topMargin * resources.getDisplayMetrics().density);

        // -1 means the page has no Taboola element and is stored unscaled, so readers can still
        // test for it.
        if(taboolaTopMargin != -1)
           metrics[1] = (int) (taboolaTopMargin * resources.getDisplayMetrics().density);
        else
            metrics[1] = taboolaTopMargin;
    }

    /**
     * Builds the script that calls getMetrics with the absolute page offsets of the action box
     * and, if present, the Taboola script; the window property name must match TAG.
     */
    public String getJavaScriptFunction(){
        return  "window." + TAG + ".getMetrics(document.getElementsByClassName('action-box')[0]" +
                ".getBoundingClientRect()['top'] + window.scrollY" +
                ",document.getElementById('taboola_ad_script') != null? (document.getElementById('taboola_ad_script')" +
                ".getBoundingClientRect()['top'] + window.scrollY) : -1)";
    }


}
