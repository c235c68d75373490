/*
 * Wraps a WebView as a display-only form item that loads given markup directly; it has no value or
 * object, is never empty, and saves nothing.
 */
package com.ei.form.item;

import android.view.View;
import android.webkit.WebView;

public class EIWebViewFormItem extends EIGenericFormItem implements EIWidgetInterface<WebView> {

	public final WebView webView;

	public EIWebViewFormItem( WebView w, View rootView ) {
		super(rootView, null);
		this.webView = w;
	}

	public void setContenu( String contenu, String mimeType, String encoding ) {
		// Loads the content with empty base and history URLs.
		webView.loadDataWithBaseURL("", contenu, mimeType, encoding, "");
	}

	@Override
	public WebView getWidget() {
		return webView;
	}

	@Override
	public void setValueFrom( EIGenericFormItem item ) {
	}

	@Override
	public Object getObject() {
		return null;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void saveValue() {
		// Do not save
	}
}
