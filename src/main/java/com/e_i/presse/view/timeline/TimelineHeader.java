package com.e_i.presse.view.timeline;

import com.e_i.presse.repository.content.object.ItemBase;

import java.util.Date;

/**
 * The class represents a date in the timeline, used as a separator.
 */
public class TimelineHeader extends ItemBase {

    /**
     * Can be null, and the separator then shows empty text.
     */
    public final Date date;

    public TimelineHeader(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
