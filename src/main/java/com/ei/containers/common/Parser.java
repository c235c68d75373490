package com.ei.containers.common;

/**
 * The parser interface.
 * Used to implement a way to parse a container for this class.
 */
public interface Parser
{


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////


    /**
     * Parse a container.
     * @param stringToParse     The string to parse.
     * @return                  The instance of the parsed container, or null if failed.
     */
    public Container parse(String stringToParse);
}
