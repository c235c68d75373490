/*
 * The callback a host implements for when a fragment's back button is tapped.
 */
package com.e_i.presse.core.view;

/**
 * What the host of a {@link FragmentBase} does for it.
 */
public interface FragmentBaseListener {

    void userHasClickedOnBackButton();
}
