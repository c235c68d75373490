/*
 * Pager adapter that creates one page view for each gallery item: an image page that loads its
 * picture and reports taps, or an ad page holding an ad view supplied by the Provider. The
 * Listener and the Provider are held through weak references, and GalleryFragment implements both.
 * Items start empty and are replaced all at once by setItems, which then refreshes the pager.
 */
package com.e_i.presse.view.contentviewer.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for gallery.
 */
public final class GalleryViewAdapter extends PagerAdapter {

    public interface Listener {
        void onClick();
    }

    public interface Provider {
        AdManagerAdView getDfpAdAtPosition(final int position);
    }

    /**
     * Weak references, so the adapter does not keep the fragment that implements these interfaces
     * alive.
     */
    public final WeakReference<Listener> listenerReference;
    public final WeakReference<Provider> providerReference;
    /**
     * Starts as an empty list so the pager has no pages until setItems is called.
     */
    public List<GalleryFragmentViewModel.GalleryItem> items;

    public GalleryViewAdapter(final Listener listener, final Provider provider) {
        super();
        this.items = new ArrayList<>();
        listenerReference = new WeakReference<>(listener);
        providerReference = new WeakReference<>(provider);
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container,
                            final int position,
                            @NonNull final Object object) {
        // The object is the page view itself, as returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container,
                                  final int position) {

        View rootView = null;

        // Guards against an index outside the list, which falls through to an empty placeholder
        // view.
        if (items != null && items.size() > 0 && position < items.size()) {
            final GalleryFragmentViewModel.GalleryItem item = items.get(position);
            if (item != null) {
                final LayoutInflater inflater = LayoutInflater.from(container.getContext());

                if (item instanceof GalleryFragmentViewModel.ImageItem) {
                    rootView = inflater.inflate(R.layout.content_image_view, container, false);
                    final ImageView imageViewForItem = rootView.findViewById(R.id.image_content_for_viewpager);
                    imageViewForItem.setAdjustViewBounds(true);
                    final String imageUrl = ((GalleryFragmentViewModel.ImageItem) item).image.getUrl();
                    if (!StringUtils.isEmpty(imageUrl)) {
                        // Loads a large, uncropped version of the image URL, and only when the URL
                        // is not empty.
                        ImageLoadingUtils.loadImageFromUrl(imageViewForItem, ImageUtils.getUrlForBigNotCroppedDisplay(imageUrl));
                    }
                    // A tap on an image is forwarded to the listener, if it still exists, which
                    // shows or hides the overlay views.
                    imageViewForItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (listenerReference.get() != null) {
                                listenerReference.get().onClick();
                            }
                        }
                    });
                } else if (item instanceof GalleryFragmentViewModel.AdItem) {
                    rootView = inflater.inflate(R.layout.content_pub_view, container, false);
                    // Asks the provider for the ad by its ad number, not by pager index, so ads
                    // stay matched to their targeting.
                    final AdManagerAdView dfpAd = providerReference.get().getDfpAdAtPosition(((GalleryFragmentViewModel.AdItem) item).adNumber);
                    // A view can have only one parent, so an ad view still attached to an earlier
                    // page is detached before it is added here.
                    if (dfpAd != null) {
                        if (dfpAd.getParent() != null) {
                            ((ViewGroup) dfpAd.getParent()).removeView(dfpAd);
                        }
                        ((ViewGroup) rootView).addView(dfpAd);
                    }
                }
            }
        }

        // In case an item is not instantiated (e.g. item is null, list is null or the position is invalid)
        if (rootView == null) {
            // The pager always gets a view, so addView and isViewFromObject keep working for items
            // that could not be built.
            rootView = new View(container.getContext());
        }

        container.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view,
                                    @NonNull final Object object) {
        // The page key is the view itself, as returned by instantiateItem.
        return view.equals(object);
    }

    public void setItems(final List<GalleryFragmentViewModel.GalleryItem> items) {
        // A null list is ignored and the current pages are kept; otherwise the list is replaced as
        // given and the pager is told to refresh.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

}
