/*
 * Hosts an empty subclass of EIDetailFragmentTemplate in a bare FragmentActivity and follows its
 * views through an error. At first the detail layout is visible, with one child in the empty
 * holder. showErrorReloadView then swaps it for the reload view, and clicking that view brings the
 * main view back.
 */
package com.ei.controls.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.ei.R;
import com.ei.controls.fragments.templates.EIDetailFragmentTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EIDetailFragmentTemplateTest {

    /**
     * Public and static so the fragment manager can instantiate it by reflection; it adds nothing,
     * so only the template's own defaults are exercised.
     */
    public static class DetailFragment extends EIDetailFragmentTemplate {
    }

    @Test
    public void detailTemplateShowsItsLayoutThenTheReloadViewAfterAnError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DetailFragment fragment = new DetailFragment();
        // commitNow attaches the fragment synchronously, so its views exist for the assertions
        // that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The detail layout is shown, with the progress bar as empty view until elements come.
        assertEquals(View.VISIBLE, fragment.mainView.getVisibility());
        ViewGroup emptyHolder = fragment.getView().findViewById(R.id.empty_holder_VG);
        assertNotNull(fragment.getView().findViewById(R.id.holder_VG));
        assertEquals(1, emptyHolder.getChildCount());

        fragment.showErrorReloadView();
        // Idled so that anything showErrorReloadView posted to the main thread has run before the
        // visibilities are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.mainView.getVisibility());
        assertEquals(View.VISIBLE, fragment.errorReloadView.getVisibility());

        fragment.errorReloadView.performClick();
        assertEquals(View.VISIBLE, fragment.mainView.getVisibility());
        assertEquals(View.GONE, fragment.errorReloadView.getVisibility());
        assertEquals(ScrollView.class, fragment.mainView.getClass());
    }
}
