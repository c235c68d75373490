/*
 * One page of a newspaper PDF, with its positions in the whole newspaper and within its book, a
 * code, label and image URL, panoramic and containFile flags, and two access flags. Pages are
 * equal when their codes match, so the same page reached through different books compares equal.
 * DownloadedPagePdfProduct relies on this to match requested pages.
 */
package com.e_i.presse.businessmodel.newspaper;

import java.io.Serializable;

public class Page implements Serializable
{
    public static final long serialVersionUID = 4712039576368980623L;

    public boolean isRestrictedByResource;
    public boolean isUserGrantedAccess;
    public boolean containFile;
    public boolean panoramic;
    public int positionInNewspaper;
    public int positionInBook;
    public String code;
    public String label;
    public String imageUrl;

    /**
     * The argument order differs from the field order. The positions come first, then code, label,
     * panoramic, containFile, image URL and the two access flags, so swapping two boolean or two
     * int arguments still compiles.
     */
    public Page(final int positionInNewspaper, final int positionInBook, final String code, final String label, final boolean panoramic, final boolean containFile, final String imageUrl, final boolean isRestrictedByResource, final boolean isUserGrantedAccess)
    {
        this.positionInNewspaper = positionInNewspaper;
        this.positionInBook = positionInBook;
        this.code = code;
        this.label = label;
        this.panoramic = panoramic;
        this.containFile = containFile;
        this.imageUrl = imageUrl;
        this.isRestrictedByResource = isRestrictedByResource;
        this.isUserGrantedAccess = isUserGrantedAccess;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object instanceof Page)
        {
            // A null code on this side throws NullPointerException.
            return this.getCode().equals(((Page) object).getCode());
        }

        return false;
    }

    public String getCode()
    {
        return this.code;
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    public String getLabel()
    {
        return this.label;
    }

    public int getPositionInBook()
    {
        return this.positionInBook;
    }

    public int getPositionInNewspaper()
    {
        return this.positionInNewspaper;
    }

    public boolean isContainFile()
    {
        return this.containFile;
    }

    public boolean isPanoramic()
    {
        return this.panoramic;
    }

    public boolean isRestrictedByResource()
    {
        return this.isRestrictedByResource;
    }

    public boolean isUserGrantedAccess()
    {
        return this.isUserGrantedAccess;
    }
}
