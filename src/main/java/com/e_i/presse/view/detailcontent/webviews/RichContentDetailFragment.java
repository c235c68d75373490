/*
 * Shows rich article content in a web view and reacts to links clicked in the page: main-image and
 * component links open a gallery or a free HTML component, and a notice link opens the
 * confidentiality settings. onCreateView configures the web view and registers a consent
 * JavaScript interface that calls this fragment back. Those calls are forwarded to the view model,
 * whose consent JavaScript LiveData is observed from onActivityCreated and run back in the page.
 * Ads display depends on the content's flags and main keyword, and each view is counted.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.didomi.ConsentModuleWebInterface;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.utils.ContentUtils;

import java.util.List;

/**
 * Fragments managing the display of a detail view
 */
public class RichContentDetailFragment extends WebContentDetailFragment<RichContentDetailFragment.Listener,
        RichContentDetailFragmentViewModel> implements ConsentModuleWebInterface.ConsentModuleListener {

    /** Keys used by javascript in the webview to notify of a specific user action*/
    public static final String MAIN_IMAGE_LINK_KEY = "mainImage";
    /**
     * Matched with contains against the authority, like MAIN_IMAGE_LINK_KEY, while SHOW_NOTICE_KEY
     * must match exactly. An authority containing both the main-image and component keys is
     * treated as a main-image link because that check comes first.
     */
    public static final String COMPONENT_LINK_KEY = "component";
    public static final String SHOW_NOTICE_KEY = "showNotice";

    @Override
    public boolean shouldMelsadexBeDisplayed() {
        // Melsadex is shown only when the content allows ads and its main keyword is not brand
        // content, an event or an experts statement.
        return viewModel != null && viewModel.getContent() != null && viewModel.getContent().shouldAdsBeDisplayed()
                && !ContentUtils.isBrandContent(viewModel.getContent().getMainKeyword())
                && !ContentUtils.isEvent(viewModel.getContent().getMainKeyword())
                && !ContentUtils.isExpertsStatement(viewModel.getContent().getMainKeyword());
    }

    /**
     * Overrides if the screen consultation should be incremented
     */
    @Override
    public boolean shouldIncrementViewCount() {
        return true;
    }

    /**
     * overrides if we have handled the webview link clicked
     */
    @Override
    public boolean hasHandledLink(@Nullable final Uri uri) {
        // Nothing is handled while the view model or its content is missing, or the URI has no
        // authority.
        final boolean shouldBeHandled = viewModel != null && viewModel.getContent() != null && uri != null && !StringUtils.isEmpty(uri.getAuthority());
        if (shouldBeHandled) {

            if (shouldBeHandled && uri.getAuthority().contains(MAIN_IMAGE_LINK_KEY)) {
                listener.userHasClickedOnGallery(viewModel.getContent(),
                        viewModel.getContent().getImages());

            } else if (shouldBeHandled && uri.getAuthority().contains(COMPONENT_LINK_KEY)) {

                // The path is expected to be "/<index>", for example "/3" gives 3. A non-numeric
                // path, or an index outside the component list, is left to the default handling.
                // The cast assumes that component links appear only in rich content.
                final RichContent richContent = (RichContent) viewModel.getContent();
                final BaseComponent component;
                try {
                    int index = Integer
                            .parseInt(uri.getPath().substring(1));
                    // An index outside the component list throws IndexOutOfBoundsException, which
                    // is caught below along with a non-numeric path.
                    component = richContent.getComponents().get(index);
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    return false;
                }

                // A component that is neither images nor native HTML triggers no callback, yet the
                // link is still reported as handled.
                if (component != null) {
                    if (component instanceof NativeImagesComponent) {
                        final NativeImagesComponent componentWeb = (NativeImagesComponent) component;
                        listener.userHasClickedOnGallery(viewModel.getContent(), componentWeb.getImages());

                    } else if (component instanceof NativeHtmlComponent) {
                        final NativeHtmlComponent webComponent = (NativeHtmlComponent) component;
                        listener.userHasClickedOnFreeHtmlComponent(webComponent.getSource());
                    }
                }
            } else if (shouldBeHandled && uri.getAuthority().equals(SHOW_NOTICE_KEY)) {
                // This opens the settings only when the authority is exactly showNotice. Any other
                // authority reaches the final branch and is reported as not handled.
                listener.userHasClickedOnConfidentialitySettings();
            } else {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observe consent livedata
        if (getViewLifecycleOwner() != null) {
            // Script produced by the view model after a consent change is run in the page. Empty
            // strings are skipped.
            viewModel.getConsentJavaScriptLivaData().observe(getViewLifecycleOwner(), javaScript -> {
                if (!StringUtils.isEmpty(javaScript)) {
                    executeJsFunction(javaScript);
                }
            });
        }
    }

    /**
     * Called through the JavaScript interface registered in onCreateView. Both consent callbacks
     * do nothing while the view model is missing.
     */
    @Override
    public void userHasClickedOnAuthorizeAll() {
        if (viewModel != null) {
            viewModel.giveConsentToAll();
        }
    }

    @Override
    public void userHasClickedOnAuthorizeExternalContent(@NonNull final List<String> keywordIds,
                                                         @NonNull final List<String> regionIds) {
        if (viewModel != null) {
            viewModel.giveConsentTo(keywordIds, regionIds);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // Configure the webview and register the consent module interface
        if (webView != null) {
            // DOM storage and automatic window opening let page scripts run; wide viewport with
            // overview mode fits the page to the screen width.
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            final ConsentModuleWebInterface cmwi = new ConsentModuleWebInterface(this);
            // The page reaches the interface under the name returned by getTAG, and its calls land
            // in the consent callbacks of this fragment.
            webView.addJavascriptInterface(cmwi, ConsentModuleWebInterface.Companion.getTAG());

        }

        return view;
    }

    @NonNull
    @Override
    public RichContentDetailFragmentViewModel createViewModel() {
        BaseApplication application = BaseApplication.getApplication();
        // The factory is used only when no instance is already stored for this fragment, so
        // content and width are fixed when the view model is first created.
        RichContentDetailFragmentViewModel.Factory factory = new RichContentDetailFragmentViewModel.Factory(application, content, contentList,
                getAvailableWidth(), getUserPath());
        return new ViewModelProvider(this, factory).get(RichContentDetailFragmentViewModel.class);
    }

    /**
     * Listener for the content detail fragment
     */
    public interface Listener extends ContentDetailFragmentListener {

        void userHasClickedOnGallery(@NonNull final ContentBase currentContent, @NonNull final List<Image> images);

        void userHasClickedOnConfidentialitySettings();

        void userHasClickedOnFreeHtmlComponent(String source);
    }
}
