/*
 * Base activity that pushes fragments onto the back stack with shared animations. It sends
 * ACTION_VIEW intents arriving through onNewIntent to the subclass's handleDeepLink and reports
 * opened notifications. It also hands permission results to the application's location helper
 * before the superclass sees them.
 */
package com.e_i.presse.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.notification.OneSignalHelper;

public abstract class ActivityBase extends com.e_i.presse.core.view.ActivityBase implements FragmentBaseListener {
    /**
     * The new fragment is added, not swapped in, and the previous one is only hidden, so it keeps
     * its view and state. Pressing back pops the transaction, which shows it again with the pop
     * animations. A zero container id does nothing.
     */
    public void addFragmentToViewIdAndToBackstack(Fragment previousFragment, @NonNull Fragment newFragment, int containerViewId, String tag) {
        if(containerViewId != 0) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_enter_animation, R.anim.fragment_exit_animation, R.anim.fragment_pop_enter_animation, R.anim.fragment_pop_exit_animation)
                    .add(containerViewId, newFragment, tag)
                    .addToBackStack(tag).setPrimaryNavigationFragment(newFragment);
            if(previousFragment != null) {
                transaction.hide(previousFragment);
            }
            transaction.commit();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkForDeepLink(intent);
    }


    /**
     * Acts only on an ACTION_VIEW intent that carries data. The subclass handles the link first,
     * and then the notification open is tracked if a non-empty "notification_id" extra is present.
     */
    public void checkForDeepLink(Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if(! StringUtils.isEmpty(action)) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    Uri data = intent.getData();
                    if(data != null) {
                        handleDeepLink(data);
                        //Notify opened notification if this is the case
                        if(intent.getExtras() != null) {
                            if (intent.hasExtra("notification_id")) {
                                String notificationId = intent.getExtras().getString("notification_id");
                                if(!StringUtils.isEmpty(notificationId)) {
                                    OneSignalHelper.trackNotificationOpened(notificationId);
                                }
                            }
                        }
                        // Clearing the action, data and extras means a later check of this same
                        // Intent object finds no action and returns early. Without this the link
                        // would be handled again and the notification tracked twice.
                        intent.setAction("");
                        intent.setData(null);
                        intent.replaceExtras(new Bundle());
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The location helper sees the result before the superclass passes it on to fragments.
        BaseApplication.getApplication().getLocationHelper().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public abstract void handleDeepLink(@NonNull Uri data);
}
