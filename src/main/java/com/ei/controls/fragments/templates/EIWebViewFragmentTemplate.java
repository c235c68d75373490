package com.ei.controls.fragments.templates;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ei.R;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.fragments.common.EIFragmentCommonInterface;
import com.ei.views.EiWebView;
import com.ei.views.WebViewError;
import com.ei.views.WebViewSslError;

import java.util.HashMap;

import org.acra.ACRA;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for fragments showing a web view; content or a URL set before the view exists is held and
 * applied once the view is created.
 */
public abstract class EIWebViewFragmentTemplate extends EIFragment implements EIFragmentCommonInterface, EiWebView.WebViewLoadingListener
{
    /**
     * Pending HTML set while the web view was still null; applied and cleared in onCreateMainView.
     */
    @Nullable
    public String futurContent = null;
    @Nullable
    public String futurURL = null;
    /**
     * These three flags hold the settings that go with a pending content or URL, so the deferred
     * load uses the same options.
     */
    public boolean enableJS = false;
    public boolean enableDomStorage = false;
    public boolean enableZoom = false;

	public View progressView;

	@Nullable
	@Override
    public Fragment getImageUploadFragmentContext()
    {
        return this;
    }

    public EiWebView webViewHolder;
	
	public EiWebView getWebViewHolder()
	{
		return webViewHolder;
	}

	@Override
	public void onProgressChanged(final @NotNull WebView view, int newProgress)
	{

	}

	@Override
	public void onLoadStarted(@Nullable final WebView view, @Nullable String url)
	{

	}

	@Override
	public void onLoadResource(final WebView view, String url)
	{

	}

	@Override
	public void onReceivedError(final WebView view, @Nullable final WebViewError error, @Nullable WebViewSslError sslError)
	{

	}

	@Override
	public void onLoadFinished(final @NotNull WebView view, boolean success, final String url)
	{
		// Assumes onCreateMainView has run; progressView is null before then and this would throw.
		progressView.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateWindow(final @Nullable WebView view, boolean isDialog, boolean isUserGesture, final @Nullable Message resultMsg)
	{
		return false;
	}

	public HashMap<String, Object> getJavascriptInterfaces()
	{
		return new HashMap<>();
	}

	@Override
	public View onCreateMainView(LayoutInflater inflater, ViewGroup container)
	{
		// The layout must contain holder_WV and webview_progress_PR_layout, or both fields stay
		// null.
		View t_v =  inflater.inflate(getDetailLayout(), container, false);
		webViewHolder = t_v.findViewById(R.id.holder_WV);
        progressView = t_v.findViewById(R.id.webview_progress_PR_layout);
		// Content wins over URL: if both were queued, only the content is loaded, and futurURL
		// stays set but is never applied.
		if (futurContent != null)
		{
			setContent(futurContent, enableJS, enableDomStorage, enableZoom);
			futurContent = null;
		}
		else if (futurURL != null)
		{
			setURL(futurURL, enableJS, enableDomStorage, enableZoom);
			futurURL = null;
		}
		return t_v;
	}
	
	/**
	 * Each map entry is exposed to page scripts under its key; only called when JavaScript is
	 * enabled.
	 */
	@SuppressLint("JavascriptInterface")
	private void addJavascriptInterfaces()
	{
		HashMap<String, Object> t_interfaces = getJavascriptInterfaces();
		
		for (String interfaceName : t_interfaces.keySet())
		{
			getWebViewHolder().addJavascriptInterface(t_interfaces.get(interfaceName), interfaceName);
		}
	}
	
	public int getDetailLayout()
	{
		return R.layout.lisa_webview_layout;
	}

    @Override
    public void onResume()
    {
        super.onResume();
        if (webViewHolder != null)
        {
            webViewHolder.onResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (webViewHolder != null)
        {
            webViewHolder.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (webViewHolder != null)
        {
            webViewHolder.destroy();
        }
    }

    /**
     * Charge une String dans la webview
     * @param content : String à charger
     */
    public void setContent(@Nullable String content)
    {
        this.setContent(content, false, false, false);
    }
    /**
     * Charge une String dans la webview
     * @param content : String à charger
     * @param enableJS : boolean, active ou désactive le JS
     */
    public void setContent(@Nullable String content, boolean enableJS)
    {
        this.setContent(content, enableJS, false, false);
    }
    /**
     * Charge une String dans la webview
     * @param content : String à charger
     * @param enableJS : boolean, active ou désactive le JS
     * @param enableDomStorage : boolean, autorise la webview à utiliser le DOMStorage. Laisser à faux si vous ne savez pas ce que vous faites
     */
    public void setContent(@Nullable String content, boolean enableJS, boolean enableDomStorage)
    {
        this.setContent(content, enableJS, enableDomStorage, false);
    }
    /**
	 * Charge une String dans la webview
     * @param content : String à charger
     * @param enableJS : boolean, active ou désactive le JS
     * @param enableDomStorage : boolean, autorise la webview à utiliser le DOMStorage. Laisser à faux si vous ne savez pas ce que vous faites
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public void setContent(@Nullable String content, boolean enableJS, boolean enableDomStorage, boolean enableZoom)
	{
		// With no web view yet, the call is stored and replayed on view creation; a later call
		// before then overwrites it.
		if (getWebViewHolder() != null)
		{
			String summary = content;

			getWebViewHolder().getSettings().setJavaScriptEnabled(enableJS);
			if (enableJS)
			{
				addJavascriptInterfaces();
			}

            getWebViewHolder().getSettings().setDomStorageEnabled(enableDomStorage);

            getWebViewHolder().getSettings().setBuiltInZoomControls(enableZoom);
            // On-screen zoom buttons are always hidden; pinch zoom alone follows enableZoom.
            getWebViewHolder().getSettings().setDisplayZoomControls(false);
            getWebViewHolder().getSettings().setSupportZoom(enableZoom);
            getWebViewHolder().getSettings().setLoadWithOverviewMode(enableZoom);
            getWebViewHolder().getSettings().setUseWideViewPort(enableZoom);

            getWebViewHolder().setBackgroundColor(Color.TRANSPARENT);
			// The listener is added on every call, so repeated loads may register this fragment
			// more than once.
			getWebViewHolder().addListener(this);
			// Empty base URL and history URL: the HTML is loaded with no origin to resolve
			// relative links against.
			getWebViewHolder().loadDataWithBaseURL("", summary, "text/html", "utf-8", "");
		}
		else
		{
            futurContent = content;
            this.enableJS = enableJS;
            this.enableDomStorage = enableDomStorage;
            this.enableZoom = enableZoom;
		}
	}

	
	/**
	 * Charge une URL
	 * @param url : l'url à charger
	 */
	public void setURL(String url)
	{
		this.setURL(url, false, false, false);
	}

	/**
	 * Charge une URL
	 * @param url : l'url à charger
	 * @param enableJS : autorise la webview à intéragir via javascript. Dangereux si vous chargez un lien externe
	 */
	public void setURL(String url, boolean enableJS)
	{
		this.setURL(url, enableJS, false, false);
	}

    /**
     * Charge une URL
     * @param url : l'url à charger
     * @param enableJS : autorise la webview à intéragir via javascript. Dangereux si vous chargez un lien externe
     * @param enableDomStorage : boolean, autorise la webview à utiliser le DOMStorage. Laisser à faux si vous ne savez pas ce que vous faites
     */
    public void setURL(String url, boolean enableJS, boolean enableDomStorage)
    {
        this.setURL(url, enableJS, enableDomStorage, false);
    }
    /**
	 * Charge une URL
	 * @param url : l'url à charger
	 * @param enableJS : autorise la webview à intéragir via javascript. Dangereux si vous chargez un lien externe
     * @param enableDomStorage : boolean, autorise la webview à utiliser le DOMStorage. Laisser à faux si vous ne savez pas ce que vous faites
	 */
	@SuppressLint("SetJavaScriptEnabled")
    public void setURL(String url, boolean enableJS, boolean enableDomStorage, boolean enableZoom)
	{
		if (getWebViewHolder() != null)
		{
			getWebViewHolder().getSettings().setJavaScriptEnabled(enableJS);
			if (enableJS)
			{
				addJavascriptInterfaces();
			}

            getWebViewHolder().getSettings().setDomStorageEnabled(enableDomStorage);

            getWebViewHolder().getSettings().setBuiltInZoomControls(enableZoom);
            getWebViewHolder().getSettings().setDisplayZoomControls(false);
            getWebViewHolder().getSettings().setSupportZoom(enableZoom);
            getWebViewHolder().getSettings().setLoadWithOverviewMode(enableZoom);
            getWebViewHolder().getSettings().setUseWideViewPort(enableZoom);

			getWebViewHolder().setBackgroundColor(Color.TRANSPARENT);
			getWebViewHolder().addListener(this);
			getWebViewHolder().loadUrl(url);
		}
		else
		{
            futurURL = url;
            this.enableJS = enableJS;
            this.enableDomStorage = enableDomStorage;
            this.enableZoom = enableZoom;
		}
	}

	/**
	 * Returning true stops the web view from loading the URL; false lets it load normally.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
        // Without an activity no intent can be started, so navigation is blocked outright.
        if (getEIActivity() == null) { return true; }
        try
        {
            if (url.startsWith("tel:"))
            {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            } else if (url.startsWith("mailto:"))
            {
                // Only the first "mailto:" is removed; any query part such as "?subject=" stays in
                // the address.
                String adr = url.replaceFirst("mailto:", "");
                adr = adr.trim();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{adr});
                startActivity(emailIntent);
                return true;
            } else if (url.startsWith("geo:"))
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (url.startsWith("https://play.google.com/store/apps/"))
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://play.google.com/store/apps/", "market://"))));
                return true;
            } else if (url.endsWith(".pdf"))
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        }
        catch (Exception e)
        {
            // If no activity can handle the intent, the error is reported silently and the web
            // view loads the URL itself.
            ACRA.getErrorReporter().handleSilentException(e, "-_WARNING_-", "Webview URL intercepted : "  + url + " but unable to handle properly");
        }
        return false;
    }
}
