/*
 * Base for downloaded editions: it copies every field of a given DatedEdition through its getters
 * and adds local thumbnail and file paths, a file size that may be null, and an update flag.
 */
package com.e_i.presse.businessmodel.newspaper;

import androidx.annotation.NonNull;

public abstract class DownloadedProductBase extends DatedEdition
{
    public static final long serialVersionUID = -7532509020496116786L;

    public boolean shouldBeUpdated = false;
    public Long fileSize = null;
    public String thumbnailPath;
    public String filePath;

    public DownloadedProductBase(@NonNull final DatedEdition datedEdition, final String thumbnailPath, final String filePath, final Long fileSize)
    {
        // The source edition must not be null, since each of its getters is called here.
        super(datedEdition.getPublicationDate(), datedEdition.getEndOfAvailabilityDate(), datedEdition.getVersionDate(), datedEdition.getImageUrl(), datedEdition.getUniverse(), datedEdition.getEdition(), datedEdition.getFormatPdf(), datedEdition.getFormatEvdarix());

        this.thumbnailPath = thumbnailPath;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Override
    public boolean equals(final Object object)
    {
        // Only a plain dated edition can match; its own equality decides
        if ((object == null) || (object.getClass() != DatedEdition.class))
        {
            return false;
        }

        // The call is reversed on purpose: DatedEdition.equals then compares edition code and
        // publication day against this object.
        return object.equals(this);
    }
}
