/*
 * Shows a help page in a WebView with a toolbar whose back button is forwarded to the listener.
 * The page URL is the site base URL plus a fixed path, and JavaScript is enabled. Links whose
 * scheme starts with tel open the phone dialer instead of loading in the page. While the fragment
 * exists, the activity window resizes for the keyboard, and the previous mode is restored in
 * onDestroy.
 */
package com.e_i.presse.view.purchase;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

public class InAppPurchaseHelpFragment extends FragmentBase implements CustomToolbar.Listener{
    public CustomToolbar toolbar;
    /**
     * The activity's soft input mode before onCreate changed it; it stays null when no window was
     * available, and then onDestroy restores nothing.
     */
    public Integer softInputMode = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resize the window when the keyboard is displayed
        if (getActivity() != null && getActivity().getWindow() != null) {
            this.softInputMode = getActivity().getWindow().getAttributes().softInputMode;

            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            webView = view.findViewById(R.id.help_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            this.toolbar= view.findViewById(R.id.custom_toolbar);
            this.toolbar.setListener(this);
            this.toolbar.setLabelText(getString(R.string.essential_label_title));

            // Here url is the static path constant below; inside shouldOverrideUrlLoading the
            // parameter of the same name hides it.
            webView.loadUrl(ApplicationData.getWebsiteBaseUrl() + url);
            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Uri theUri = Uri.parse(url);
                        String scheme = theUri.getScheme();
                        // A tel: link parses to the scheme tel and goes to the dialer, and
                        // returning true stops the WebView from loading it; false lets every other
                        // link load in place. A device with no dialer ignores the tap.
                        if (scheme.startsWith(TEL_LINK)) {
                            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            try {
                                startActivity(dial);
                            } catch (ActivityNotFoundException e) {
                                // no dialer available on this device
                            }
                            return true;
                        }
                    return false;
                }
            };
            webView.setWebViewClient(client);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // restore the previous soft input mode of the activity
        if (getActivity() != null && getActivity().getWindow() != null
                && this.softInputMode != null) {
            getActivity().getWindow().setSoftInputMode(this.softInputMode);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before the reference, so the toolbar no longer calls back into
        // this fragment after its view is gone.
        this.toolbar.setListener(null);
        this.toolbar=null;
        this.webView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (this.listener != null) {
            this.listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_in_app_purchase_help_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void userHasClickedOnToolbar() {

    }
    // view to display help page
    public WebView webView;

    // help page URL
    public static final String url = "/app/abonnes-essentiel-android";
    // url pattern related to tel link
    public static final String TEL_LINK ="tel";
}
