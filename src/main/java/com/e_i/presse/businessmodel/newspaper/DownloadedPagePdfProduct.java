/*
 * A downloaded PDF product narrowed to one requested page of a requested book. Equality adds a
 * page-code match to the book, edition, day and exact-class checks of its parents.
 */
package com.e_i.presse.businessmodel.newspaper;

import androidx.annotation.NonNull;

public class DownloadedPagePdfProduct extends DownloadedBookPdfProduct
{
    public static final long serialVersionUID = 7839433556847923716L;

    public final Page requestedPage;

    public DownloadedPagePdfProduct(@NonNull final DatedEdition datedEdition, final String thumbnailPath, final String filePath, final Book requestedBook, final Page requestedPage, final Long fileSize)
    {
        super(datedEdition, thumbnailPath, filePath, requestedBook, fileSize);

        this.requestedPage = requestedPage;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object instanceof DownloadedPagePdfProduct)
        {
            // Once the parent checks pass, a null requestedPage on this side throws
            // NullPointerException.
            return super.equals(object) && this.requestedPage.equals(((DownloadedPagePdfProduct) object).requestedPage);
        }

        return super.equals(object);
    }
}
