// Stand-in for the evdarix PDF reader library: an article of the edition, its text (HTML) and its pages.
package com.evdarix.lib.pdfreader.model.summary;

import java.util.ArrayList;
import java.util.List;

public class Article {

    private String mid = "";
    private String title;
    private String rubric;
    private String text;
    private List<Integer> pageNumbers = new ArrayList<>();

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getRubric() {
        return rubric;
    }

    public String getText() {
        return text;
    }

    public List<Integer> getPageNumbers() {
        return pageNumbers;
    }

    /** The first page of the article, 0 when it has none. */
    public int getPageNumber() {
        return pageNumbers.isEmpty() ? 0 : pageNumbers.get(0);
    }
}
