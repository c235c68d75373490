/*
 * Turns the list of editorial images into the ordered list of pager items, putting ad items
 * between images, and exposes that list, the zoom value and the current page position to
 * GalleryFragment. The constructor fills dfpAdList while it converts the images, so the ad numbers
 * in AdItems and the keys of dfpAdList always match. The Factory takes the zoom repository and the
 * user capabilities helper from the application, and it must be used because the constructor is
 * private.
 */
package com.e_i.presse.view.contentviewer.gallery;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ZoomRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The ViewModel for Gallery screen.
 */
public class GalleryFragmentViewModel extends ViewModel {

    public static final String COUNTER_SEPARATOR = "/";
    /**
     * Pager index, counted over images only, before which the first ad page is placed when ads are
     * enabled.
     */
    public static final int FIRST_AD_POSITION = 5;
    /**
     * Number of images between one ad page and the next after the first, so ads come before image
     * indexes 5, 15, 25 and so on.
     */
    public static final int AD_SPACING = 10;

    /**
     * Common base for pager items, holding the counter label shown in the toolbar and the caption
     * shown in the legend.
     */
    public static class GalleryItem {
        public final String imageCounter;
        public final String caption;

        private GalleryItem(final String imageCounter,
                            final String caption) {
            this.imageCounter = imageCounter;
            this.caption = caption;
        }
    }

    public static class ImageItem extends GalleryItem {
        public final Image image;

        private ImageItem(final String imageCounter,
                          final String caption,
                          final Image image) {
            super(imageCounter, caption);
            this.image = image;
        }

    }

    /**
     * Ad page whose adNumber is the key of its targeting in dfpAdList; its counter and caption are
     * both empty.
     */
    public static class AdItem extends GalleryItem {
        public final int adNumber;

        private AdItem(final int adNumber) {
            super("", "");
            this.adNumber = adNumber;
        }
    }

    public final LiveData<Float> zoomLiveData;
    public final MutableLiveData<List<GalleryItem>> imagesLiveData;
    /**
     * Counts only images, so the pager item count is this value plus dfpAdList.size().
     */
    public final int imageCount;
    public final UserCapabilitiesHelper userCapabilitiesHelper;
    public ContentBase content;
    /**
     * Index into the full item list, ads included; it is kept in this view model so it survives
     * the view being recreated.
     */
    public int position;
    public SparseArray<AdTargeting> dfpAdList;

    public ContentBase getContent() {
        return content;
    }

    public SparseArray<AdTargeting> getDfpAdList() {
        return dfpAdList;
    }

    public LiveData<List<GalleryItem>> getImages() {
        return imagesLiveData;
    }

    public int getPosition() {
        return position;
    }

    public LiveData<Float> getZoom() {
        return zoomLiveData;
    }

    /**
     * Only 0 up to the number of pager items (images and ads), exclusive, is stored; other values
     * leave the position unchanged.
     */
    public void setPosition(final int position) {
        if (position >= 0 && position < imageCount + dfpAdList.size()) {
            this.position = position;
        }
    }

    private GalleryFragmentViewModel(final ZoomRepository zoomRepository,
                                     final ContentBase content,
                                     final List<Image> images,
                                     final UserCapabilitiesHelper userCapabilitiesHelper) {
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        zoomLiveData = zoomRepository.getZoom();
        this.content = content;
        // Must exist before convertImages runs on the next lines, because that method adds ad
        // targeting to it.
        dfpAdList = new SparseArray<>();
        imagesLiveData = new MutableLiveData<>();
        // postValue sets the value later on the main thread, so observers get the list after the
        // fragment has registered them.
        imagesLiveData.postValue(convertImages(images)); // Adds images and ads
        imageCount = images != null ? images.size() : 0;
        position = 0;
    }

    /**
     * Example with 12 images and ads enabled: the items are images 1 to 5, AdItem 0, then images 6
     * to 12, which makes 13 items, and dfpAdList holds only key 0.
     */
    private List<GalleryItem> convertImages(final List<Image> images) {
        final List<GalleryItem> convertedItems = new ArrayList<>();

        if (images != null && images.size() > 0) {
            int imageCount = 0;
            final String imageCountLabel = COUNTER_SEPARATOR + images.size();
            // Ads appear only if the user capabilities allow them and the session authorisation
            // exists and reports Google authorisation; content must also be non-null.
            final boolean adsEnabled = userCapabilitiesHelper.shouldAdsBeDisplayed() && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAuthorised();
            int adId = 0;

            while (imageCount < images.size()) {
                // Add an Ad before the full screen
                if (adsEnabled && (imageCount == FIRST_AD_POSITION || imageCount > FIRST_AD_POSITION && ((imageCount - FIRST_AD_POSITION) % AD_SPACING) == 0) && content != null) {
                    convertedItems.add(new AdItem(adId));
                    dfpAdList.put(adId, AdHelper.getTargetingForAdOfGalleryOfContent(content));
                    adId++;
                }
                // Add full screen item
                final Image image = images.get(imageCount);
                // The counter is 1-based over images only, so image index 5 reads "6/12" even
                // though it is the seventh pager item.
                convertedItems.add(new ImageItem((imageCount + 1) + imageCountLabel, image.getCaption(), image));
                imageCount += 1;
            }
        }
        return convertedItems;
    }

    /**
     * Keeps the constructor arguments so that the provider can create the view model when one is
     * first needed.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        public final ZoomRepository zoomRepository;
        public final ContentBase content;
        public final List<Image> images;
        public final UserCapabilitiesHelper userCapabilitiesHelper;

        public Factory(@NonNull final BaseApplication application,
                       final ContentBase content,
                       final List<Image> images) {
            this.zoomRepository = application.getZoomRepository();
            this.content = content;
            this.images = images;
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull final Class<T> modelClass) {
            // Ignores modelClass and always builds a GalleryFragmentViewModel, so the unchecked
            // cast works only when that class is requested.
            return (T) new GalleryFragmentViewModel(zoomRepository, content, images, userCapabilitiesHelper);
        }
    }

}
