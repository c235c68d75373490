/*
 * Computes the URL a video fragment loads and publishes it once through url. For Video content it
 * takes the source, and for the digiteka provider, when the session holds a non-empty consent
 * string, it appends that string as two extra path segments. Only the nested Factory makes
 * instances, because the constructor is private.
 */
package com.e_i.presse.view.contentviewer.video;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.core.utils.StringUtils;

/**
 * ViewModel for the VideoFragment
 */
public class VideoFragmentViewModel extends ViewModel
{
   // Data
   public MutableLiveData<String> url;
   public ContentBase contentBase;
   
   public ContentBase getContent()
   {
      return contentBase;
   }
   
   @NonNull
   public LiveData<String> getUrl()
   {
      return url;
   }
   
   private VideoFragmentViewModel(ContentBase contentBase)
   {
      url = new MutableLiveData<>();
      
      // Content that is not a Video never sets url, so observers of getUrl get no callback at all.
      if(contentBase instanceof Video) {

         Video video = (Video) contentBase;
         
         String url = video.getSource();
         
         // If we are digiteka, append the GDPR consent string to the url
         if(video.getProvider().equals(DIGITEKA_PROVIDER)
            && SessionData.getUserAuthorisation() != null
            && !StringUtils.isEmpty(SessionData.getUserAuthorisation().getEncodedConsentString())) {
            try {
               url = Uri.parse(url)
                  .buildUpon()
                  .appendPath("gdprconsentstring")
                  .appendPath(SessionData.getUserAuthorisation().getEncodedConsentString())
                  .build()
                  .toString();
            } catch(Exception e) {
               // Use default url in case of error
               url = video.getSource();
            }
         }
         
         // postValue hands the value to the main thread, so it arrives after construction, not
         // synchronously.
         this.url.postValue(url);
      }
      
      // Keeping reference here
      this.contentBase = contentBase;
   }
   
   // Factory class to be able to create the ViewModel with constructor parameters
   public static class Factory extends ViewModelProvider.NewInstanceFactory
   {
      public final ContentBase contentBase;
      
      public Factory(ContentBase contentBase)
      {
         super();
         this.contentBase = contentBase;
      }
      
      @NonNull
      @Override
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
      {
         // The requested class is not checked; a VideoFragmentViewModel is returned for any
         // modelClass.
         return (T) new VideoFragmentViewModel(contentBase);
      }
   }
   
   // Constants
   public static final String DIGITEKA_PROVIDER = "digiteka";
}
