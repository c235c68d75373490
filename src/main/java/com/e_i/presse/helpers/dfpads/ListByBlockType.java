/*
 * Kinds of block list passed to AdHelper's per-position targeting methods.
 */
package com.e_i.presse.helpers.dfpads;

@SuppressWarnings("unused")
public enum ListByBlockType {
    MAIN_LIST, MY_NEWS, OTHER
}
