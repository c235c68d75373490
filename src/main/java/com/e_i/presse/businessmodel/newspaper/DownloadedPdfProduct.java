/*
 * A downloaded PDF file of a dated edition, carrying a completion flag, the pages whose download
 * failed and a tracking key. Two instances are equal when edition and publication day match and
 * both have exactly the same runtime class.
 */
package com.e_i.presse.businessmodel.newspaper;

import androidx.annotation.NonNull;

import com.e_i.presse.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadedPdfProduct extends DownloadedProductBase
{
    public static final long serialVersionUID = -5799063335526897095L;

    public boolean isComplete = false;

    /**
     * The list is final and starts empty, so it is changed in place rather than replaced.
     */
    @NonNull
    public final List<Page> failedDownloadedPages = new ArrayList<>();

    public String trackingKey = "";

    public DownloadedPdfProduct(@NonNull final DatedEdition datedEdition, final String thumbnailPath, final String filePath, final Long fileSize)
    {
        super(datedEdition, thumbnailPath, filePath, fileSize);
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object instanceof DownloadedPdfProduct)
        {
            return (this.getEdition().equals(((DownloadedPdfProduct) object).getEdition())
                && DateUtils.isSameDay(this.getPublicationDate(), ((DownloadedPdfProduct) object).getPublicationDate())) && this.getClass().equals(object.getClass());
        }

        return super.equals(object);
    }
}
