/*
 * Records one reading-history entry as a serializable value: the id of the content read and the
 * time it was read.
 */
package com.e_i.presse.businessmodel.editorial.history;

import java.io.Serializable;
import java.util.Date;

/**
 * A content of the reading history and when it was read.
 */
public class ContentHistory implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;
    public Date date;

    public ContentHistory(String id, Date date) {
        this.id = id;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }
}
