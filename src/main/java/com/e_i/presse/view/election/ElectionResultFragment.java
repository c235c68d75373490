/*
 * Displays election results in a JavaScript-enabled WebView and routes taps on links out of it.
 * Off-site links go straight to the listener as external content. On-site links are either the
 * settings shortcut or are resolved by the view model, whose one-time events lead to an internal
 * article, a content list, an external URL or another results page loaded in place. After each
 * page load, the user's stored consent script is run in the page. The toolbar title comes from the
 * view model's election configuration.
 */
package com.e_i.presse.view.election;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.utils.NavigationUtils;

public class ElectionResultFragment extends FragmentBase<ElectionResultFragment.Listener> implements CustomToolbar.Listener {

    public LoadingView loadingView;
    public CustomToolbar toolbar;
    public WebView webView;

    public ElectionResultFragmentViewModel viewModel;

    /**
     * This field must be set before onActivityCreated, because it is handed to the view model
     * factory there. The factory is only consulted when the view model is first created.
     */
    public String url;
    /**
     * This key is compared with the authority of on-site links. For example, a link whose host
     * part is "settings" opens the election settings instead of being resolved.
     */
    public final static String ELECTION_SETTINGS_LINK_KEY = "settings";

    public interface Listener extends com.e_i.presse.view.FragmentBaseListener {
        void userHasClickedOnInternalContent(ContentLight contentLight);

        void userHasClickedOnInternalContentList(MenuListContent menuListContent);

        void userHasClickedOnExternalContent(String url);

        void userHasClickedOnElectionSettings();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ElectionResultFragmentViewModel.Factory factory = new ElectionResultFragmentViewModel.Factory(BaseApplication.getApplication(), url);
        viewModel = new ViewModelProvider(this, factory).get(ElectionResultFragmentViewModel.class);
        // The first page comes from the URL the view model holds, not directly from the field, so
        // a recreated view loads the view model's URL.
        webView.loadUrl(viewModel.getUrl());

        if (getViewLifecycleOwner() != null) {
            viewModel.getUrlResult().observe(getViewLifecycleOwner(), new Observer<Event<ElectionResultFragmentViewModel.Result>>() {
                @Override
                public void onChanged(@Nullable Event<ElectionResultFragmentViewModel.Result> result) {
                    if (result != null) {
                        // Each event yields its content only once, so a re-attached observer does
                        // not repeat a navigation it already handled.
                        ElectionResultFragmentViewModel.Result contentResult = result.getContentIfNotHandled();
                        if (contentResult != null) {
                            ElectionResultFragmentViewModel.Type type = contentResult.getType();
                            Object contentObject = contentResult.getContent();

                            if (type != null && contentObject != null) {
                                switch (type) {
                                    case EXTERNAL:
                                        userHasClickedOnExternalContent((String) contentObject);
                                        break;
                                    case CONTENT:
                                        userHasClickedOnInternalContent((ContentLight) contentObject);
                                        break;
                                    case LIST:
                                        userHasClickedOnInternalContentList((MenuListContent) contentObject);
                                        break;
                                    // Election links are loaded inside this WebView. The spinner
                                    // shown here is hidden again by onPageFinished.
                                    case ELECTION:
                                        if (loadingView != null && webView != null) {
                                            loadingView.setVisibility(View.VISIBLE);
                                            webView.loadUrl((String) contentObject);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            });

            viewModel.getElectionConfiguration().observe(getViewLifecycleOwner(), new Observer<ElectionConfiguration>() {
                @Override
                public void onChanged(@Nullable ElectionConfiguration electionConfiguration) {
                    if (electionConfiguration != null) {
                        // The election name replaces the generic title set in onCreateView. A null
                        // configuration keeps that title.
                        toolbar.setLabelText(electionConfiguration.getName());
                    }
                }
            });
        }

    }

    private void userHasClickedOnInternalContent(ContentLight content) {
        if (this.listener != null) {
            this.listener.userHasClickedOnInternalContent(content);
        }
    }

    private void userHasClickedOnInternalContentList(MenuListContent contentList) {
        if (this.listener != null) {
            this.listener.userHasClickedOnInternalContentList(contentList);
        }
    }

    private void userHasClickedOnExternalContent(String url) {
        if (this.listener != null) {
            this.listener.userHasClickedOnExternalContent(url);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            toolbar = rootView.findViewById(R.id.custom_toolbar);
            toolbar.setToolbarTextColor(getResources().getColor(R.color.white));

            toolbar.setLabelText(getString(R.string.election_label_title));
            toolbar.setListener(this);
            loadingView = rootView.findViewById(R.id.loading_view);
            webView = rootView.findViewById(R.id.webview);
            // JavaScript must be on for the results page to work and for the consent script run in
            // onPageFinished.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }

                    // After each finished load, the stored consent script is evaluated in the page
                    // when it is non-empty. Its result is ignored.
                    if (view != null && SessionData.getUserAuthorisation() != null && !StringUtils.isEmpty(SessionData.getUserAuthorisation().getJavascriptConsent())) {
                        view.evaluateJavascript(SessionData.getUserAuthorisation().getJavascriptConsent(), new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }

                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // True is returned in every case, so the WebView never follows a link by
                    // itself. Links off the site go to the listener as external content, and links
                    // on the site go through handleLink.
                    if (!NavigationUtils.isUrlOfWebsite(url)) {
                        if (listener != null) {
                            listener.userHasClickedOnExternalContent(url);
                        }
                    } else {
                        handleLink(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }


            });

            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A drag over the page hides the soft keyboard. Returning false still lets the
                    // WebView receive the touch for scrolling.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        ViewUtils.hideKeyboard(v.getContext(), webView);
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_election_result_layout;
    }

    @Override
    public void onDestroyView() {
        // The toolbar callback is detached before the references are dropped, so the toolbar stops
        // calling back into this fragment.
        toolbar.setListener(null);
        toolbar = null;
        webView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnToolbar() {

    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    /**
     * Nothing happens without a listener or for an empty link. The URI authority decides the
     * route: "settings" calls the settings callback, and any other value asks the view model to
     * classify the link. The answer to that request comes back through the getUrlResult observer.
     */
    public void handleLink(String link) {
        if (listener != null && !StringUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            String authority = uri.getAuthority();

            if (authority.equals(ELECTION_SETTINGS_LINK_KEY)) {
                try {
                    if (listener != null) {
                        listener.userHasClickedOnElectionSettings();
                    }
                } catch (Exception ignoredEx) {
                }
            } else {
                viewModel.checkUrl(link);
            }
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        // The bottom navigation bar stays hidden while results are shown.
        return true;
    }
}
