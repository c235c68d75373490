/*
 * Gives each activity one abstract layout hook, applied in onCreate, and one helper that swaps
 * fragments into a container view.
 */
package com.e_i.presse.core.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Activity base: shows the layout the subclass names and places fragments in its views.
 */
public abstract class ActivityBase extends AppCompatActivity {

    public abstract int getActivityLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can look up views only after calling super.onCreate, because the layout is
        // set here.
        setContentView(getActivityLayout());
    }

    /**
     * Replaces whatever the container holds with the fragment, without a back stack entry.
     */
    public void addFragmentToViewId(@NonNull Fragment fragment, int containerViewId, String tag) {
        // commit is asynchronous, so the fragment is not attached yet when this method returns.
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment, tag).commit();
    }
}
