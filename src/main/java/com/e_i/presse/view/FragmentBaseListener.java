/*
 * Extends the core host callback with a way for a fragment to ask for a colored status bar.
 */
package com.e_i.presse.view;

/**
 * What the host of a {@link FragmentBase} does for it, on top of going back.
 */
public interface FragmentBaseListener extends com.e_i.presse.core.view.FragmentBaseListener {

    void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized);
}
