package com.ei.containers.common;

/**
 * The formatter interface.
 * Used to implement a way to display a container.
 */
public interface Formatter
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    /**
     * Format a container.
     * @param object        The container to format.
     * @param params        Optional parameters, depending on the formatter.
     * @return              The formatted string, or null if the object is not handled.
     */
    public String format(Object object, String... params);
}
