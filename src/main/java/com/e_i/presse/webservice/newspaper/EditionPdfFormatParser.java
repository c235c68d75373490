/*
 * Builds one DatedEdition from a SAX stream that describes a dated product, its universe, its
 * product, and its books and pages. startElement copies attributes into the public fields.
 * endElement turns those fields into objects: closing a book wraps the current book fields and
 * page list into a Book, and closing the dated product wraps everything into a FormatPdf held by
 * the DatedEdition stored as the result. The fields are state shared between the two callbacks, so
 * universe, product and book elements only count if they open before the dated product closes.
 * startDocument must run first because it creates the lists.
 */
package com.e_i.presse.webservice.newspaper;

import com.e_i.presse.businessmodel.newspaper.Book;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.businessmodel.newspaper.FormatPdf;
import com.e_i.presse.businessmodel.newspaper.Page;
import com.e_i.presse.businessmodel.newspaper.Universe;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.e_i.presse.core.webservice.XmlParserBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EditionPdfFormatParser extends XmlParserBase<DatedEdition> {

    public static final String DATED_EDITION_KEY = "datedproduct";
    public static final String DATED_EDITION_DATE_KEY = "date";
    public static final String DATED_EDITION_END_DATE_KEY = "end";
    public static final String DATED_EDITION_VERSION_KEY = "version";
    public static final String DATED_EDITION_IS_SECURED_KEY = "secured";
    public static final String DATED_EDITION_KEY_KEY = "key";
    public static final String DATED_EDITION_NUMBER_OF_PAGES_KEY = "pages";
    public static final String DATED_EDITION_NUMBER_OF_AVAILABLE_PAGES_KEY = "completepages";
    public static final String DATED_EDITION_FILE_SIZE_KEY = "size";
    public static final String DATED_EDITION_IMAGE_KEY = "image";
    public static final String DATED_EDITION_USER_IS_ALLOWED_KEY = "allowed";
    public static final String BOOK_IS_SECURED_KEY = "secured";
    public static final String PAGE_IS_SECURED_KEY = "secured";
    public static final String BOOK_USER_IS_ALLOWED_KEY = "allowed";
    public static final String PAGE_USER_IS_ALLOWED_KEY = "allowed";
    public static final String BOOK_KEY = "book";
    public static final String BOOK_CODE_KEY = "code";
    public static final String BOOK_LABEL_KEY = "label";
    public static final String BOOK_IMAGE_KEY = "image";
    public static final String PAGE_KEY = "page";
    public static final String PAGE_POSITION_IN_NEWSPAPER_KEY = "position";
    public static final String PAGE_POSITION_IN_BOOK_KEY = "number";
    public static final String PAGE_CODE_KEY = "code";
    public static final String PAGE_LABEL_KEY = "label";
    public static final String PAGE_IMAGE_KEY = "image";
    public static final String PAGE_IS_PANORAMIC_KEY = "panoramic";
    public static final String PAGE_CONTAINS_FILE_KEY = "file";
    public static final String EDITION_KEY = "product";
    public static final String EDITION_CODE_KEY = "code";
    public static final String EDITION_LABEL_KEY = "label";
    public static final String UNIVERSE_KEY = "universe";
    public static final String UNIVERSE_CODE_KEY = "code";
    public static final String UNIVERSE_LABEL_KEY = "label";

    /**
     * Prefixes for codes made up when a page or book has no code; a number is appended to each.
     */
    public static final String PAGE_PREFIX_KEY = "P_";
    public static final String BOOK_PREFIX_KEY = "B_";

    //field tags
    public Date publicationDate;
    /**
     * Set from the dated product's start tag and read only when that element closes.
     */
    public Date endOfAvailabilityDate;
    public Date versionDate;
    public boolean isRestrictedByResource;
    public boolean isUserGrantedAccess;
    public String key;
    public int numberOfPages;
    public int numberOfAvailablePages;
    public int size;
    public String imageUrl;
    public Universe universe;
    public Edition edition;


    //children tags
    public List<Book> books;
    /**
     * Attributes of the book currently open. Each book start tag overwrites them, and each book
     * end tag consumes them.
     */
    public String bookCode;
    public String bookLabel;
    public String bookImageUrl;
    public boolean bookIsRestrictedByResource;
    public boolean bookIsUserGrantedAccess;
    /**
     * Pages of the current book. It is replaced at each book start, so pages are numbered and
     * collected per book.
     */
    public List<Page> pages;

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Tags are matched on localName, so the parser relies on namespace-aware delivery filling
        // localName.
        switch (localName){
            case BOOK_KEY:
                // A book with a null or empty code gets a 1-based positional code. With two books
                // already collected, the third becomes "B_3".
                if (StringUtils.isEmpty(bookCode)){
                    bookCode = BOOK_PREFIX_KEY + (books.size() + 1);
                }
                // Passes the current pages list as it stands at the end tag. The next book start
                // swaps in a new list, so this list gets no more pages.
                books.add(new Book(bookCode, bookLabel, bookImageUrl, bookIsRestrictedByResource, bookIsUserGrantedAccess, pages));
                break;
            case DATED_EDITION_KEY:
                // Combines the dated product's attributes with every book closed so far into the
                // PDF format description.
                FormatPdf formatPdf = new FormatPdf(isRestrictedByResource, isUserGrantedAccess, key, numberOfPages, numberOfAvailablePages, size, books);
                // Assigns the inherited result field, using the universe and product seen earlier.
                // The last argument is left null.
                result = new DatedEdition(publicationDate, endOfAvailabilityDate, versionDate, imageUrl, universe, edition, formatPdf, null);
                break;
            default:
                super.endElement(uri, localName, name);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Fresh lists per document, so a reused parser does not carry books or pages over. Pages
        // that appear before any book go into this initial list.
        books = new ArrayList<>();
        pages = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);
        switch (localName){
            case UNIVERSE_KEY:
                // A missing attribute gives a null code or label.
                universe = new Universe(attributes.getValue(UNIVERSE_CODE_KEY), attributes.getValue(UNIVERSE_LABEL_KEY));
                break;
            case EDITION_KEY:
                edition = new Edition(attributes.getValue(EDITION_CODE_KEY), attributes.getValue(EDITION_LABEL_KEY));
                break;
            case DATED_EDITION_KEY:
                // The publication date is parsed without time, while the end and version dates
                // include a time.
                publicationDate = ParserUtils.parseDate(attributes.getValue(DATED_EDITION_DATE_KEY));
                endOfAvailabilityDate = ParserUtils.parseDateWithTime(attributes.getValue(DATED_EDITION_END_DATE_KEY));
                versionDate = ParserUtils.parseDateWithTime(attributes.getValue(DATED_EDITION_VERSION_KEY));
                key = attributes.getValue(DATED_EDITION_KEY_KEY);
                isRestrictedByResource = getBooleanValue(attributes.getValue(DATED_EDITION_IS_SECURED_KEY));
                isUserGrantedAccess = getBooleanValue(attributes.getValue(DATED_EDITION_USER_IS_ALLOWED_KEY));
                imageUrl = convertImageUrl(attributes.getValue(DATED_EDITION_IMAGE_KEY));
                // These three attributes must be present and numeric, otherwise Integer.parseInt
                // throws NumberFormatException and the parse fails.
                numberOfPages = Integer.parseInt(attributes.getValue(DATED_EDITION_NUMBER_OF_PAGES_KEY));
                numberOfAvailablePages = Integer.parseInt(attributes.getValue(DATED_EDITION_NUMBER_OF_AVAILABLE_PAGES_KEY));
                size = Integer.parseInt(attributes.getValue(DATED_EDITION_FILE_SIZE_KEY));
                break;
            case BOOK_KEY:
                bookCode = attributes.getValue(BOOK_CODE_KEY);
                bookLabel = attributes.getValue(BOOK_LABEL_KEY);
                bookImageUrl = convertImageUrl(attributes.getValue(BOOK_IMAGE_KEY));
                bookIsRestrictedByResource = getBooleanValue(attributes.getValue(BOOK_IS_SECURED_KEY));
                bookIsUserGrantedAccess = getBooleanValue(attributes.getValue(BOOK_USER_IS_ALLOWED_KEY));
                // Starts a new page list so the pages that follow belong only to this book.
                pages = new ArrayList<>();
                break;
            case PAGE_KEY:
                // Page position attributes are also required integers; a missing one throws
                // NumberFormatException.
                int positionInNewspaper = Integer.parseInt(attributes.getValue(PAGE_POSITION_IN_NEWSPAPER_KEY));
                int positionInBook = Integer.parseInt(attributes.getValue(PAGE_POSITION_IN_BOOK_KEY));
                String code = attributes.getValue(PAGE_CODE_KEY);
                String label = attributes.getValue(PAGE_LABEL_KEY);
                String pageImageUrl = convertImageUrl(attributes.getValue(PAGE_IMAGE_KEY));
                boolean isPanoramic = getBooleanValue(attributes.getValue(PAGE_IS_PANORAMIC_KEY));
                boolean containsFile  = getBooleanValue(attributes.getValue(PAGE_CONTAINS_FILE_KEY));
                boolean isAllowed = getBooleanValue(attributes.getValue(PAGE_USER_IS_ALLOWED_KEY));
                boolean isSecured = getBooleanValue(attributes.getValue(PAGE_IS_SECURED_KEY));
                // Page fallback codes restart at 1 in each book because pages is reset per book.
                // The first uncoded page of any book becomes "P_1".
                if (StringUtils.isEmpty(code)){
                    code = PAGE_PREFIX_KEY + (pages.size() + 1);
                }

                pages.add(new Page(positionInNewspaper, positionInBook, code, label, isPanoramic, containsFile, pageImageUrl, isSecured, isAllowed));
                break;
        }
    }

    /**
     * Only the exact string "1" is true; null, "0", "true" or any other text is false.
     */
    public static boolean getBooleanValue(String numberValue){
        return ("1".equals(numberValue));
    }

    public static String convertImageUrl(String url){
        return StringUtils.isEmpty(url) ? url : url.replace("http://", "https://");
    }
}
