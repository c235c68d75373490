/*
 * Binds the header row of a survey detail screen, adding an image counter and a spacer view to the
 * shared native header holder. The constructor looks up the extra views and hides the content
 * icon. bind lets the superclass fill the common header first. It then shows or hides the counter
 * and swaps the image view against the spacer, depending on how many images the header item
 * carries. Zoom changes go to the superclass and also resize the counter text.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.ei.utils.StringUtils;

public class SurveyHeaderViewHolder extends NativeHeaderViewHolder {

    public CustomTextView imageCounterTextView;
    public View noImageSpacingView;

    public SurveyHeaderViewHolder(final View itemView, final NativeHeaderViewHolder.Listener listener) {
        super(itemView, listener);
        imageCounterTextView = (CustomTextView) itemView.findViewById(R.id.counter_texview);
        contentIconImageView = (ImageView) itemView.findViewById(R.id.content_icon_imageview);
        // The content icon is hidden once, at construction, and nothing in this class shows it
        // again.
        contentIconImageView.setVisibility(View.GONE);
        noImageSpacingView = itemView.findViewById(R.id.hack_view);
    }

    public static SurveyHeaderViewHolder newInstance(final ViewGroup parent, final NativeHeaderViewHolder.Listener listener) {
        final View view = ViewUtils.inflateView(parent, R.layout.native_header_item_layout);
        return new SurveyHeaderViewHolder(view, listener);
    }

    @Override
    public void bind(final NativeContentDetailFragmentViewModel.NativeItem item, final float zoomLevel) {
        super.bind(item, zoomLevel);
        // The cast assumes only header items reach this holder, so any other NativeItem subtype
        // throws ClassCastException; a null item stays null and falls through the checks below.
        final NativeContentDetailFragmentViewModel.HeaderItem headerItem = (NativeContentDetailFragmentViewModel.HeaderItem) item;

        if (imageCounterTextView != null) {
            if (headerItem != null && headerItem.images != null && headerItem.images.size() > 0) {
                imageCounterTextView.setVisibility(View.VISIBLE);
                // The localized template is filled with the image count: a header with three
                // images puts "3" into the counter text.
                final String counterText = StringUtils.fillString(itemView.getContext().getString(R.string.contentdetail_label_image_counter), Integer.toString(headerItem.images.size()));
                imageCounterTextView.setText(counterText);
            } else {
                imageCounterTextView.setVisibility(View.GONE);
            }
        }

        // The image view and the spacer always take opposite visibilities: an empty list hides the
        // image and shows the spacer, a non-empty list does the reverse. With a null image list,
        // neither view is changed.
        if (imageView != null && headerItem != null && headerItem.images != null) {
            imageView.setVisibility(headerItem.images.isEmpty() ? View.GONE : View.VISIBLE);
            noImageSpacingView.setVisibility(headerItem.images.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void handleZoomLevelChange(float zoomValue) {
        super.handleZoomLevelChange(zoomValue);

        if (imageCounterTextView != null) {
            imageCounterTextView.setTextSizeWithZoom(zoomValue);
        }
    }
}
