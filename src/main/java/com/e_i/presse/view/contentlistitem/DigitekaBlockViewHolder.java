/*
 * Hosts a video player inside a list row through a WebView that is set up entirely in the
 * constructor; the class has no bind method. The constructor configures JavaScript, DOM storage
 * and the viewport, registers an analytics JavaScript interface, and loads a small inline HTML
 * page that holds an empty wrapper div. When the page finishes loading, the client injects script
 * that defines the player variables and appends the remote player script to the page head, then
 * injects the analytics function. Every navigation the page attempts is handed to NavigationUtils
 * instead of being loaded in the view.
 */
package com.e_i.presse.view.contentlistitem;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.DigitekaHomepagePlayerAnalyticsWebInterface;
import com.e_i.presse.helpers.analytics.DigitekaPlayerAnalyticsWebInterface;
import com.e_i.presse.view.utils.NavigationUtils;

public class DigitekaBlockViewHolder extends RecyclerView.ViewHolder {

    @SuppressLint("SetJavaScriptEnabled")
    public DigitekaBlockViewHolder(@NonNull View itemView) {
        super(itemView);
        final WebView digitekaWebView = (WebView) itemView.findViewById(R.id.digiteka_webview);

        // The third-party cookie setting applies to this WebView only, not to other web views in
        // the app.
        CookieManager.getInstance().setAcceptThirdPartyCookies(digitekaWebView, false);
        digitekaWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        digitekaWebView.getSettings().setJavaScriptEnabled(true);
        digitekaWebView.getSettings().setUseWideViewPort(true);
        digitekaWebView.getSettings().setLoadWithOverviewMode(true);
        digitekaWebView.getSettings().setDomStorageEnabled(true);

        // Add JavaScript interface
        final DigitekaPlayerAnalyticsWebInterface digitekaPlayerAnalyticsWebInterface = new DigitekaHomepagePlayerAnalyticsWebInterface();
        // Scripts in the page reach this object through the global name AnalyticsWebInterface.
        digitekaWebView.addJavascriptInterface(digitekaPlayerAnalyticsWebInterface, "AnalyticsWebInterface");

        digitekaWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Send ADID
                final String adid = !StringUtils.isEmpty(SessionData.getUserAdIdForDigiteka()) ? SessionData.getUserAdIdForDigiteka() : "";
                // The ad id and the consent string each fall back to "", so the injected script
                // always defines both variables, possibly as empty strings.
                final String gdprconsentstring = SessionData.getUserAuthorisation() != null && !StringUtils.isEmpty(SessionData.getUserAuthorisation().getEncodedConsentString()) ? SessionData.getUserAuthorisation().getEncodedConsentString() : "";

                final String javaScript1 = "var ULTIMEDIA_target = 'ultimedia_wrapper';" +
                        com.ei.utils.StringUtils.fillString("var ULTIMEDIA_mdtk = '%@';", ApplicationData.getDigitekaAppMDTK()) +
                        "var ULTIMEDIA_zone = '2';var ULTIMEDIA_async = 'true';" +
                        com.ei.utils.StringUtils.fillString("var ULTIMEDIA_idfa = '%@';", adid) +
                        com.ei.utils.StringUtils.fillString("var ULTIMEDIA_gdprconsentstring = '%@';", gdprconsentstring) +
                        "var scriptURL = 'https://www.ultimedia.com/js/common/smart.js';var script = document.createElement('script');script.type = 'text/javascript';script.src = scriptURL;var head = document.getElementsByTagName('head')[0];head.appendChild(script);";

                // WebView calls must run on the thread that owns the view. If the callback already
                // runs on the main thread the scripts are evaluated at once; otherwise they are
                // posted to the view's queue. Either way the player setup script runs before the
                // analytics function.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    view.evaluateJavascript(javaScript1, null);
                    view.evaluateJavascript(digitekaPlayerAnalyticsWebInterface.getJavaScriptFunctionForDigitekaPlayer(), null);
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.evaluateJavascript(javaScript1, null);
                            view.evaluateJavascript(digitekaPlayerAnalyticsWebInterface.getJavaScriptFunctionForDigitekaPlayer(), null);
                        }
                    });
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link no installed app handles leaves the player on its page.
                NavigationUtils.openUri(view.getContext(), Uri.parse(url));
                // Returning true stops the WebView from loading the URL itself; this holds for
                // every URL, including ones the player itself tries to open.
                return true;
            }
        });

        // We put the Digiteka player in a div with a max width depending on the device type
        final int maxWidth = itemView.getContext().getResources().getBoolean(R.bool.is_tablet) ? 690 : 414;
        // For example, on a phone maxWidth is 414, so the wrapper gets max-width: 414px and
        // margin: auto centres it; on a tablet the limit is 690px.
        final String htmlContent = com.ei.utils.StringUtils.fillString("<!DOCTYPE html><html><head><style>#ultimedia_wrapper{max-width: %@px;margin: auto;}</style><meta name='viewport' content='width=device-width, initial-scale=1' id='mvp' /></head><body><div id='ultimedia_wrapper'></div></body></html>", String.valueOf(maxWidth));
        // The website base URL gives the inline page that origin instead of about:blank, so
        // relative requests and cookies resolve against it.
        digitekaWebView.loadDataWithBaseURL(ApplicationData.getWebsiteBaseUrl(), htmlContent, "text/html", "UTF-8", "");
    }

    // region Constructors

    public static DigitekaBlockViewHolder newInstance(ViewGroup parent) {
        // Inflates the player layout, and the constructor then performs the whole WebView setup
        // for the new holder.
        return new DigitekaBlockViewHolder(ViewUtils.inflateView(parent, R.layout.block_digiteka_smart_player_layout));
    }

    // endregion
}
