/*
 * Reading states a content item can have in the navigation history.
 */
package com.e_i.presse.helpers.contenthistory;

public enum HistoryState {
    NEW,
    READ,
    UPDATED
}
