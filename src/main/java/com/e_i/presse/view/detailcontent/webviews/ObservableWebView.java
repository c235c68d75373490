/*
 * WebView that reports each scroll change to up to two optional listeners. One gets the view
 * together with the new and old offsets; the other gets only the new offsets. Both are plain
 * fields set through the setters, and clean clears only the second one.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public interface OnScrollChangeListener {

        void onScrollChange(WebView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public interface OnScrollListener {

        void onScroll(int dx, int dy);
    }

    public ObservableWebView.OnScrollChangeListener onScrollChangeListener;
    public OnScrollListener onScrollListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clean() {
        // Only onScrollListener is cleared; onScrollChangeListener stays attached.
        this.onScrollListener = null;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The WebView's own scroll handling runs before either listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
        if (onScrollListener != null) {
            // onScroll receives the new horizontal and vertical scroll offsets, not differences
            // from the old offsets.
            onScrollListener.onScroll(l, t);
        }
    }

    public void setOnScrollChangeListener(ObservableWebView.OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }
}
