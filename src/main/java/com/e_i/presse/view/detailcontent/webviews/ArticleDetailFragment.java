/*
 * Web article detail screen. It adds opening the main-image gallery, showing ads depending on the
 * content, and always counting views. Its ViewModel is built through
 * ArticleDetailFragmentViewModel.Factory from the fragment's content, content list, available
 * width and user path.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;

import java.util.List;

public class ArticleDetailFragment
    extends WebContentDetailFragment<ArticleDetailFragment.Listener, ArticleDetailFragmentViewModel> {

    public static final String MAIN_IMAGE_LINK_KEY = "mainImage";

    @Override
    public boolean hasHandledLink(Uri uri) {
        // A link counts as handled only when its authority contains "mainImage" and content is
        // loaded. The gallery then opens with the content's images and the method returns true;
        // every other link returns false.
        if (uri != null && !StringUtils.isEmpty(uri.getAuthority())
            && uri.getAuthority().contains(MAIN_IMAGE_LINK_KEY) && this.viewModel != null
            && this.viewModel.getContent() != null) {
            this.listener.userHasClickedOnGallery(this.viewModel.getContent(),
                                                  this.viewModel.getContent().getImages());
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldMelsadexBeDisplayed()  {
        // Returns false when there is no ViewModel or no content yet, so ads stay off until
        // content is loaded.
        return viewModel != null
               && viewModel.getContent() != null
               && viewModel.getContent().shouldAdsBeDisplayed();
    }

    @Override
    public ArticleDetailFragmentViewModel createViewModel() {
        ArticleDetailFragmentViewModel.Factory factory =
                new ArticleDetailFragmentViewModel.Factory(BaseApplication.getApplication(),
                content, contentList, getAvailableWidth(), getUserPath());
        // ViewModelProvider returns the instance already stored for this fragment if there is one,
        // so the factory's arguments apply only when the ViewModel is first created.
        return new ViewModelProvider(this, factory).get(ArticleDetailFragmentViewModel.class);
    }

    @Override
    public boolean shouldIncrementViewCount() {
        // Articles always count toward the view count.
        return true;
    }

    public interface Listener extends ContentDetailFragmentListener {

        void userHasClickedOnGallery(ContentBase content, List<Image> images);
    }
}
