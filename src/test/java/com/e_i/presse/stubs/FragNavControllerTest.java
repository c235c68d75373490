/*
 * Exercises FragNavController in a bare FragmentActivity whose content is a FrameLayout with a
 * generated id. Two tabs each get a new root fragment; a detail is pushed on tab 1, and switching
 * tabs detaches the hidden tab's top fragment and brings the other tab's top back into the
 * container. Popping then returns to tab 1's root, and popping at the root throws
 * UnsupportedOperationException. The main looper is idled after each switch or pop so pending
 * fragment transactions run before the assertions.
 */
package com.e_i.presse.stubs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ncapdevi.fragnav.FragNavController;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragNavControllerTest {

    @Test
    public void eachTabKeepsItsStackAndPopReturnsToThePreviousFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The controller finds its container by id, so the view needs a unique id before the
        // controller is made.
        container.setId(View.generateViewId());
        activity.setContentView(container);

        FragNavController controller = new FragNavController(activity.getSupportFragmentManager(), container.getId());
        controller.setRootFragmentListener(new FragNavController.RootFragmentListener() {
            @Override
            public int getNumberOfRootFragments() {
                // Two roots give the two tabs, TAB1 and TAB2.
                return 2;
            }

            @NonNull
            @Override
            public Fragment getRootFragment(int index) {
                // A new Fragment on each call makes the roots distinct instances, which
                // assertNotSame relies on.
                return new Fragment();
            }
        });
        // A null saved state starts fresh on TAB1.
        controller.initialize(FragNavController.TAB1, null);
        Fragment home = controller.getCurrentFrag();
        Fragment detail = new Fragment();
        controller.pushFragment(detail, new FragNavTransactionOptions.Builder().customAnimations(0, 0, 0, 0).build());

        controller.switchTab(FragNavController.TAB2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment otherRoot = controller.getCurrentFrag();
        assertNotSame(home, otherRoot);
        // The pushed detail was the top of tab 1, so it is detached rather than removed.
        assertTrue(detail.isDetached());

        controller.switchTab(FragNavController.TAB1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(detail, controller.getCurrentFrag());
        assertTrue(otherRoot.isDetached());
        // The container again shows the detail as it was before the switch.
        assertSame(detail, activity.getSupportFragmentManager().findFragmentById(container.getId()));

        controller.popFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(home, controller.getCurrentFrag());
        // Popping removes the detail from the manager, and tab 1's root is attached again.
        assertFalse(detail.isAdded());
        assertFalse(home.isDetached());
        // Only the root is left on the stack, so a further pop throws.
        assertThrows(UnsupportedOperationException.class, controller::popFragment);
    }
}
