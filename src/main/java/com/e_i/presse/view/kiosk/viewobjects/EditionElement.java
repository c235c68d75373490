/*
 * Describes one dated edition cell of the kiosk list and decides how list diffing treats it.
 * Identity comes from equals, which matches editionKey, publicationDate and universe. Content
 * sameness then also compares download status, percentage, the downloaded and update flags, and
 * the image URL. There are two comparison paths: DIFF_CALLBACK for DiffUtil-based adapters, and
 * areContentTheSame from ElementBase, which also checks shouldBeSelected and rejects empty image
 * URLs. Every field is final except shouldBeSelected, so an element can be re-marked as selected
 * without rebuilding it.
 */
package com.e_i.presse.view.kiosk.viewobjects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.e_i.presse.businessmodel.newspaper.Universe;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;

import java.util.Date;

public class EditionElement extends ElementBase {

    /**
     * DiffUtil calls areItemsTheSame to pair old and new rows, then calls areContentsTheSame on
     * each matched pair to decide whether to rebind it. shouldBeSelected is not part of either
     * check here.
     */
    public final static DiffUtil.ItemCallback<EditionElement> DIFF_CALLBACK = new DiffUtil.ItemCallback<EditionElement>() {
        @Override
        public boolean areItemsTheSame(@NonNull EditionElement oldItem, @NonNull EditionElement newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull EditionElement oldItem, @NonNull EditionElement newItem) {
            return oldItem.equals(newItem) && oldItem.status.equals(newItem.status) && oldItem.downloadPercentage == newItem.downloadPercentage
                    && oldItem.isDownloaded == newItem.isDownloaded && oldItem.shouldBeUpdated == newItem.shouldBeUpdated && oldItem.imageUrl.equals(newItem.imageUrl);
        }
    };
    public final String editionKey;
    public final String text;
    public final String imageUrl;
    public final DownloadProductStatus status;
    public final boolean isRestricted;
    public final boolean isDownloaded;

    public final Universe universe;
    public final Date publicationDate;
    public final float downloadPercentage;
    public final boolean shouldBeUpdated;
    public final boolean isPdf;
    /**
     * The only mutable field; the short constructor starts it at false.
     */
    public boolean shouldBeSelected;

    public EditionElement(String editionKey, String text, String imageUrl, boolean isDownloaded, boolean shouldBeUpdated, Date publicationDate, boolean isRestricted, Universe universe, boolean isPdf) {

        // Delegates with status ERROR, downloadPercentage 0 and shouldBeSelected false.
        this(editionKey, text, imageUrl, isDownloaded, shouldBeUpdated, DownloadProductStatus.ERROR, 0, publicationDate, isRestricted, false, universe, isPdf);

    }


    @Override
    public boolean areContentTheSame(ElementBase elementBase) {

        // Returns false when either image URL is empty, so two otherwise identical elements
        // without an image are always reported as changed and rebound. Example: same key, date and
        // universe with downloadPercentage 40 versus 55 passes equals but fails here. The casts
        // run only after the class check has passed, because && short-circuits.
        return !((elementBase == null || elementBase.getClass() != EditionElement.class)) &&
                equals(elementBase)
                && status == ((EditionElement) elementBase).status && downloadPercentage == ((EditionElement) elementBase).downloadPercentage && isDownloaded == ((EditionElement) elementBase).isDownloaded
                && shouldBeUpdated == ((EditionElement) elementBase).shouldBeUpdated && !StringUtils.isEmpty(imageUrl) && !StringUtils.isEmpty(((EditionElement) elementBase).imageUrl)
                && imageUrl.equals(((EditionElement) elementBase).imageUrl) &&
                shouldBeSelected == ((EditionElement) elementBase).shouldBeSelected;
    }

    public EditionElement(String editionKey,
                          String text,
                          String imageUrl,
                          boolean isDownloaded,
                          boolean shouldBeUpdated,
                          DownloadProductStatus status,
                          float downloadPercentage,
                          Date publicationDate,
                          boolean isRestricted, boolean shouldBeSelected, Universe universe, boolean isPdf) {
        this.editionKey = editionKey;
        this.text = text;
        this.imageUrl = imageUrl;
        this.isDownloaded = isDownloaded;
        this.shouldBeUpdated = shouldBeUpdated;
        this.status = status;
        this.downloadPercentage = downloadPercentage;
        this.publicationDate = publicationDate;
        this.isRestricted = isRestricted;
        this.shouldBeSelected = shouldBeSelected;
        this.universe = universe;
        this.isPdf = isPdf;
    }

    @Override
    public boolean equals(Object object) {

        // Status, percentage and imageUrl are left out of identity, so a download in progress
        // keeps the same row while its content changes.
        return !((object == null || object.getClass() != EditionElement.class)) &&
                editionKey.equals(((EditionElement) object).editionKey) && publicationDate.equals(((EditionElement) object).publicationDate)
                && universe.equals(((EditionElement) object).universe);
    }


}
