/*
 * Base of menu entries. It holds the title and display period every entry shares, and entries of
 * the same concrete class are equal when those three fields match.
 */
package com.e_i.presse.businessmodel.menu;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A menu entry: its title and the period in which it shows (an open bound when a date is null).
 */
public abstract class MenuBase implements Serializable
{
    public static final long serialVersionUID = 1L;

    public String title;
    public Date startDate;
    public Date endDate;

    public MenuBase(final String title, final Date startDate, final Date endDate)
    {
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getTitle()
    {
        return this.title;
    }

    public Date getStartDate()
    {
        return this.startDate;
    }

    public Date getEndDate()
    {
        return this.endDate;
    }

    /**
     * Entries of the same class with the same title and period are equal.
     */
    @Override
    public boolean equals(final Object object)
    {
        // Comparing getClass rather than using instanceof keeps equals symmetric: an entry never
        // equals one of another subclass, even with the same title and dates.
        if (object == null || object.getClass() != getClass())
        {
            return false;
        }
        final MenuBase menu = (MenuBase) object;
        return Objects.equals(this.title, menu.title) && Objects.equals(this.startDate, menu.startDate) && Objects.equals(this.endDate, menu.endDate);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields as equals; a subclass that adds fields to equals must add
        // them here as well.
        return Objects.hash(this.title, this.startDate, this.endDate);
    }
}
