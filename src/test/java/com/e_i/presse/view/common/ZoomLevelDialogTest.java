/*
 * Opens the zoom dialog from the home screen, moves its slider to the last position and confirms.
 * It then reads the stored zoom through a ZoomStorage built afresh over the same shared
 * preferences file, as a later launch would.
 */
package com.e_i.presse.view.common;

import static com.e_i.presse.TestUtils.await;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.e_i.presse.BackendAppTest;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.Preferences;
import com.e_i.presse.storage.preferences.ZoomStorage;
import com.e_i.presse.view.Screens;
import com.e_i.presse.view.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text size chosen in the zoom dialog is stored for the next launches. */
@RunWith(RobolectricTestRunner.class)
public class ZoomLevelDialogTest extends BackendAppTest {

    @Test
    public void chosenZoomIsKeptAcrossLaunches() {
        MainActivity activity = Screens.home();
        activity.userHasClickedOnZoomButton();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("zoomDialog") != null);
        ZoomLevelDialog dialog = (ZoomLevelDialog) activity.getSupportFragmentManager().findFragmentByTag("zoomDialog");
        // INDEX_OF_MAX_POSITION selects the largest zoom, which the assertion below expects to be
        // stored as 1.6.
        dialog.seekBar.setProgress(ZoomLevelDialog.INDEX_OF_MAX_POSITION);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        BaseApplication app = BaseApplication.getApplication();
        ZoomStorage nextLaunch = new ZoomStorage(new Preferences(app.getSharedPreferences("PREFERENCES", 0)), app.getAppExecutors());
        // Saving may finish after the click returns, so the test first waits for any value above
        // 1.5, then checks it is 1.6 within 0.001.
        await(() -> nextLaunch.loadFromStorageSynchronized() > 1.5f);
        assertEquals(1.6f, nextLaunch.loadFromStorageSynchronized(), 0.001f);
    }
}
