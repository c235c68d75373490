/*
 * Base fragment that carries the shared FragNav transition animations and the path the user took
 * to reach it. Subclasses override its hooks to control status bar coloring and the bottom
 * navigation bar. When the view is created, a view with no background gets white, and if the
 * fragment may change the status bar it asks its listener to color it.
 */
package com.e_i.presse.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

public abstract class FragmentBase<T extends FragmentBaseListener> extends com.e_i.presse.core.view.FragmentBase<T> {
    /**
     * One static options object is shared by every fragment. Subclasses can override
     * getTransactionOptions to use other animations.
     */
    public final static FragNavTransactionOptions transactionOptions = new FragNavTransactionOptions.Builder().customAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation, R.anim.fragment_pop_enter_animation, R.anim.fragment_pop_exit_animation).build();

    //The path which was user following to reach this fragment
    public UserPath userPath;

    public FragNavTransactionOptions getTransactionOptions() {
        return transactionOptions;
    }

    //To be overriden by children if status bar colorized option should not be selected
    public boolean shouldStatusBarBeColorized() {
        return true;
    }

    //To be override by children if status bar colorized option should not be changed when shown
    public boolean shouldFragmentChangeStatusBarState() {
        return true;
    }

    /**
     * Defaults to false, so the bottom navigation bar stays visible unless a subclass overrides
     * this.
     */
    public boolean shouldHideBottomNavigationBar() {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass returns no view, both the background default and the status bar update
        // are skipped.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null) {
            // White is applied only when the layout set no background, so an explicit layout
            // background always wins.
            if (view.getBackground() == null) {
                view.setBackgroundColor(Color.WHITE);
            }
            // When this returns false, shouldStatusBarBeColorized is never asked and the status
            // bar keeps its current state.
            if(shouldFragmentChangeStatusBarState()) {
                setStatusBarColor();
            }
        }
        return view;
    }

    public boolean isUserAuthenticated() {
        return SessionData.isUserAuthenticated();
    }

    public UserPath getUserPath() {
        return userPath;
    }

    public void setUserPath(UserPath userPath) {
        this.userPath = userPath;
    }

    private void setStatusBarColor() {
        // With no listener set, the status bar request is dropped silently.
        if(listener != null) {
            listener.setStatusBarBackgroundColor(shouldStatusBarBeColorized());
        }
    }
}
