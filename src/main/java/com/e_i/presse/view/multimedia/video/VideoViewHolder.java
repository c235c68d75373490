/*
 * Shows one video card: a title tinted by reading history, a headline on tablets only, one preview
 * image and a read-later toggle. bind rewrites the title, image, button state and, on tablets, the
 * headline on each call. Read-later taps flip the button locally and report the current adapter
 * position to a weakly held Listener.
 */
package com.e_i.presse.view.multimedia.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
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

public class VideoViewHolder extends RecyclerView.ViewHolder {

    //region Interface
    public interface Listener  {
        void userHasClickedOnReadLaterButton(int position);
    }
    //endregion

    //region Fields
    public CustomTextView headlineTextView;
    public final CustomTextView titleTextView;
    public final ImageView imageView;
    public final ImageView readLaterImageView;

    /**
     * Read from the is_tablet resource; on phones bind leaves the headline view untouched.
     */
    public final boolean isTablet;
    public WeakReference<Listener> listenerWeakReference;
    //endregion

    //region Constructor
    public VideoViewHolder(@NonNull View view, Listener listener) {
        super(view);
        headlineTextView = (CustomTextView) view.findViewById(R.id.headline_textview);
        titleTextView = (CustomTextView) view.findViewById(R.id.title_textview);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        readLaterImageView = (ImageView) view.findViewById(R.id.read_later_button);
        isTablet = view.getResources().getBoolean(R.bool.is_tablet);

        listenerWeakReference = new WeakReference<Listener>(listener);
    }
    //endregion

    //region Private
    private void changeReadLaterIconColor() {
        // Dark grey marks content saved for later, nobel grey content that isn't.
        int colorId = readLaterImageView.isSelected() ? R.color.dark_grey : R.color.nobel_grey;
        DrawableUtils.tintDrawable(this.itemView.getContext(), readLaterImageView.getDrawable(), colorId);
    }
    //endregion

    //region Public
    public static VideoViewHolder newInstance(@NonNull ViewGroup viewGroup, Listener listenerReference) {
        return new VideoViewHolder(ViewUtils.inflateView(viewGroup, R.layout.multimedia_video_item_layout), listenerReference);
    }

    public void bind(ContentLight content, HistoryState historyState) {
        // title
        String title = content.getTitle();
        // Anything StringUtils.isEmpty rejects becomes "", so both branches set a real string.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        // Restricted content shows the subscribe icon inside the title through an image span.
        if (content.isRestrictedContent()) {
            SpannableStringUtils.setTitleWithImageSpan(titleTextView, R.drawable.ic_subscribe, title, true);
        } else {
            titleTextView.setText(title);
        }
        // Read content is dimmed with nobel_grey; unread content, or a null history state, gets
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
                // INVISIBLE keeps the headline's space in the layout.
                headlineTextView.setVisibility(View.INVISIBLE);
            }
        }

        // image
        if (content.getImage() != null && !StringUtils.isEmpty(content.getImage().getUrl())) {
            ImageLoadingUtils.loadImageFromUrl(imageView, ImageUtils.getUrlForBigDisplay(content.getImage().getUrl()), R.drawable.ic_placeholder_header);
            if (!StringUtils.isEmpty(content.getImage().getCaption())) {
                imageView.setContentDescription(content.getImage().getCaption());
            }
        } else {
            ImageLoadingUtils.loadImageFromResource(imageView, R.drawable.ic_placeholder_header);
        }

        // read later button
        readLaterImageView.setSelected(BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
        changeReadLaterIconColor();

        // readlater button click
        readLaterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no live listener the tap does nothing; otherwise the icon is flipped and
                // re-tinted first, then the listener receives the position.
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
