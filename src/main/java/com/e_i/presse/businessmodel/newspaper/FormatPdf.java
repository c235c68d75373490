/*
 * PDF format of an edition: an access-controlled descriptor holding a key, the total and available
 * page counts, a size and a list of books. The constructor takes numberOfPages before
 * numberOfAvailablePages, the reverse of the field order, so swapping the two int arguments still
 * compiles.
 */
package com.e_i.presse.businessmodel.newspaper;

import java.util.List;

public class FormatPdf extends FormatBase
{
    public static final long serialVersionUID = 9107608764450128936L;

    public int numberOfAvailablePages;
    public int numberOfPages;
    public int size;
    public String key;
    public List<Book> books;

    public FormatPdf(final boolean isRestrictedByResource, final boolean isUserGrantedAccess, final String key, final int numberOfPages, final int numberOfAvailablePages, int size, List<Book> books)
    {
        super(isRestrictedByResource, isUserGrantedAccess);

        this.key = key;
        this.numberOfPages = numberOfPages;
        this.numberOfAvailablePages = numberOfAvailablePages;
        this.size = size;
        this.books = books;
    }

    public List<Book> getBooks()
    {
        return this.books;
    }

    public String getKey()
    {
        return this.key;
    }

    public int getNumberOfAvailablePages()
    {
        return this.numberOfAvailablePages;
    }

    public int getNumberOfPages()
    {
        return this.numberOfPages;
    }

    public int getSize()
    {
        return this.size;
    }
}
