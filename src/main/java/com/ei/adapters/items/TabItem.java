/*
 * Describes one tab: a title, a fragment class name and optional arguments, plus a nullable
 * Fragment slot filled through setFragment.
 */
package com.ei.adapters.items;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class TabItem {

    public String tabTitle;
    /**
     * Final, so the class name cannot change after construction, while the title and fragment can.
     */
    public final String className;
    public @Nullable Bundle fragmentArguments;
    public @Nullable Fragment fragment;

    public TabItem(@NonNull String tabTitle, @NonNull String className, @Nullable Bundle fragmentArguments) {
        this.tabTitle = tabTitle;
        this.className = className;
        this.fragmentArguments = fragmentArguments;
    }

    public String getClassName() {
        return className;
    }

    public @Nullable Fragment getFragment() {
        return fragment;
    }

    public @Nullable Bundle getFragmentArguments() {
        return fragmentArguments;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setFragment(@Nullable Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTabTitle(String tabTitle) {
        // In every case, null included, tabTitle ends up equal to the argument; the check only
        // skips the assignment when the value is already equal.
        if (this.tabTitle == null || !this.tabTitle.equals(tabTitle)) this.tabTitle = tabTitle;
    }
}
