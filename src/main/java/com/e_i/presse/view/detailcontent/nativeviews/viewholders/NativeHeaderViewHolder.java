/*
 * Abstract base for header rows. It finds the headline, title and image views, fills them when
 * bound to a HeaderItem, and scales the text with the zoom level. bind applies the zoom first,
 * through handleZoomLevelChange, and then shows the content. Taps on the image go to a weakly held
 * listener. contentIconImageView is not looked up here and is left for subclasses to assign.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.widget.ImageView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class NativeHeaderViewHolder extends NativeDefaultViewHolder {

    public interface Listener {

        void userHasClickedOnHeaderImage();

    }

    /**
     * Held weakly so a recycled holder does not keep its listener alive.
     */
    public WeakReference<Listener> listenerWeakReference;
    public CustomTextView headlineTextView;
    public CustomTextView titleTextView;
    public ImageView imageView;
    public ImageView contentIconImageView;

    public NativeHeaderViewHolder(View itemView, Listener listener) {
        super(itemView);

        this.listenerWeakReference = new WeakReference<>(listener);

        // The view ids are fixed, so every header layout must contain them. Headline and title are
        // used without null checks; only the image view may be missing, since it is checked later.
        this.headlineTextView = itemView.findViewById(getHeadlineTextViewId());
        this.titleTextView = itemView.findViewById(getTitleTextViewId());
        this.imageView = itemView.findViewById(getImageViewId());

    }

    private void displayContent(NativeContentDetailFragmentViewModel.HeaderItem header) {

        if (header != null) {
            // INVISIBLE rather than GONE keeps the headline's space when the headline is empty.
            if (!StringUtils.isEmpty(header.headline)) {
                headlineTextView.setText(header.headline);
                headlineTextView.setVisibility(View.VISIBLE);
            } else {
                headlineTextView.setVisibility(View.INVISIBLE);
            }

            // Restricted content gets the subscribe icon added to its title as an image span.
            if (header.isRestricted) {
                SpannableStringUtils.setTitleWithImageSpan(titleTextView, R.drawable.ic_subscribe, header.title, true);
            } else {
                titleTextView.setText(header.title);
            }

            if (imageView != null) {

                List<Image> imageList = header.images;
                // Only the first image is shown, loaded at the big-display URL with the
                // placeholder used while it loads.
                if (imageList != null && imageList.size() > 0) {
                    Image image = header.images.get(0);
                    ImageLoadingUtils.loadImageFromUrl(imageView, ImageUtils.getUrlForBigDisplay(image.getUrl()), R.drawable.ic_placeholder);
                    // The caption becomes the accessibility description only when it is non-empty.
                    if (!StringUtils.isEmpty(image.getCaption())) {
                        imageView.setContentDescription(image.getCaption());
                    }
                    // A tap listener is attached only when an image exists.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listenerWeakReference.get() != null) {
                                listenerWeakReference.get().userHasClickedOnHeaderImage();
                            }
                        }
                    });
                } else {
                    // Without any image, the placeholder resource is shown instead.
                    ImageLoadingUtils.loadImageFromResource(imageView, R.drawable.ic_placeholder);
                }
            }
        }

    }

    private int getHeadlineTextViewId() {
        return R.id.headline_textview;
    }

    private int getTitleTextViewId() {
        return R.id.title_textview;
    }

    private int getImageViewId() {
        return R.id.imageview;
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);

        // Other item types get only the zoom handling from super.bind.
        if (item instanceof NativeContentDetailFragmentViewModel.HeaderItem) {
            displayContent((NativeContentDetailFragmentViewModel.HeaderItem) item);
        }

    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {

        // Only the headline and title scale with zoom; the image is unaffected.
        headlineTextView.setTextSizeWithZoom(zoomLevel);
        titleTextView.setTextSizeWithZoom(zoomLevel);
    }
}
