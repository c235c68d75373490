/*
 * Shows a video in a WebView. onCreateView sets up the WebView with JavaScript, DOM storage, a
 * JavaScript analytics bridge, a chrome client and a page client, and moves the back button below
 * the status bar. onActivityCreated then builds the view model from contentBase and loads whatever
 * URL it publishes, treating a null URL like a press on the back button. When a page finishes
 * loading, the bridge's player script is run in it. contentBase has to be set before the view is
 * created, since both the bridge and the view model factory read it.
 */
package com.e_i.presse.view.contentviewer.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.DigitekaDetailPlayerAnalyticsWebInterface;
import com.e_i.presse.helpers.analytics.DigitekaPlayerAnalyticsWebInterface;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomChromeClient;

/**
 * Contextual webview used to display the video clips
 */
public class VideoFragment extends FragmentBase
{
   // Components
   public VideoFragmentViewModel viewModel;
   
   // Data
   public ContentBase contentBase;
   
   // References
   public WebView webView;
   
   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
   
      // The factory is used only the first time, because ViewModelProvider returns the existing
      // view model for this fragment on later calls, so changing contentBase afterwards does not
      // change the URL.
      VideoFragmentViewModel.Factory factory = new VideoFragmentViewModel.Factory(contentBase);
      viewModel = new ViewModelProvider(this, factory).get(VideoFragmentViewModel.class);
      
      if(getViewLifecycleOwner() != null) {
         viewModel.getUrl().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url)
            {
               // A null URL reaches here when the video has no usable source, so the screen is
               // closed through the listener instead of loading nothing.
               if(url != null) {
                  webView.loadUrl(url);
               }
               else {
                  listener.userHasClickedOnBackButton();
               }
            }
         });
      }
   }
   
   @SuppressLint("SetJavaScriptEnabled")
   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
   {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      
      if(view != null) {
         
         // Webview initialization
         
         webView = view.findViewById(R.id.webview_free_html);
         
         // Third-party cookies are refused for this WebView alone.
         CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
         
         WebSettings webSettings = webView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webSettings.setDomStorageEnabled(true);
         webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
         webSettings.setUseWideViewPort(true);
         webSettings.setLoadWithOverviewMode(true);
         
         // On first creation onCreateView runs before onActivityCreated, so viewModel is still
         // null and the contentBase field is used; when the view is rebuilt later, the view
         // model's content is used instead.
         DigitekaPlayerAnalyticsWebInterface webInterface = new DigitekaDetailPlayerAnalyticsWebInterface((viewModel != null && viewModel.getContent() != null ? viewModel.getContent() : contentBase));
         // Page scripts reach the bridge as window.AnalyticsWebInterface.
         webView.addJavascriptInterface(webInterface, "AnalyticsWebInterface");
         
         webView.setWebChromeClient(new CustomChromeClient(container, webView));
         
         webView.setWebViewClient(new WebViewClient()
         {
            @Override
            public void onPageFinished(WebView view, String url)
            {
               super.onPageFinished(view, url);
               
               // The script is read from the bridge after every page load and skipped when empty;
               // evaluateJavascript has to run on the UI thread, so calls from any other thread
               // are posted to the WebView.
               if(!StringUtils.isEmpty(webInterface.getJavaScriptFunctionForDigitekaPlayer())) {
                  if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                     // On UI thread
                     view.evaluateJavascript(
                        webInterface.getJavaScriptFunctionForDigitekaPlayer(),
                        null);
                  }
                  else {
                     view.post(new Runnable()
                     {
                        @Override
                        public void run()
                        {
                           view.evaluateJavascript(
                              webInterface.getJavaScriptFunctionForDigitekaPlayer(),
                              null);
                        }
                     });
                  }
               }
            }
         });
         
         // In case of Notched Screen (or regular screen), we need to add margin at the top equal to the status bar height.
         ImageView backButton = view.findViewById(R.id.back_button);
         // The status bar height is added to the layout's top margin, and the right and bottom
         // margins are set to 0; for example a 16px top margin with a 24px status bar becomes
         // 40px.
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
         params.setMargins(params.leftMargin,
                           params.topMargin + ViewUtils.getStatusBarHeight(view.getContext()),
                           0,
                           0);
         backButton.setLayoutParams(params);
         
         backButton.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               // Clicks are ignored while no listener is set.
               if(listener != null) {
                  listener.userHasClickedOnBackButton();
               }
            }
         });
      }
      
      return view;
   }
   
   @Override
   public void onDestroyView()
   {
      // Loading about:blank stops the current page, including any playback, before the reference
      // is dropped.
      if(webView != null) {
         // Cleaning webview
         webView.loadUrl("about:blank");
         webView = null;
      }
      
      super.onDestroyView();
   }
   
   @Override
   public int getFragmentLayout()
   {
      return R.layout.fragment_free_html_component;
   }
   
   @Override
   public boolean shouldFragmentChangeStatusBarState()
   {
      return false;
   }
   
   @Override
   public boolean shouldHideBottomNavigationBar()
   {
      return true;
   }
}
