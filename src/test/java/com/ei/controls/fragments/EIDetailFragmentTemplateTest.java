/*
 * Hosts two template fragments in a plain FragmentActivity under Robolectric, with a bare
 * Application. DetailFragment and PagerFragment are the smallest subclasses the templates allow;
 * the pager one reports three pages of empty fragments titled by their index. The detail test
 * follows the template from its normal layout to its error view and back after a click on that
 * view. The pager test sets a page before the fragment is added and checks that the pager opens on
 * it.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ei.R;
import com.ei.controls.fragments.templates.EIDetailFragmentTemplate;
import com.ei.controls.fragments.templates.EIPagerFragmentTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EIDetailFragmentTemplateTest {

    public static class DetailFragment extends EIDetailFragmentTemplate {
    }

    public static class PagerFragment extends EIPagerFragmentTemplate {
        @Override public int getCount() { return 3; }
        @Override public Fragment getFragment(int position) { return new Fragment(); }
        @Override public String getTitle(int position) { return String.valueOf(position); }
    }

    @Test
    public void detailTemplateShowsItsLayoutThenTheReloadViewAfterAnError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DetailFragment fragment = new DetailFragment();
        // commitNow runs the transaction at once, so the fragment's views exist for the assertions
        // that follow.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The detail layout is shown, with the progress bar as empty view until elements come.
        assertEquals(View.VISIBLE, fragment.mainView.getVisibility());
        ViewGroup emptyHolder = fragment.getView().findViewById(R.id.empty_holder_VG);
        assertNotNull(fragment.getView().findViewById(R.id.holder_VG));
        // The one child of the empty holder is the progress bar shown while no elements have come.
        assertEquals(1, emptyHolder.getChildCount());

        fragment.showErrorReloadView();
        // Idles the main looper so any work posted by the call runs before visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.mainView.getVisibility());
        assertEquals(View.VISIBLE, fragment.errorReloadView.getVisibility());

        fragment.errorReloadView.performClick();
        assertEquals(View.VISIBLE, fragment.mainView.getVisibility());
        assertEquals(View.GONE, fragment.errorReloadView.getVisibility());
        // After the click the main view is back and is a ScrollView, the detail layout's
        // container.
        assertEquals(ScrollView.class, fragment.mainView.getClass());
    }

    /** A page asked for before the pager's view exists is the one it opens on. */
    @Test
    public void pagerTemplateOpensOnThePageAskedBeforeItsView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PagerFragment fragment = new PagerFragment();
        // The page is set before the commit, when no ViewPager exists yet, so the template has to
        // keep the index and apply it once its view is made.
        fragment.setPage(2, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idles the main looper so the pager's posted work has run before its current item is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.getViewPager().getCurrentItem());
    }
}
