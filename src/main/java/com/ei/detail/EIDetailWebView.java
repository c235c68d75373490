package com.ei.detail;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ei.R;

/**
 * This is the web view which allows you to define HTML content
 */
public class EIDetailWebView extends EIDetailElement {

	public static final String MIME_TYPE = "text/html";

	public static final String ENCODING = "utf-8";

	public static final int DEFAULT_FONT_SIZE = 16;

	/** The HTML content */
	public String htmlContent = null;

	/** The web view */
	public WebView webView = null;

	/** The inflated view */
	public View inflatedView = null;

	/** If true Javascript is enabled */
	public boolean isJavaScriptEnabled = false;

	/** If true the local Storage is activated */
	public boolean isDomStorageEnabled = false;

	/** The layout ID to be inflated */
	public int layoutId = 0;

	public EIDetailWebView(String htmlContent, int layoutId) {
		super(null, null, layoutId);

		this.htmlContent = htmlContent;
		this.layoutId = layoutId;
	}

	/**
	 * Constructor
	 * 
	 * @param htmlContent The HTML content
	 * @param layoutId The layout ID to be inflated
	 * @param enableJavascript The Javascript status
	 */
	public EIDetailWebView(String htmlContent, int layoutId, boolean enableJavascript) {
		this(htmlContent, layoutId, enableJavascript, false);
	}

	/**
	 * Constructor
	 * 
	 * @param htmlContent The HTML content
	 * @param layoutId The layout ID to be inflated
	 * @param enableJavascript The Javascript status
	 * @param enableDomStorage The local Storage status
	 */
	public EIDetailWebView(String htmlContent, int layoutId, boolean enableJavascript, boolean enableDomStorage) {
		this(htmlContent, layoutId);

		isJavaScriptEnabled = enableJavascript;
		isDomStorageEnabled = enableDomStorage;
	}

	/**
	 * 
	 * @return The default font size. By default it is 16px.
	 */
	public Integer getDefaultFontSize() {
		return DEFAULT_FONT_SIZE;
	}

	/**
	 * @return The HTML content.
	 */
	public String getHtmlContent() {
		return htmlContent;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View inflateAndFillView(LayoutInflater inflater, ViewGroup parent) {
		inflatedView = inflater.inflate(getLayoutId(), parent, false);

		webView = (WebView) inflatedView.findViewById(R.id.content_WV);
		webView.getSettings().setJavaScriptEnabled(isJavaScriptEnabled);
		webView.getSettings().setDomStorageEnabled(isDomStorageEnabled);
		// A transparent background lets the parent layout show behind the HTML content.
		webView.setBackgroundColor(0x00000000);
		webView.getSettings().setDefaultFontSize(getDefaultFontSize());

		// The content is loaded with an empty base URL and an empty history URL, as text/html in
		// UTF-8.
		webView.loadDataWithBaseURL("", htmlContent, MIME_TYPE, ENCODING, "");

		if (onInflateListener != null) {
			onInflateListener.onElementInflated(EIDetailWebView.this, inflatedView);
		}

		return inflatedView;
	}

	/**
	 * Load the given HTML
	 * 
	 * @param data The HTML data
	 */
	public void loadHtmlContent(String data) {
		if (webView != null) {
			webView.clearFormData();
			webView.clearHistory();
			webView.loadDataWithBaseURL("", data, MIME_TYPE, ENCODING, ""); 
		}
	}

	@Override
	public View getInflatedView() {
		return inflatedView;
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}

	@Override
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
}
