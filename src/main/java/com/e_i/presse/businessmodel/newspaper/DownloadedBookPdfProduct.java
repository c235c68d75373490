/*
 * A downloaded PDF product tied to the book that was requested. Two such products are equal only
 * when the parent PDF check passes and their requested books share a code.
 */
package com.e_i.presse.businessmodel.newspaper;

import androidx.annotation.NonNull;

public class DownloadedBookPdfProduct extends DownloadedPdfProduct
{
    public static final long serialVersionUID = -3613998633978352693L;

    public final Book requestedBook;

    public DownloadedBookPdfProduct(@NonNull final DatedEdition datedEdition, final String thumbnailPath, final String filePath, final Book requestedBook, final Long fileSize)
    {
        super(datedEdition, thumbnailPath, filePath, fileSize);

        this.requestedBook = requestedBook;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object instanceof DownloadedBookPdfProduct)
        {
            // super.equals also requires exactly the same class, so a page product never equals a
            // book product.
            return super.equals(object) && this.requestedBook.equals(((DownloadedBookPdfProduct) object).requestedBook);
        }

        return super.equals(object);
    }
}
