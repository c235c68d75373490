/*
 * Binds a light content item to a list cell. bind picks fonts by content kind, then passes the
 * title, headline, date, image, type icon, restricted marker, tablet preview and read-later state
 * through overridable setters, so a subclass can restyle single parts while the binding order
 * stays the same. The history state drives the greyed colours and the read overlay, and an UPDATED
 * state turns the date into an "updated" label. The read-later button flips its own selection and
 * tint before it notifies the weakly held listener with the row's adapter position.
 */
package com.e_i.presse.view.contentlistitem;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.DrawableUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.contenthistory.HistoryState;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ContentUtils;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.e_i.presse.view.utils.TypefaceUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Base class for Content Cells.
 */

public class ContentCellBaseViewHolder extends RecyclerView.ViewHolder {
    public final CustomTextView dateTextView;
    public final CustomTextView previewTextView;
    public final CustomTextView titleTextView;
    public final CustomTextView headlineTextView;
    public final ImageView imageView;
    public final ImageView contentTypeImageView;
    public final ImageView readLaterImageView;
    public final View contentReadView;
    public final View contentRestrictedIndicatorView;
    /**
     * Read once from the is_tablet boolean resource. It decides whether the preview text is
     * handled, and subclasses branch on it.
     */
    public final boolean isTablet;

    /**
     * Held weakly; the read-later click handler checks both the reference and its referent before
     * calling.
     */
    public WeakReference<ContentCellBaseViewHolder.Listener> listenerWeakReference;

    public static ContentCellBaseViewHolder newInstance(ViewGroup parent, ContentCellBaseViewHolder.Listener listener) {
        return new ContentCellBaseViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_in_block_item_layout), listener);
    }

    public ContentCellBaseViewHolder(View itemView, ContentCellBaseViewHolder.Listener listener) {
        super(itemView);

        this.titleTextView = itemView.findViewById(getTitleTextViewId());
        this.headlineTextView = itemView.findViewById(getHeadlineTextViewId());
        this.dateTextView = itemView.findViewById(getDateTextViewId());
        this.imageView = itemView.findViewById(getImageViewId());
        this.contentTypeImageView = itemView.findViewById(getContentTypeImageViewId());
        // The id is checked for zero before the lookup. When there is no such view the field stays
        // null and bind skips the restricted marker.
        this.contentRestrictedIndicatorView = (getContentRestrictedIndicatorViewId() != 0) ? itemView.findViewById(getContentRestrictedIndicatorViewId()) : null;
        this.isTablet = itemView.getResources().getBoolean(R.bool.is_tablet);
        this.previewTextView = itemView.findViewById(getPreviewTextViewId());
        this.readLaterImageView = itemView.findViewById(getReadLaterViewId());
        this.contentReadView = itemView.findViewById(getContentReadViewId());
        this.listenerWeakReference = new WeakReference<>(listener);
    }

    public void bind(ContentLight content, HistoryState historyState) {
        // A null content leaves every view as it was from its previous binding.
        if (content != null) {
            // Brand content and events use Liberation Sans for the headline, title and tablet
            // preview. Everything else uses Franklin for the headline and preview and getTitleFont
            // for the title, which subclasses override.
            if (ContentUtils.isBrandContent(content.getMainKeyword()) || ContentUtils.isEvent(content.getMainKeyword())) {
                headlineTextView.setTypeface(TypefaceUtils.loadLiberationSansBold(itemView.getContext()));
                titleTextView.setTypeface(TypefaceUtils.loadLiberationSansRegular(itemView.getContext()));
                if (isTablet) {
                    previewTextView.setTypeface(TypefaceUtils.loadLiberationSansRegular(itemView.getContext()));
                }
            } else {
                headlineTextView.setTypeface(TypefaceUtils.loadFranklinMedium(itemView.getContext()));
                titleTextView.setTypeface(getTitleFont());
                if (isTablet) {
                    previewTextView.setTypeface(TypefaceUtils.loadFranklinRegular(itemView.getContext()));
                }
            }

            boolean isRestricted = content.isRestrictedContent();
            String title = content.getTitle();
            // A null or empty title becomes "", so the setters never receive null. The same holds
            // for the headline below, which a subclass upper-cases without a null check.
            if (StringUtils.isEmpty(title)) {
                title = "";
            }
            setTitleTextView(title, historyState);

            String headline = content.getHeadline();
            if (StringUtils.isEmpty(headline)) {
                headline = "";
            }
            setHeadlineTextView(headline, historyState);

            setDateTextView(content.getDate(), historyState);

            boolean hasImage = content.getImage() != null;
            // With no image, "" makes setImageView load the placeholder, and the empty caption
            // leaves the existing content description unchanged.
            setImageView((hasImage) ? content.getImage().getUrl() : "", historyState);
            setImageViewDescription((hasImage) ? content.getImage().getCaption() : "");
            // A type icon id of 0 hides the icon view.
            setContentTypeImageView(ContentUtils.getMultimediaContentIcon(content));

            if (this.contentRestrictedIndicatorView != null) {
                this.contentRestrictedIndicatorView.setVisibility(isRestricted ? View.VISIBLE : View.GONE);
            }

            // The preview is only handled on tablets; on phones bind never touches
            // previewTextView.
            if (isTablet) {
                String preview = content.getText();
                if (StringUtils.isEmpty(preview) == false) {
                    previewTextView.setText(preview);
                    previewTextView.setVisibility(View.VISIBLE);
                    // Read content gets a paler nobel grey preview; otherwise it is dim grey.
                    int colorId = (historyState == HistoryState.READ) ? R.color.nobel_grey : R.color.dim_grey;
                    this.previewTextView.setTextColor(ContextCompat.getColor(this.previewTextView.getContext(), colorId));
                } else {
                    previewTextView.setVisibility(View.GONE);
                }
            }

            // The selection is reset from read-later storage on every bind, so a recycled row does
            // not keep the previous item's state.
            this.readLaterImageView.setSelected(BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
            setReadLaterImageViewColor();

            // A new click listener is set on each bind and replaces the one from the previous
            // binding.
            this.readLaterImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContentCellBaseViewHolder.this.listenerWeakReference != null && ContentCellBaseViewHolder.this.listenerWeakReference.get() != null) {
                        // The selection and tint flip locally first so the icon changes at once.
                        // The listener then gets getAdapterPosition at click time, which
                        // RecyclerView reports as NO_POSITION (-1) while the row is being removed.
                        ContentCellBaseViewHolder.this.readLaterImageView.setSelected(!ContentCellBaseViewHolder.this.readLaterImageView.isSelected());
                        setReadLaterImageViewColor();
                        ContentCellBaseViewHolder.this.listenerWeakReference.get().userHasClickedOnReadLaterButton(getAdapterPosition());
                    }
                }
            });
        }
    }


    public Context getContext() {
        return itemView.getContext();
    }

    public Typeface getTitleFont() {
        return TypefaceUtils.loadMetropolisSemiBold(getContext());
    }

    public void setDateTextView(Date date, HistoryState historyState) {
        // A null date gives empty text, which clears the view without changing its colour.
        String text = (date != null) ? DateToStringUtils.getDateStringWithRelativeTimeFromNow(date) : "";

        if (StringUtils.isEmpty(text) == false) {
            int colorId;

            // UPDATED fills the updatedtime label with the relative time string and uses
            // main_color. Any other state keeps the plain relative time in nobel grey.
            if (historyState == HistoryState.UPDATED) {
                text = com.ei.utils.StringUtils.fillString(dateTextView.getContext().getString(R.string.content_list_label_updatedtime), text);
                colorId = R.color.main_color;
            } else {
                colorId = R.color.nobel_grey;
            }

            this.dateTextView.setTextColor(ContextCompat.getColor(this.dateTextView.getContext(), colorId));
        }

        this.dateTextView.setText(text);
    }

    public void setHeadlineTextView(String headline, HistoryState historyState) {
        if (StringUtils.isEmpty(headline) == false) {
            this.headlineTextView.setVisibility(View.VISIBLE);
            this.headlineTextView.setText(headline);
        } else {
            // INVISIBLE rather than GONE keeps the headline's space in the layout when it is
            // empty.
            this.headlineTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * historyState does not affect the image; it only drives the read overlay below.
     */
    public void setImageView(String url, HistoryState historyState) {
        if (!StringUtils.isEmpty(url)) {
            ImageLoadingUtils.loadImageFromUrl(this.imageView,
                    ImageUtils.getUrlForSmallDisplay(url),
                    R.drawable.ic_placeholder);
        } else {
            ImageLoadingUtils.loadImageFromResource(imageView, R.drawable.ic_placeholder);
        }

        // The overlay is shown only for READ content, and only when the layout has a foreground
        // view.
        if (this.contentReadView != null) {
            int visibility;
            if (historyState == HistoryState.READ) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.INVISIBLE;
            }
            this.contentReadView.setVisibility(visibility);
        }
    }

    private void setImageViewDescription(String imageDescription) {
        // An empty caption skips the call, so the previous description remains.
        if (!StringUtils.isEmpty(imageDescription)) {
            this.imageView.setContentDescription(imageDescription);
        }
    }

    /**
     * Selected (saved for later) tints the icon dark grey; unselected tints it nobel grey. Runs on
     * bind and after every click.
     */
    public void setReadLaterImageViewColor() {
        int colorresourceId = this.readLaterImageView.isSelected() ? R.color.dark_grey : R.color.nobel_grey;
        DrawableUtils.tintDrawable(getContext(), this.readLaterImageView.getDrawable(), colorresourceId);
    }

    public void setTitleTextView(String title, HistoryState historyState) {
        this.titleTextView.setText(title);
        // READ titles are nobel grey; UNREAD and UPDATED titles are nero grey.
        int colorId = (historyState == HistoryState.READ) ? R.color.nobel_grey : R.color.nero_grey;
        this.titleTextView.setTextColor(ContextCompat.getColor(this.titleTextView.getContext(), colorId));
    }

    /**
     * The private id getters cannot be overridden, so these views always come from the same ids.
     */
    private int getDateTextViewId() {
        return R.id.item_time;
    }

    private int getPreviewTextViewId() {
        return R.id.item_preview;
    }

    private int getTitleTextViewId() {
        return R.id.item_title;
    }

    private int getHeadlineTextViewId() {
        return R.id.item_headline;
    }

    /**
     * Public and therefore overridable, but it is called from the base constructor before subclass
     * fields are initialised.
     */
    public int getImageViewId() {
        return R.id.item_image;
    }

    public int getContentTypeImageViewId() {
        return R.id.item_content_type_image;
    }

    private int getReadLaterViewId() {
        return R.id.read_later_button;
    }

    private int getContentReadViewId() {
        return R.id.foreground_view;
    }

    private int getContentRestrictedIndicatorViewId() {
        return R.id.item_reserved_to_subscribers;
    }

    private void setContentTypeImageView(@DrawableRes int contentTypeImageResid) {
        if (this.contentTypeImageView != null) {
            // A resource id of 0 means the content has no type icon, so the view is removed with
            // GONE.
            if (contentTypeImageResid != 0) {
                this.contentTypeImageView.setVisibility(View.VISIBLE);
                ImageLoadingUtils.loadImageFromResource(this.contentTypeImageView, contentTypeImageResid);
            } else {
                this.contentTypeImageView.setVisibility(View.GONE);
            }
        }
    }

    public interface Listener {
        void userHasClickedOnReadLaterButton(int position);
    }
}
