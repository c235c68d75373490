/*
 * Checks RxPermissions' two paths under Robolectric with a plain Application. CAMERA is granted
 * beforehand, so requestEach emits a granted result at once and completes. RECORD_AUDIO is denied,
 * so the library asks the system and emits nothing until the activity receives a result, which the
 * test delivers as a refusal.
 */
package com.e_i.presse.stubs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxPermissionsTest {

    @Test
    public void grantedPermissionIsAnsweredAtOnceAndDeniedOneAfterTheRequest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The shadow's grant and deny decide what the permission checks report, so they are set
        // before either request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        TestObserver<Permission> camera = new RxPermissions(activity).requestEach(Manifest.permission.CAMERA).test();
        // Idling runs anything posted to the main looper before the values are checked.
        shadowOf(Looper.getMainLooper()).idle();
        camera.assertValueCount(1).assertComplete();
        assertTrue(camera.values().get(0).granted);

        TestObserver<Permission> audio = new RxPermissions(activity).requestEach(Manifest.permission.RECORD_AUDIO).test();
        shadowOf(Looper.getMainLooper()).idle();
        // A permission that is not granted is requested, so nothing arrives until a result comes
        // back.
        audio.assertNoValues();
        // The system dialog: the user refuses.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The result goes to the activity as the system would deliver it; one denial entry matches
        // the one requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        audio.assertValueCount(1).assertComplete();
        assertFalse(audio.values().get(0).granted);
        assertTrue(Manifest.permission.RECORD_AUDIO.equals(audio.values().get(0).name));
    }
}
