/*
 * A single callback that resets a page's scroll position.
 */
package com.e_i.presse.view.common;

/**
 * Implemented by pages that the tab adapter can ask to scroll back to their top.
 */
public interface ScrollToTopInterface {

    void scrollFragmentToTop();
}
