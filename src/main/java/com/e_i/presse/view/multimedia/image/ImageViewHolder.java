/*
 * Shows one gallery card: a title tinted by reading history, a headline on tablets only, up to
 * three preview images with a "+ n" counter for the rest, and a read-later toggle. bind resets
 * each image slot, the counter, the title and the button on every call, because recycled holders
 * still hold what the previous item showed. A read-later tap flips the button's selected state and
 * tint locally. It then reports the holder's current adapter position to the Listener, which is
 * held through a weak reference.
 */
package com.e_i.presse.view.multimedia.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ImageLoadingUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    //region Interface
    public interface Listener  {
        /**
         * Receives read-later taps, with the position getAdapterPosition returns at the moment of
         * the tap.
         */
        void userHasClickedOnReadLaterButton(int position);
    }
    //endregion

    //region Fields
    public CustomTextView headlineTextView;
    public CustomTextView titleTextView;
    public CustomTextView imageCounterTextView;
    public ImageView mainImageView;
    public ImageView secondImageView;
    public ImageView thirdImageView;
    public ImageView readLaterImageView;

    /**
     * Read once from the is_tablet resource; bind touches the headline view only when this is
     * true.
     */
    public final boolean isTablet;
    public WeakReference<Listener> listenerWeakReference;
    //endregion

    //region Constructor
    public ImageViewHolder(@NonNull View view, Listener listener) {
        super(view);
        headlineTextView = (CustomTextView) view.findViewById(R.id.headline_textview);
        titleTextView = (CustomTextView) view.findViewById(R.id.title_textview);
        imageCounterTextView = (CustomTextView) view.findViewById(R.id.image_counter_textview);
        mainImageView = (ImageView) view.findViewById(R.id.main_imageview);
        secondImageView = (ImageView) view.findViewById(R.id.second_imageview);
        thirdImageView = (ImageView) view.findViewById(R.id.third_imageview);
        readLaterImageView = (ImageView) view.findViewById(R.id.read_later_button);
        isTablet = view.getResources().getBoolean(R.bool.is_tablet);

        listenerWeakReference = new WeakReference<Listener>(listener);
    }
    //endregion

    //region Private
    private void changeReadLaterIconColor() {
        // The selected state mirrors whether the content is saved for later: dark grey when
        // selected, nobel grey otherwise.
        int colorId = readLaterImageView.isSelected() ? R.color.dark_grey : R.color.nobel_grey;
        DrawableUtils.tintDrawable(this.itemView.getContext(), readLaterImageView.getDrawable(), colorId);
    }
    //endregion

    //region Public
    public static ImageViewHolder newInstance(@NonNull ViewGroup viewGroup, Listener listenerReference) {
        return new ImageViewHolder(ViewUtils.inflateView(viewGroup, R.layout.multimedia_image_item_layout), listenerReference);
    }

    public void bind(ContentLight content, HistoryState historyState) {
        // title
        String title = content.getTitle();
        // Whatever StringUtils.isEmpty rejects is replaced with "", so both setters below receive
        // a real string.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        // Restricted content gets the subscribe icon drawn into the title through an image span.
        if (content.isRestrictedContent()) {
            SpannableStringUtils.setTitleWithImageSpan(titleTextView, R.drawable.ic_subscribe, title, true);
        } else {
            titleTextView.setText(title);
        }
        // Read items are dimmed with nobel_grey; any other history state, including null, uses
        // nero_grey.
        int colorId = (historyState == HistoryState.READ) ? R.color.nobel_grey : R.color.nero_grey;
        titleTextView.setTextColor(ContextCompat.getColor(titleTextView.getContext(), colorId));

        // headline
        if (isTablet) {
            String headline = content.getHeadline();
            if (!StringUtils.isEmpty(headline)) {
                headlineTextView.setVisibility(View.VISIBLE);
                headlineTextView.setText(headline);
            } else {
                // INVISIBLE keeps the headline's space in the layout, so cards with and without a
                // headline take up the same room.
                headlineTextView.setVisibility(View.INVISIBLE);
            }
        }

        // images
        boolean mainImageFilled = false;
        boolean secondImageFilled = false;
        boolean thirdImageFilled = false;
        boolean imageCountVisible = false;
        // The three slots and the counter are attempted only when the gallery list exists and has
        // at least one entry.
        if (content.getImages() != null && content.getImages().getImages() != null && content.getImages().getImages().size() > 0) {
            List<Image> images = content.getImages().getImages();
            // main image
            if (images.size() >= 1) {
                Image image = images.get(0);
                // A null entry or empty URL leaves mainImageFilled false, so the fallback below
                // uses the content's single image instead.
                if (image != null && !StringUtils.isEmpty(image.getUrl())) {
                    // The first image loads at big display size, the second and third at small
                    // size.
                    ImageLoadingUtils.loadImageFromUrl(mainImageView, ImageUtils.getUrlForBigDisplay(image.getUrl()), R.drawable.ic_placeholder);
                    if (!StringUtils.isEmpty(image.getCaption())) {
                        mainImageView.setContentDescription(image.getCaption());
                    }
                    mainImageFilled = true;
                }
                // second image
                if (images.size() >= 2) {
                    Image image2 = images.get(1);
                    if (image2 != null && !StringUtils.isEmpty(image2.getUrl())) {
                        ImageLoadingUtils.loadImageFromUrl(secondImageView, ImageUtils.getUrlForSmallDisplay(image2.getUrl()), R.drawable.ic_placeholder);
                        if (!StringUtils.isEmpty(image2.getCaption())) {
                            secondImageView.setContentDescription(image2.getCaption());
                        }
                        secondImageFilled = true;
                    }
                    // third image
                    if (images.size() >= 3) {
                        Image image3 = images.get(2);
                        if (image3 != null && !StringUtils.isEmpty(image3.getUrl())) {
                            ImageLoadingUtils.loadImageFromUrl(thirdImageView, ImageUtils.getUrlForSmallDisplay(image3.getUrl()), R.drawable.ic_placeholder);
                            if (!StringUtils.isEmpty(image3.getCaption())) {
                                thirdImageView.setContentDescription(image3.getCaption());
                            }
                            thirdImageFilled = true;
                        }
                    }
                }
            }
            // The overflow uses getNumberOfImages rather than the list size: 7 images gives 7 - 3
            // = 4 and the text "+ 4"; 3 or fewer gives zero or less, so the counter stays hidden.
            int remainingImageCount = content.getImages().getNumberOfImages() - 3;
            if (remainingImageCount > 0) {
                imageCounterTextView.setVisibility(View.VISIBLE);
                imageCounterTextView.setText("+ "+remainingImageCount);
                imageCountVisible = true;
            }
        }

        // remaining image(s) filling
        if (!mainImageFilled) {
            // image solo
            if (content.getImage() != null && !StringUtils.isEmpty(content.getImage().getUrl())) {
                ImageLoadingUtils.loadImageFromUrl(mainImageView, ImageUtils.getUrlForBigDisplay(content.getImage().getUrl()), R.drawable.ic_placeholder);
            } else {
                ImageLoadingUtils.loadImageFromResource(mainImageView, R.drawable.ic_placeholder);
            }
        }
        if (!secondImageFilled) {
            // Unfilled slots are cleared to transparent so a recycled holder doesn't keep the
            // previous item's picture.
            secondImageView.setImageResource(android.R.color.transparent);
        }
        if (!thirdImageFilled) {
            thirdImageView.setImageResource(android.R.color.transparent);
        }
        // Hidden here because the gallery block above only ever makes the counter visible.
        if (!imageCountVisible) {
            imageCounterTextView.setVisibility(View.INVISIBLE);
        }

        // read later button
        readLaterImageView.setSelected(BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
        changeReadLaterIconColor();

        // readlater button click
        readLaterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    // toggle selected state
                    readLaterImageView.setSelected(!readLaterImageView.isSelected());
                    changeReadLaterIconColor();
                    listenerWeakReference.get().userHasClickedOnReadLaterButton(getAdapterPosition());
                }
            }
        });
    }
    //endregion
}
