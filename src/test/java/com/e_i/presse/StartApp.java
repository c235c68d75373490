/*
 * Drives a full launch under Robolectric. It builds the launcher activity and moves to whatever
 * activity that one started; on onboarding it captures the screen and its dialog, clicks through
 * the steps and moves on again. save renders a view tree into a PNG under target/start and prints
 * each visible non-empty text under it. settle pumps the main looper for about four seconds so
 * background work can post its results back. follow reads the shadow's record of started intents,
 * so it must run only after the activity has had time to start its successor.
 */
package com.e_i.presse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.onboarding.OnBoardingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): opens the launcher activity against the backend stand-in, follows the activity it
 * starts (onboarding on a first launch, saved to target/start/onboarding.png, its consent notice to notice.png,
 * then gone through as the user would), lets it settle, saves the home screen to target/start/screen.png and
 * prints the texts on screen. Out of the default test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp-xhdpi")
public class StartApp {

    /**
     * The backend properties must be set before the runner creates the application for this
     * class's test.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        // The launcher may finish at once and hand over to another activity; follow returns that
        // one, or the launcher itself if it started nothing.
        Activity activity = follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Only a first launch leads to onboarding; otherwise the activity already reached is saved
        // directly.
        if (activity instanceof OnBoardingActivity) {
            save(activity.getWindow().getDecorView(), "onboarding.png");
            // As the user: agree on the notice, start, keep the default front page, validate the notifications;
            // MainActivity follows.
            AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
            save(notice.getWindow().getDecorView(), "notice.png");
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
            // The ids are clicked in this order, with a settle after each, so that each step's
            // view exists before findViewById looks for it; an id missing from the current layout
            // gives null and a NullPointerException.
            for (int id : new int[] {R.id.button_start, R.id.ignore_step_text, R.id.accept_button}) {
                activity.findViewById(id).performClick();
                settle();
            }
            // Onboarding has now started its successor, which follow builds from the recorded
            // intent.
            activity = follow(activity);
        }
        save(activity.getWindow().getDecorView(), "screen.png");
    }

    /** Settles, then opens the activity the given one started, if any. */
    private static Activity follow(Activity activity) throws Exception {
        // Settling first gives the activity time to start its successor before the shadow is
        // asked.
        settle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // No started intent, or an implicit one without a component, keeps the current activity.
        if (next == null || next.getComponent() == null) {
            return activity;
        }
        // The class is loaded by name; asSubclass throws ClassCastException if the component is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Building from the recorded intent passes its extras and data to the new activity.
        Activity started = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return started;
    }

    private static void save(View root, String name) throws Exception {
        // Uses the laid-out size of the root; a view that is not laid out yet has zero size, and
        // createBitmap rejects zero dimensions with IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name);
        // Creates target/start on the first save; on later saves the directory already exists and
        // mkdirs simply returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
        printTexts(root);
    }

    /** Lets the main looper, the executors and the network settle. */
    static void settle() throws InterruptedException {
        // Forty rounds of 100 ms give about 4 s; each round runs what executor threads posted to
        // the main looper, and the sleep lets those threads and the network progress.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
