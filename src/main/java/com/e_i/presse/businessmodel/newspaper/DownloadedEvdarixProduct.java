package com.e_i.presse.businessmodel.newspaper;

import androidx.annotation.NonNull;

import com.e_i.presse.core.utils.DateUtils;

/**
 * Downloaded file of an edition in the Evdarix format.
 */
public class DownloadedEvdarixProduct extends DownloadedProductBase
{
    public static final long serialVersionUID = -4354362933583346236L;

    public DownloadedEvdarixProduct(@NonNull DatedEdition datedEdition, final String thumbnailPath, final String filePath, final Long fileSize)
    {
        super(datedEdition, thumbnailPath, filePath, fileSize);
    }

    @Override
    public boolean equals(final Object object)
    {
        // Exact class match, so only another Evdarix download compares by edition and day.
        if (object != null && object.getClass() == DownloadedEvdarixProduct.class)
        {
            return this.getEdition().equals(((DownloadedEvdarixProduct) object).getEdition()) && DateUtils.isSameDay(this.getPublicationDate(), ((DownloadedEvdarixProduct) object).getPublicationDate());
        }

        // For any other class the base rule applies, which matches only a plain DatedEdition.
        return super.equals(object);
    }
}
