/*
 * Lets a value be formatted by handing itself to a Formatter, which chooses by the value's type
 * and returns null for types it doesn't handle.
 */
package com.ei.containers.common;

/**
 * Base of the value containers (amounts, dates, rates...): a container is displayed through a
 * {@link Formatter}.
 */
public abstract class Container
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    /**
     * Format this container.
     * @param formatter     The formatter to use.
     * @return              The formatted string, or null if the formatter does not handle this container.
     */
    public String format(Formatter formatter)
    {
        // Calls the varargs form with an empty params array.
        return formatter.format(this);
    }


    /**
     * Format this container with extra parameters given to the formatter.
     * @param formatter     The formatter to use.
     * @param params        The formatter parameters.
     * @return              The formatted string, or null if the formatter does not handle this container.
     */
    public String format(Formatter formatter, String... params)
    {
        // params pass through unread here; the date formatters ignore them.
        return formatter.format(this, params);
    }
}
