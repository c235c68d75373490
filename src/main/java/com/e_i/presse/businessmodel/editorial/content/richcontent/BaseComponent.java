package com.e_i.presse.businessmodel.editorial.content.richcontent;

import java.io.Serializable;

/**
 * A base class used to represent a rich content component.
 */
public class BaseComponent implements Serializable{

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize, and
     * subclasses declare their own values.
     */
    public static final long serialVersionUID = -3807004436552667058L;

    public String html;
    public int numberOfSigns;

    /**
     * Stores both values as given; nothing checks that numberOfSigns matches the length of html.
     */
    public BaseComponent(String html, int numberOfSigns) {
        this.html = html;
        this.numberOfSigns = numberOfSigns;
    }

    /**
     * Get formatted HTML
     *
     * @return HTML
     */
    public String getHtml() {
        return html;
    }

    /**
     * Get size of the content
     *
     * @return a number of signs inside the content
     */
    public int getNumberOfSigns() {
        return numberOfSigns;
    }
}
