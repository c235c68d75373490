/*
 * Shows one customer-area page for the chosen menu in a WebView under a toolbar with a back
 * button. The menu field must be set before onActivityCreated, which passes it to the view model
 * factory, reads the start URL and installs a WebViewClient that reroutes links. onCreateView
 * binds the views, enables JavaScript, refuses third-party cookies and installs a chrome client
 * whose file chooser stores its callback in uploadMessage; onActivityResult completes that
 * callback. onDestroyView loads a blank page and drops the view references.
 */
package com.e_i.presse.view.profile;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.CustomerAreaMenu;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.utils.NavigationUtils;

public class CustomerAreaDetailFragment extends FragmentBase  implements CustomToolbar.Listener {

    public WebView webView;
    public CustomerAreaMenu menu;

    public LoadingView loadingView;
    /**
     * Links containing this path are reloaded with the app path put in its place, e.g.
     * "/espace-client/factures" becomes "/espace-client-app/factures"; replace swaps every
     * occurrence in the URL.
     */
    public static final String CUSTOMER_AREA_PATH = "/espace-client/";
    public static final String CUSTOMER_AREA_PATH_APP = "/espace-client-app/";
    public CustomToolbar toolbar;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_customer_area_detail_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider uses the factory only when this fragment has no view model yet, so a
        // retained view model keeps the menu it was first built with.
        CustomerAreaDetailFragmentViewModel.Factory factory = new CustomerAreaDetailFragmentViewModel.Factory(menu);
        final CustomerAreaDetailFragmentViewModel viewModel = new ViewModelProvider(this, factory).get(CustomerAreaDetailFragmentViewModel.class);
        toolbar.setLabelText(viewModel.getMenu().getTitle());
        // The page load starts before the custom WebViewClient is set on the next line.
        webView.loadUrl(viewModel.getUrl());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // onLoadResource fires for every resource, so the loading view disappears as soon
                // as the first resource of a page is fetched.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed from the start page take the default path, which lets the WebView
                // load them itself; from any other page every link is handled here, and returning
                // true keeps the WebView from loading the original URL.
                if (!view.getUrl().equals(viewModel.getUrl())) {
                    if (url.contains(CUSTOMER_AREA_PATH)) {
                        view.loadUrl(url.replace(CUSTOMER_AREA_PATH, CUSTOMER_AREA_PATH_APP));
                        if (loadingView != null) {
                            // The loading view is shown again for the rewritten page and hidden by
                            // onLoadResource.
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A link with no matching app is ignored and the WebView stays on the page.
                        NavigationUtils.openUri(view.getContext(), Uri.parse(url));
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }

    /**
     * Request code that onActivityResult matches to route a picker result back to uploadMessage.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            loadingView = view.findViewById(R.id.loading_view);
            webView = view.findViewById(R.id.customer_area_webview);
            // The cookie setting is applied to this WebView before any page is loaded.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        WebChromeClient.FileChooserParams fileChooserParams) {
                    // A still-pending callback is answered with null before being replaced, so the
                    // earlier file request finishes instead of waiting forever.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;

                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                    } catch (ActivityNotFoundException e) {
                        // When no app can handle the picker intent the callback is dropped and
                        // false tells the WebView no chooser was shown.
                        uploadMessage = null;
                        return false;
                    }
                    return true;
                }
            });
            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setToolbarTextColor(getResources().getColor(R.color.nero_grey));
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            toolbar.setToolbarLeftButtonImage(DrawableUtils.tintDrawable(toolbar.getContext(), R.drawable.ic_back_button_toolbar, R.color.main_color));
            toolbar.setListener(this);
        }
        return view;
    }


    /**
     * Holds at most one pending file-chooser callback; it is set in onShowFileChooser and cleared
     * once it has been answered or when the picker cannot start.
     */
    @Nullable
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (uploadMessage != null) {
                // parseResult yields null for a cancelled pick, and the callback is still answered
                // so the page can request files again.
                Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        toolbar.setListener(null);
        if (webView != null) {
            // Loading a blank page stops the current page and its scripts before the reference is
            // dropped.
            webView.loadUrl("about:blank");
            webView = null;
        }
        loadingView = null;
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnToolbar() {
        if (webView != null) {
            // Scrolls the page back to the top over 500 ms by animating the WebView's scrollY from
            // its current value to 0.
            ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
            anim.setDuration(500).start();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

}
