/*
 * Tests MainActivity's start sequence and its shell under Robolectric. It covers onboarding on the
 * first launch, the home screen and bottom navigation on later ones, version checks that start
 * CheckVersionActivity, rate dialogs after repeated launches, a database upgrade from version 1,
 * and the qualification mode toggle. Tests steer the app through the system properties
 * "presse.version", "presse.kiosk" and "presse.livenews", which are set per test and cleared
 * afterwards. The helpers poll with TestUtils.await rather than assume timing, and the
 * package-visible ones are reused by other tests.
 */
package com.e_i.presse.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.TestUtils;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.helpers.qualificationMode.QualificationModeHelper;
import com.e_i.presse.view.checkversion.CheckVersionActivity;
import com.e_i.presse.view.horizontalmenu.MenuContentFragment;
import com.e_i.presse.view.onboarding.OnBoardingActivity;
import com.e_i.presse.view.rate.RateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The start and the shell: start, check version, rate dialogs, qualification mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendAppTest {

    @After
    public void settings() throws Exception {
        // Clearing keeps one test's properties from leaking into the next; clearing a key that was
        // never set does nothing.
        System.clearProperty("presse.version");
        System.clearProperty("presse.kiosk");
        System.clearProperty("presse.livenews");
    }

    static MainActivity launch() {
        // setup() takes the activity through create, start and resume. The wait makes sure the
        // controller has placed its first fragment before any assertion runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestUtils.await(() -> activity.controller.getCurrentFrag() != null);
        return activity;
    }

    /** Waits for the activity to start one of the given type, and returns its intent. */
    static Intent started(Activity activity, Class<?> type) {
        // Uses a one-element array so the lambda can store the result, because captured locals
        // must be effectively final.
        Intent[] found = new Intent[1];
        TestUtils.await(() -> {
            // Each poll drains every started intent and keeps the last one whose component class
            // matches. Intents of other types are consumed and dropped, so a later call cannot see
            // them.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static DialogFragment dialog(FragmentManager manager, String tag) {
        // Waits for the tag, then casts; a fragment under that tag that is not a DialogFragment
        // throws ClassCastException.
        TestUtils.await(() -> manager.findFragmentByTag(tag) != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    static void validate(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cast assumes a framework AlertDialog. Idling the main looper runs the work posted by
        // the click before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchOpensOnboarding() {
        // With the session's first-launch flag at its default, the activity starts
        // OnBoardingActivity instead of staying on the home.
        assertNotNull(started(launch(), OnBoardingActivity.class));
    }

    @Test
    public void laterLaunchShowsHomeWithoutTheTabsItsSettingsHide() throws Exception {
        // the next start of the app, over what the first one stored
        TestUtils.resetPicasso();
        // Calling onCreate again rebuilds application state from what the first start stored. The
        // two properties set next must remove the kiosk and timeline tabs, leaving 3 menu items.
        BaseApplication.getApplication().onCreate();
        System.setProperty("presse.kiosk", "false");
        System.setProperty("presse.livenews", "");
        MainActivity activity = launch();
        // Ten empty waits give posted work several chances to run, so any late start of another
        // activity would appear in the check below.
        for (int i = 0; i < 10; i++) {
            TestUtils.await(() -> true);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.controller.getCurrentFrag() instanceof MenuContentFragment);
        assertEquals(View.VISIBLE, activity.bottomNavigationView.getVisibility());
        Menu menu = activity.bottomNavigationView.getMenu();
        assertEquals(3, menu.size());
        assertNull(menu.findItem(R.id.kiosk));
        assertNull(menu.findItem(R.id.timeline));
    }

    @Test
    public void timelineBadgeStaysOnItsTabWhenTheKioskIsHidden() {
        System.setProperty("presse.kiosk", "false");
        MainActivity activity = launch();
        // With the kiosk tab hidden, the timeline tab must still hold its badge text view.
        assertNotNull(activity.bottomNavigationView.findViewById(R.id.timeline).findViewById(R.id.number_timeline_content_textview));
    }

    @Test
    public void expiredVersionRequiresTheUpdate() {
        // Version "3.0.0" yields OUTDATED. The main activity finishes, and the update screen hides
        // its cancel button, leaving only the store link.
        System.setProperty("presse.version", "3.0.0");
        MainActivity activity = launch();
        Intent intent = started(activity, CheckVersionActivity.class);
        assertEquals(ApplicationVersionState.State.OUTDATED, ((ApplicationVersionState) intent.getSerializableExtra("state")).getState());
        assertTrue(activity.isFinishing());
        // The update screen is built from the very intent the main activity started, so it
        // receives the same serialized "state" extra.
        CheckVersionActivity screen = Robolectric.buildActivity(CheckVersionActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.cancelButton.getVisibility());
        screen.validateButton.performClick();
        assertEquals(Uri.parse("market://details?id=" + screen.getPackageName()), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void olderVersionOffersTheUpdate() {
        // Version "4.5.0" yields OLDER: the update is offered, but the main activity keeps
        // running.
        System.setProperty("presse.version", "4.5.0");
        MainActivity activity = launch();
        Intent intent = started(activity, CheckVersionActivity.class);
        assertEquals(ApplicationVersionState.State.OLDER, ((ApplicationVersionState) intent.getSerializableExtra("state")).getState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateDialogsAfterFourLaunches() throws Exception {
        MainActivity activity = null;
        // Four launches with a short sleep between them, so each stored launch date differs. After
        // the fourth, the view model must hold a rate campaign.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(5);
            activity = launch();
        }
        MainActivityViewModel viewModel = activity.viewModel;
        TestUtils.await(() -> viewModel.rateCampaign != null);
        // Finishing a reading starts the rate flow. The positive choice in the "appreciate" dialog
        // then opens the "rate" dialog.
        activity.onFinishReading(null);
        FragmentManager manager = activity.getSupportFragmentManager();
        dialog(manager, "appreciate").getDialog().findViewById(R.id.appreciate_button_textview).performClick();
        assertTrue(dialog(manager, "rate") instanceof RateDialog);
    }

    @Test
    public void launchesAreCountedAfterAnUpdateFromTheFirstDatabase() throws Exception {
        BaseApplication app = BaseApplication.getApplication();
        // the database as the app's first version left it
        app.deleteDatabase("appdatabase");
        app.getDatabasePath("appdatabase").getParentFile().mkdirs();
        SQLiteDatabase first = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("appdatabase"), null);
        first.execSQL("CREATE TABLE rating (content_key TEXT NOT NULL, rating INTEGER NOT NULL, date INTEGER, PRIMARY KEY(content_key))");
        first.setVersion(1);
        first.close();
        TestUtils.resetPicasso();
        app.onCreate();
        launch();
        // Date(0) counts every stored launch. The empty observer keeps the LiveData active so it
        // can load and deliver its value.
        LiveData<Integer> launches = app.database.launchDateDao().getNumberOfLaunchSinceTwoWeeksAgo(new Date(0));
        launches.observeForever(count -> { });
        // Exactly one launch is expected, the launch() just above, because the old file held no
        // launch records.
        TestUtils.await(() -> Integer.valueOf(1).equals(launches.getValue()));
    }

    @Test
    public void qualificationSequenceThenSettingsSwitchTheMode() {
        MainActivity activity = launch();
        // Each pair is a tab id and how many times in a row it is selected: menu 5, kiosk 4,
        // medias 3, timeline 2, home 1. This sequence must open the "qualification_sequence"
        // dialog, and accepting it turns the mode on.
        int[][] sequence = {{R.id.menu, 5}, {R.id.kiosk, 4}, {R.id.medias, 3}, {R.id.timeline, 2}, {R.id.home, 1}};
        for (int[] step : sequence) {
            for (int i = 0; i < step[1]; i++) {
                activity.bottomNavigationView.setSelectedItemId(step[0]);
            }
        }
        validate(dialog(activity.getSupportFragmentManager(), "qualification_sequence").getDialog());
        assertEquals(Boolean.TRUE, QualificationModeHelper.INSTANCE.getQualificationMode());

        // The second toggle goes through the settings screen. Its dialog lives in the current
        // fragment's child fragment manager rather than the activity's, and accepting it turns the
        // mode off.
        activity.userHasClickedOnSettings();
        TestUtils.await(() -> activity.findViewById(R.id.qualification_mode_textview) != null);
        activity.findViewById(R.id.qualification_mode_textview).performClick();
        validate(dialog(activity.controller.getCurrentFrag().getChildFragmentManager(), "qualification_sequence").getDialog());
        assertEquals(Boolean.FALSE, QualificationModeHelper.INSTANCE.getQualificationMode());
    }
}
