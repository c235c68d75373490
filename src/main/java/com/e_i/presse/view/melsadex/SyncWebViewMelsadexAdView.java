/*
 * Positions a native in-read ad view over a div slot injected into the article WebView's page.
 * Each step runs a short script through evaluateSlotScript that finds or changes the slot and
 * returns its top in the page. The callback converts that top to view pixels, stores it in slotTop
 * and moves the ad view there, and every scroll of the web view moves it again. onPageLoaded must
 * create the slot first, because the scripts of setSlotHeight and updatePosition return -1 when
 * there is none.
 */
package com.e_i.presse.view.melsadex;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.view.detailcontent.webviews.ObservableWebView;

import tv.melsadex.sdk.android.InReadAdView;

/**
 * Keeps the in-read ad view over a slot inserted in the article page, right after the first element
 * matching the CSS selector: the slot is sized to the ad and the ad view follows it while the page
 * scrolls. The ad view stays hidden until displayAd.
 */
public class SyncWebViewMelsadexAdView {

    public interface Listener {
        /**
         * The slot exists in the loaded page: the ad can be loaded in the given container.
         */
        void onHelperReady(@NonNull ViewGroup viewGroup);
    }

    /**
     * Every script looks the slot up with getElementById and this id.
     */
    public static final String SLOT_ID = "melsadex-slot";

    public ObservableWebView webView;
    public InReadAdView adView;
    public Listener listener;
    /**
     * The selector is placed inside single quotes in the script, so it must not itself contain a
     * single quote.
     */
    public final String cssSelector;
    /**
     * Top of the slot in the page content, in pixels; -1 while the page holds no slot.
     */
    public float slotTop = -1;
    /**
     * Last ad ratio (width over height) and max width given by updateSlot, applied again when the
     * width changes.
     */
    public float ratio;
    public int maxWidthInDp;

    public SyncWebViewMelsadexAdView(ObservableWebView webView, InReadAdView adView, Listener listener, String cssSelector) {
        this.webView = webView;
        this.adView = adView;
        this.listener = listener;
        this.cssSelector = cssSelector;
        // Hidden from the start; only displayAd shows it.
        adView.setVisibility(View.GONE);
        // Each scroll moves the ad view by the new scroll offset, which keeps it over the slot.
        webView.setOnScrollListener(new ObservableWebView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY) {
                placeAdView();
            }
        });
    }

    /**
     * Called by CustomWebViewClient once the page is loaded: inserts the slot (empty) after the
     * first element matching the selector. A page without such an element gets no ad.
     */
    public void onPageLoaded() {
        // If the slot already exists, for example because the page finished loading again, nothing
        // is inserted and only its top is read. The div starts 0px high, so the page looks
        // unchanged until updateSlot.
        evaluateSlotScript("if(!s){var p=document.querySelector('" + cssSelector + "');if(!p)return -1;"
                + "s=document.createElement('div');s.id='" + SLOT_ID + "';s.style.height='0px';p.parentNode.insertBefore(s,p.nextSibling);}",
                new Runnable() {
                    @Override
                    public void run() {
                        // The listener receives the ad view's parent as the container; if that
                        // parent is missing or is not a ViewGroup, the listener is not told.
                        if (listener != null && adView.getParent() instanceof ViewGroup) {
                            listener.onHelperReady((ViewGroup) adView.getParent());
                        }
                    }
                });
    }

    /**
     * Sizes the slot and the ad view for an ad of the given ratio, as wide as the page allows up to
     * maxWidthInDp.
     */
    public void updateSlot(float ratio, int maxWidthInDp) {
        this.ratio = ratio;
        this.maxWidthInDp = maxWidthInDp;
        // A zero or negative ratio is stored but sizes nothing, and onConfigurationChanged then
        // only reads the position again.
        if (webView == null || ratio <= 0) {
            return;
        }
        final float density = webView.getResources().getDisplayMetrics().density;
        // Worked example: a 1080 px wide web view at density 3 is 360 dp. With maxWidthInDp 400
        // the width stays at 360, and a ratio of 2 gives 180 dp, so the ad view gets 540 px and
        // the slot 180 CSS px.
        final int heightInDp = Math.round(Math.min(webView.getWidth() / density, maxWidthInDp) / ratio);
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        if (params != null) {
            // Only the height is set; the width comes from the layout.
            params.height = Math.round(heightInDp * density);
            // Held at the top of the container, so the translation alone places it
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).verticalBias = 0f;
            }
            adView.setLayoutParams(params);
        }
        // This comes last, so the script's callback places the ad view at the slot top that
        // follows the new height.
        setSlotHeight(heightInDp);
    }

    public void displayAd() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            // The view is placed at once instead of waiting for the next scroll.
            placeAdView();
        }
    }

    /**
     * Hides the ad and closes its slot in the page.
     */
    public void closeAd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
            // The slot is collapsed to 0, so the page text closes the gap.
            setSlotHeight(0);
        }
    }

    /**
     * Reads the slot position again, after the page text has been laid out again (zoom change).
     */
    public void updatePosition() {
        evaluateSlotScript("if(!s)return -1;", null);
    }

    /**
     * The page width changes with the orientation: the slot is sized again once the web view is laid
     * out.
     */
    public void onConfigurationChanged() {
        if (webView != null) {
            // Posted so that it runs after the next layout, when getWidth returns the new width.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (ratio > 0) {
                        updateSlot(ratio, maxWidthInDp);
                    } else {
                        updatePosition();
                    }
                }
            });
        }
    }

    /**
     * Drops the references; the web view stops reporting its scroll.
     */
    public void clean() {
        // After clean, every method returns early or skips its work, because each one checks
        // webView or adView for null.
        if (webView != null) {
            webView.clean();
        }
        webView = null;
        adView = null;
        listener = null;
    }

    private void setSlotHeight(int heightInDp) {
        evaluateSlotScript("if(!s)return -1;s.style.height='" + heightInDp + "px';", null);
    }

    /**
     * Runs the statement on the slot element s in the page, then reads the slot top and places the
     * ad view there; onSlotFound runs when the page has the slot.
     */
    private void evaluateSlotScript(String statement, final Runnable onSlotFound) {
        if (webView == null) {
            return;
        }
        // The statement is wrapped in a function so that return -1 can end it early, and that
        // value comes back when there is no slot. With a slot, its top plus the scroll gives its
        // top in the whole page, in CSS pixels.
        webView.evaluateJavascript("(function(){var s=document.getElementById('" + SLOT_ID + "');" + statement
                + "return s.getBoundingClientRect().top+window.scrollY;})()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                float top;
                try {
                    top = Float.parseFloat(value);
                } catch (NumberFormatException | NullPointerException e) {
                    // A null result, or one that is not a number, counts as no slot.
                    top = -1;
                }
                // clean may run before the script answers; the answer is then dropped.
                if (webView == null) {
                    return;
                }
                // Example: a slot 500 CSS px down the page at density 3 gives a slotTop of 1500.
                slotTop = top < 0 ? -1 : top * webView.getResources().getDisplayMetrics().density;
                placeAdView();
                if (slotTop >= 0 && onSlotFound != null) {
                    onSlotFound.run();
                }
            }
        });
    }

    /**
     * Puts the ad view over the slot as the page is scrolled now.
     */
    private void placeAdView() {
        if (webView != null && adView != null && slotTop >= 0) {
            // Example: with the web view at the top of its parent, a slotTop of 1500 and a scroll
            // of 1200, the ad view sits 300 px down. While slotTop is -1, the ad view keeps its
            // last translation.
            adView.setTranslationY(webView.getTop() + slotTop - webView.getScrollY());
        }
    }
}
