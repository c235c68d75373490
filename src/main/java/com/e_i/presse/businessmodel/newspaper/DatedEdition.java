/*
 * An edition as published on a given day: publication, end-of-availability and version dates, an
 * image URL, its universe and edition, and the PDF and Evdarix formats it offers. Equality depends
 * only on the edition code and on DateUtils.isSameDay for the publication dates. The version date,
 * image and formats play no part. DownloadedProductBase extends this class and copies these fields
 * from an existing instance.
 */
package com.e_i.presse.businessmodel.newspaper;

import com.e_i.presse.core.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class DatedEdition implements Serializable
{
    public static final long serialVersionUID = 4808361870436080676L;

    public Date publicationDate;
    public Date endOfAvailabilityDate;
    public Date versionDate;
    public String imageUrl;
    public Universe universe;
    public Edition edition;
    public FormatPdf formatPdf;
    public FormatEvdarix formatEvdarix;

    public DatedEdition(final Date publicationDate, final Date endOfAvailabilityDate, final Date versionDate, final String imageUrl,
            final Universe universe, final Edition edition, final FormatPdf formatPdf,
            final FormatEvdarix formatEvdarix)
    {
        this.publicationDate = publicationDate;
        this.endOfAvailabilityDate = endOfAvailabilityDate;
        this.versionDate = versionDate;
        this.imageUrl = imageUrl;
        this.universe = universe;
        this.edition = edition;
        this.formatPdf = formatPdf;
        this.formatEvdarix = formatEvdarix;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object instanceof DatedEdition)
        {
            // Subclass instances also pass the instanceof check, so a downloaded product equals a
            // plain edition with the same edition code and day, even when versionDate, image or
            // formats differ.
            return this.getEdition().equals(((DatedEdition) object).getEdition()) && DateUtils.isSameDay(this.getPublicationDate(), ((DatedEdition) object).getPublicationDate());
        }

        return false;
    }

    public Edition getEdition()
    {
        return this.edition;
    }

    public Date getEndOfAvailabilityDate()
    {
        return this.endOfAvailabilityDate;
    }

    public FormatEvdarix getFormatEvdarix()
    {
        return this.formatEvdarix;
    }

    public FormatPdf getFormatPdf()
    {
        return this.formatPdf;
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    public Date getPublicationDate()
    {
        return this.publicationDate;
    }

    public Universe getUniverse()
    {
        return this.universe;
    }

    public Date getVersionDate()
    {
        return this.versionDate;
    }
}
