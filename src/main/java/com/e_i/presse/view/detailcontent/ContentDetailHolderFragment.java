/*
 * Loads one content item through its view model and, once the load succeeds, swaps in a child
 * fragment chosen by the content's class, or a restricted fragment when the user lacks access.
 * Loading, empty and network-error states are tied to LoadingFragmentBase through the three view
 * ids. Each successful update also tags the screen view when visible and may request an
 * interstitial ad, which the pager learns about through a weakly held listener. Visibility changes
 * are forwarded to the child found by FRAGMENT_TAG, and preload lets a pager prepare a web child
 * early.
 */
package com.e_i.presse.view.detailcontent;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.detailcontent.nativeviews.audio.AudioDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.gallery.GalleryDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.live.LiveDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.survey.SurveyDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.video.VideoDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.WebContentDetailFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Intermediate fragment to display the accurate fragment based on the content's class
 */
public class ContentDetailHolderFragment extends LoadingFragmentBase
{
   /**
    * setUserVisibleHint looks the child up by this tag.
    */
   public static final String FRAGMENT_TAG = "content"; // Used for the fragment container of the correct fragment for the content's class
   
   // Components
   public ContentDetailHolderFragmentViewModel viewModel;
   
   // Data
   public ContentLight content;
   /**
    * Passed unchanged to whichever child is created.
    */
   public List<ContentLight> contentList;
   
   // Flag
   public boolean isContentObsolete = false;
   /**
    * Read only when the view model factory is built, so later changes have no effect on an
    * existing view model.
    */
   public boolean shouldDisplayInterstitial = false;
   /**
    * Copied to web-based children when they are created, and set again by preload.
    */
   public boolean isPreloaded = false;
   
   /**
    * Last child committed by displayContent, kept for preload and cleared with the view.
    */
   public Fragment holdedFragment = null;
   
   
   @Override
   public int getFragmentLayout()
   {
      return R.layout.fragment_not_loaded_content_layout;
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
   
   @Override
   public int getLoadingView()
   {
      return R.id.loading_view;
   }
   
   @Override
   public int getNoDataView()
   {
      return R.id.no_data_view;
   }
   
   @Override
   public int getNetworkErrorView()
   {
      return R.id.no_network_view;
   }
   
   /**
    * A second successful update replaces the previous child, since replace swaps whatever is in
    * fragment_holder; a ContentBase matching none of the classes while access is granted leaves
    * fragment null, so nothing changes on screen.
    */
   private void displayContent(ContentBase contentBase)
   {
      if(contentBase != null) {
         FragmentBase fragment = null;
         
         // Access is checked first, so a restricted item of any class gets
         // RestrictedDetailFragment.
         if(contentBase.hasUserAccessToContent()) {
            // User has access, pick the fragment matching the content's class
            if(contentBase instanceof Article) {
               fragment = new ArticleDetailFragment();
               ((ArticleDetailFragment) fragment).content = contentBase;
               ((ArticleDetailFragment) fragment).contentList = contentList;
            }
            else if(contentBase instanceof Audio) {
               fragment = new AudioDetailFragment();
               ((AudioDetailFragment) fragment).content = contentBase;
               ((AudioDetailFragment) fragment).contentList = contentList;
            }
            else if(contentBase instanceof Gallery) {
               fragment = new GalleryDetailFragment();
               ((GalleryDetailFragment) fragment).content = contentBase;
               ((GalleryDetailFragment) fragment).contentList = contentList;
            }
            else if(contentBase instanceof Live) {
               fragment = new LiveDetailFragment();
               ((LiveDetailFragment) fragment).content = contentBase;
               ((LiveDetailFragment) fragment).contentList = contentList;
            }
            else if(contentBase instanceof RichContent) {
               fragment = new RichContentDetailFragment();
               ((RichContentDetailFragment) fragment).content = contentBase;
               ((RichContentDetailFragment) fragment).contentList = contentList;
            }
            else if(contentBase instanceof Survey) {
               fragment = new SurveyDetailFragment();
               ((SurveyDetailFragment) fragment).content = contentBase;
               ((SurveyDetailFragment) fragment).contentList = contentList;
            }
            else if(contentBase instanceof Video) {
               fragment = new VideoDetailFragment();
               ((VideoDetailFragment) fragment).content = contentBase;
               ((VideoDetailFragment) fragment).contentList = contentList;
            }
         }
         else {
            // This content is restricted to subscribers
            fragment = new RestrictedDetailFragment();
            ((RestrictedDetailFragment) fragment).content = contentBase;
            ((RestrictedDetailFragment) fragment).contentList = contentList;
         }
         
         if(fragment != null) {
            // We pass the user path on to the child fragment
            if(fragment instanceof FragmentBase) {
               // The user path and visibility hint are set before the commit so the child starts
               // with the holder's state; the preload flag applies only to web-based children.
               fragment.setUserPath(getUserPath());
            }
   
            // We set the correct lifecycle status on the fragment
            fragment.setUserVisibleHint(getUserVisibleHint());
   
            // We forward the preload flag to the internal webview fragment
            if(fragment instanceof WebContentDetailFragment) {
               ((WebContentDetailFragment) fragment).isPreloaded = isPreloaded;
            }
   
            // commitAllowingStateLoss lets the swap run even after the state was saved, though the
            // change can then be lost if the state is restored later.
            getChildFragmentManager().beginTransaction()
               .replace(R.id.fragment_holder, fragment, FRAGMENT_TAG)
               .setPrimaryNavigationFragment(fragment)
               .commitAllowingStateLoss();
            
            holdedFragment = fragment;
         }
      }
   }
   
   /**
    * Called from both observers, so the ad is requested whichever of content and flag arrives
    * last. It needs a successful resource with data and a true value from getContentIfNotHandled,
    * then targets the ad on the loaded content and tells the pager if its listener is still alive.
    */
   private void handleLoadingOfInterstitial(Event<Boolean> loadEvent, ResourceBase<ContentBase> contentResource)
   {
      if(loadEvent != null && contentResource != null && contentResource.isSuccess() && contentResource.getData() != null) {
         Boolean shouldLoad = loadEvent.getContentIfNotHandled();
      
         if(shouldLoad != null && shouldLoad) {
            AdHelper.loadInterstitialAd(getActivity(),
                                        AdHelper.getTargetingForInterstitialAdOfContent(contentResource.getData()));
            if(pagerListener != null && pagerListener.get() != null) {
               pagerListener.get().interstitialWasRequested();
            }
         }
      }
   }
   
   // Analytics
   
   @Override
   public void handleAnalyticsTag()
   {
      // Nothing is tagged before the view model exists or while the fragment is hidden, so paging
      // to it later triggers the tag through setUserVisibleHint.
      if(getUserVisibleHint() && viewModel != null) {
         viewModel.tagScreenView();
      }
   }
   
   
   // Lifecycle
   
   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);
      
      // The application, content and interstitial flag are captured only when the view model is
      // first created for this fragment.
      ContentDetailHolderFragmentViewModel.Factory factory = new ContentDetailHolderFragmentViewModel.Factory(BaseApplication.getApplication(), content, shouldDisplayInterstitial);
      viewModel = new ViewModelProvider(this, factory).get(ContentDetailHolderFragmentViewModel.class);
   
      if(getViewLifecycleOwner() != null) {
         
         viewModel.getContent().observe(getViewLifecycleOwner(), new Observer<ResourceBase<ContentBase>>()
         {
            @Override
            public void onChanged(@Nullable ResourceBase<ContentBase> contentResource)
            {
               // handleLoading runs for every update, including loading and error states; the
               // display, tag and ad steps run only for a success with data.
               handleLoading(contentResource);
            
               if(contentResource != null && contentResource.isSuccess() && contentResource.getData() != null) {
                  // Displaying content
                  displayContent(contentResource.getData());
               
                  // Tagging analytics for content display
                  handleAnalyticsTag();
               
                  // Loading interstitial if needed
                  handleLoadingOfInterstitial(viewModel.shouldLoadInterstitialAd().getValue(), contentResource);
               }
            }
         });
         
         viewModel.shouldLoadInterstitialAd().observe(getViewLifecycleOwner(), new Observer<Event<Boolean>>()
         {
            @Override
            public void onChanged(@Nullable Event<Boolean> shouldLoadEvent)
            {
               if(shouldLoadEvent != null) {
                  // Here the flag arrived first, so the current content value is passed; if it is
                  // still null or not a success, nothing is requested.
                  handleLoadingOfInterstitial(shouldLoadEvent, viewModel.getContent().getValue());
               }
            }
         });
         
         // Observers with empty bodies keep these LiveData active while the view exists.
         viewModel.getUser().observe(getViewLifecycleOwner(), new Observer<User>()
         {
            @Override
            public void onChanged(@Nullable User user)
            {
               // Nothing to do here
            }
         });
   
         viewModel.getPurchaseOrder().observe(getViewLifecycleOwner(), new Observer<PurchaseOrder>()
         {
            @Override
            public void onChanged(@Nullable PurchaseOrder purchaseOrder)
            {
               // Nothing to do here
            }
         });
      }
      
      // Refreshes the content if it is obsolete
      if(isContentObsolete) {
         // Runs after the observers are attached so the refreshed result is displayed; the flag is
         // cleared so a recreated view does not refresh again.
         viewModel.refreshContent(isUserAuthenticated());
         isContentObsolete = false;
      }
   }
   
   @Override
   public void onDestroyView()
   {
      // Cleared so preload does nothing until a new child is committed.
      holdedFragment = null;
   
      super.onDestroyView();
   }
   
   
   // Pagerlistener
   
   public WeakReference<PagerListener> pagerListener;
   /**
    * Implemented by the pager to learn that an interstitial was requested for this page.
    */
   public interface PagerListener
   {
      void interstitialWasRequested();
   }
   
   /**
    * Held weakly so this fragment does not keep its pager alive; a null listener is ignored and
    * leaves any earlier one in place.
    */
   public void setPagerListener(PagerListener listener)
   {
      if(listener != null) {
         pagerListener = new WeakReference<>(listener);
      }
   }
   
   // Preloads the webview content of the held fragment (in case of internal display)
   public void preload()
   {
      // Only web-based children can preload, and the flag is set on the child before
      // preloadWebView is called.
      if(holdedFragment != null && holdedFragment instanceof WebContentDetailFragment) {
         ((WebContentDetailFragment) holdedFragment).isPreloaded = true;
         ((WebContentDetailFragment) holdedFragment).preloadWebView();
      }
   }
   
   // State management
   
   @Override
   public void setUserVisibleHint(boolean isVisibleToUser)
   {
      // A pager can call this before the fragment is added, so the child lookup waits for isAdded;
      // the child also gets the hint when it is created in displayContent.
      super.setUserVisibleHint(isVisibleToUser);
   
      // Tag the screen view as soon as the fragment becomes visible
      if(isVisibleToUser) {
         handleAnalyticsTag();
      }
      
      // Forward the visibility state to the child fragment if it is attached
      if(isAdded()) {
         Fragment fragment = getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
         if(fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
         }
      }
   }
}
