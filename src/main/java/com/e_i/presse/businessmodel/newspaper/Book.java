/*
 * A book listed in a PDF format, holding its code, label, image URL, two access flags and its list
 * of pages. Books are equal when their codes match, so two instances with different pages or flags
 * still compare equal.
 */
package com.e_i.presse.businessmodel.newspaper;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable
{
    public static final long serialVersionUID = -1226370435094502584L;

    /**
     * Both access flags are stored as given; nothing here combines them into an access decision.
     */
    public boolean isRestrictedByResource;
    public boolean isUserGrantedAccess;
    public String code;
    public String imageUrl;
    public String label;
    public List<Page> pages;

    public Book(final String code, final String label, final String imageUrl, final boolean isRestrictedByResource, final boolean isUserGrantedAccess, final List<Page> pages)
    {
        this.code = code;
        this.label = label;
        this.imageUrl = imageUrl;
        this.isRestrictedByResource = isRestrictedByResource;
        this.isUserGrantedAccess = isUserGrantedAccess;
        this.pages = pages;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (object instanceof Book)
        {
            // A null code on this side throws NullPointerException, while a null code on the other
            // side simply yields false.
            return this.getCode().equals(((Book) object).getCode());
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

    public List<Page> getPages()
    {
        return this.pages;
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
