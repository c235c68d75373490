/*
 * Binds one content item into a cell of a horizontal block: title, headline, main image and a
 * content-type icon. The constructor looks up the views once by id. Bind is called from
 * CustomBlockAdapter.onBindViewHolder; it fills each view, or resets it to a blank or placeholder
 * state when the data is missing, so a recycled cell carries nothing over. Subclasses choose the
 * layout and supply two hooks: how a non-empty headline is shown and how an image URL is rewritten
 * before loading.
 */
package com.e_i.presse.view.contentlistitem.customblockitem;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.SpannableStringUtils;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.ContentUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;

public abstract class CustomBlockCellViewHolder extends RecyclerView.ViewHolder {

    public final CustomTextView titleTextView;
    public final CustomTextView headlineTextView;
    public final ImageView imageView;
    public final ImageView contentTypeImageView;

    public CustomBlockCellViewHolder(View itemView) {
        super(itemView);

        titleTextView = (CustomTextView) itemView.findViewById(R.id.article_title_textview);
        headlineTextView = (CustomTextView) itemView.findViewById(R.id.article_headline_textview);
        imageView = (ImageView) itemView.findViewById(R.id.article_imageview);
        // findViewById returns null when the inflated layout has no such view, which is why the
        // icon view and the headline view are null-checked later.
        contentTypeImageView = (ImageView) itemView.findViewById(R.id.content_description_imageview);
    }

    private void setContentTypeImageView(int drawableRes) {
        if (contentTypeImageView != null) {
            // 0 means the content has no multimedia icon
            if (drawableRes != 0) {
                contentTypeImageView.setVisibility(View.VISIBLE);
                ImageLoadingUtils.loadImageFromResource(contentTypeImageView, drawableRes);
            } else {
                contentTypeImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reached only for a non-empty headline; bind clears the view itself otherwise.
     */
    public abstract void setHeadLineText(String headLine);

    public abstract String getImageFormat(String imageUrl);

    public void bind(ContentLight contentLight) {

        if (contentLight == null) return;

        final String titleText = contentLight.getTitle();
        final String headlineText = contentLight.getHeadline();

        // Restricted items get the subscribe icon drawn inside the title text by a span. Other
        // items get plain text, which also replaces any span left by a previous binding.
        if (contentLight.isRestrictedContent()) {
            SpannableStringUtils.setTitleWithImageSpan(titleTextView, R.drawable.ic_subscribe, titleText, true);
        } else {
            titleTextView.setText(titleText);
        }
        // An empty headline clears the headline view, so a recycled cell never shows a
        // headline from an earlier item.
        if (!StringUtils.isEmpty(headlineText)) {
            setHeadLineText(headlineText);
        } else if (headlineTextView != null) {
            headlineTextView.setText("");
        }

        //Image
        if (contentLight.getImage() != null) {
            // With no image object, or an image with an empty URL, the cell shows the placeholder
            // drawable. Otherwise the URL goes through the subclass's getImageFormat before
            // loading, with the same placeholder passed along.
            final String imageUrl = contentLight.getImage().getUrl();
            if (!StringUtils.isEmpty(imageUrl)) {
                ImageLoadingUtils.loadImageFromUrl(imageView, getImageFormat(imageUrl), R.drawable.sh_placeholder);
            } else {
                ImageLoadingUtils.loadImageFromResource(imageView, R.drawable.sh_placeholder);
            }
            // The caption becomes the accessibility description; a missing or empty one is set to
            // "" so a reused cell does not announce an earlier caption.
            final String imageDescription = !StringUtils.isEmpty(contentLight.getImage().getCaption()) ? contentLight.getImage().getCaption() : "";
            imageView.setContentDescription(imageDescription);
        } else {
            ImageLoadingUtils.loadImageFromResource(imageView, R.drawable.sh_placeholder);
            imageView.setContentDescription("");
        }
        // Runs for every item, so the icon's visibility is reset on each binding.
        setContentTypeImageView(ContentUtils.getMultimediaContentIcon(contentLight));
    }
}
