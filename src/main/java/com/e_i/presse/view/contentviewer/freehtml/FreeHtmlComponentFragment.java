/*
 * Shows a rich content component's free HTML full screen in a WebView, with a back button whose
 * tap is handed to the listener. The HTML must be in htmlText before the view is created, because
 * it is only loaded while onCreateView builds the view. onDestroyView then blanks the page and
 * drops the WebView reference. The fragment leaves the status bar as it is and hides the bottom
 * navigation bar.
 */
package com.e_i.presse.view.contentviewer.freehtml;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomChromeClient;

/**
 * Full screen webview displaying the free HTML of a rich content component
 */
public class FreeHtmlComponentFragment extends FragmentBase<FreeHtmlComponentFragment.Listener>
{
   // Data
   public String htmlText;
   
   // References
   public WebView webView;
   
   @SuppressLint("SetJavaScriptEnabled")
   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
   {
      // The base class inflates the layout given by getFragmentLayout; a null view is returned as
      // it is, with no setup.
      View view = super.onCreateView(inflater, container, savedInstanceState);
      
      if(view != null) {
         webView = view.findViewById(R.id.webview_free_html);
         
         // Embedded components (players, social posts) run their own scripts
         WebSettings webSettings = webView.getSettings();
         webSettings.setJavaScriptEnabled(true);
         webSettings.setDomStorageEnabled(true);
         webSettings.setUseWideViewPort(true);
         webSettings.setLoadWithOverviewMode(true);
         
         webView.setWebChromeClient(new CustomChromeClient(container, webView));
         
         // The website is the base URL so that the component's relative links resolve as on the site.
         if(!StringUtils.isEmpty(htmlText)) {
            // A null or empty htmlText leaves the page blank, and text set after this point is
            // never loaded.
            webView.loadDataWithBaseURL(ApplicationData.getWebsiteBaseUrl(), htmlText, "text/html", "UTF-8", "");
         }
         
         // In case of Notched Screen (or regular screen), we need to add margin at the top equal to the status bar height.
         ImageView backButton = view.findViewById(R.id.back_button);
         ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
         // Only the top margin grows, by the status bar height, while the right and bottom margins
         // are reset to 0. For example, a 24 px top margin under a 63 px status bar becomes 87 px.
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
               // Without a listener the tap is ignored.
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
      // Loading a blank page stops any media the component plays
      if(webView != null) {
         webView.loadUrl("about:blank");
         // Clearing the field stops the fragment from holding on to the destroyed view's WebView;
         // the next onCreateView sets it again.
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
   
   public interface Listener extends com.e_i.presse.view.FragmentBaseListener
   {
   }
}
