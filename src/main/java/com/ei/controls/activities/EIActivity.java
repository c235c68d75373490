package com.ei.controls.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.ei.EIApplication;
import com.ei.R;
import com.ei.adapters.items.RecyclerItem;
import com.ei.adapters.items.TabItem;
import com.ei.adapters.tabs.EITabsActivityAdapter;
import com.ei.compatibility.DeviceCapacities;
import com.ei.containers.Date;
import com.ei.controls.common.EICommonImpl;
import com.ei.controls.common.EICommonInterface;
import com.ei.controls.common.EIFragmentAnimator;
import com.ei.controls.fragments.EIFragment;
import com.ei.controls.permissions.EIPermission;
import com.ei.controls.permissions.EIPermissionResult;
import com.ei.controls.permissions.EIPermissionUtils;
import com.ei.dialogs.EIBottomSheetDialog;
import com.ei.dialogs.EIDatePickerDialog;
import com.ei.dialogs.EIDialog;
import com.ei.dialogs.EIInfoDialog;
import com.ei.dialogs.EIListDialog;
import com.ei.dialogs.EILoadingDialog;
import com.ei.dialogs.EIProgressDialog;
import com.ei.dialogs.EITimePickerDialog;
import com.ei.dialogs.EIValidateDialog;
import com.ei.dialogs.listener.EIBottomSheetDialogListener;
import com.ei.dialogs.listener.EIListDialogListener;
import com.ei.dialogs.listener.EIValidateDialogListener;
import com.ei.preferences.EIPreferences;
import com.ei.preferences.NullPreferencesException;
import com.ei.utils.AnimationUtils;
import com.ei.utils.EiSecurityBreachDetector;
import com.ei.utils.Log;
import com.ei.utils.ThreadUtils;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.WebServiceException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link EIActivity} class
 */
@SuppressLint("UseSparseArrays")
public abstract class EIActivity extends AppCompatActivity implements EICommonInterface {

    /**
     * The duration of the enter animation when opening this {@link EIActivity}. This is used to
     * know when the enter animation ends, in order to store a boolean value indicating the
     * completing state. Listeners can be notified of it through
     * {@link #addEnterAnimation(EnterAnimationListener)}.
     */
    public final static long ENTER_ANIMATION_DELAY = AnimationUtils.ANIMATION_DELAY;

    public final static String EXTRA_START_CONTEXT = "com.ei.controls.activities.EIActivity.EXTRA_START_CONTEXT";
    public final static String EXTRA_VALUE_START_CONTEXT_FROM_DISCONNECTION = "com.ei.controls.activities.EIActivity.FROM_DISCONNECTION";
    public final static String HANDLE_RESUME_FROM_TRUSTED_ACTIVITY = "BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA";


    public final static String SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS = "com.ei.controls.activities.EIActivity.SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS";

    public int slidingMode = SLIDING_NONE;
    public static int NO_MENU = -1;
    public static int NO_LAYOUT = -1;
    public static final int SLIDING_NONE = 0;
    public static final int SLIDING_LEFT = 1;
    public static final int SLIDING_RIGHT = 2;
    public static final int SLIDING_LEFT_RIGHT = 3;

    /** Keep a reference to the adapter that fills tabs. */
    public EITabsActivityAdapter tabsAdapter;

    /** Shared implementation of dialogs and web services handling. */
    public final EICommonImpl commonImpl = new EICommonImpl(this);

    /** Contains the activity view pager (useful to manage fragments) to handle tabs. */
    public ViewPager viewPager;

    /** Keeps a reference to the currently displayed single fragment. */
    public Fragment currentDisplayedFragment;

    /** Keep all fragments added with addOrReplaceSpecificFragment. */
    public final Map<Integer, Fragment> specificDisplayedFragment = new HashMap<>();

    /** Keep a single fragment stack (useful to drop top fragment on back press). */
    public final List<Fragment> singleFragmentsStack = new ArrayList<>();

    /** Keep all fragments added with addOrReplaceSpecificFragment specifically for back stack. */
    public final Map<Integer, List<Fragment>> specificFragmentsStack = new HashMap<Integer, List<Fragment>>();

    public Menu actionMenu; // Keep a reference to the current actionbar menu.

    public Fragment fragmentToSuppress; // Hold a fragment that will be suppress once its animation ends.

    public Dialog playServicesDialog; // Keeps a reference to the GMS dialog

    /**
     * View displayed in action bar item when refresh is invoked. Inflated the first time the
     * refresh state is set.
     */
    public View refreshItemView;

    /** Disabled views when activity is blocked. */
    public List<View> blockUIViewAlreadyDisabled;

    /** {@code true} if activity is currently resumed, {@code false} otherwise. */
    public boolean resumed = false;


    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////   ENTER ANIMATION LISTENER   /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    /** Will be {@code true} when ENTER animation ends, {@code false} otherwise. */
    public boolean enterAnimationComplete = false;

    /** Will be notified when ENTER animation ends, or immediately if animation already completes. */
    public ArrayList<EnterAnimationListener> enterAnimationListeners = new ArrayList<>();

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////      PERMISSION SYSTEM       /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static final int EI_VOICE_RECOGNITION = 5130;
    public static final int EI_PERMISSIONS_REQUEST = 5131;
    public boolean shouldRegisterToDefaultEventBus = false;

    public enum PermissionSingleton {
        INSTANCE;

        public int requestCode ;
        public ArrayList<EIPermission> neededPermissions;
        public EventBus eventBus;
    }

    private final static int NO_PERMISSIONS_NEEDED = 0;
    private final static int PERMISSIONS_NEEDS_JUSTIFICATION = 1;
    private final static int PERMISSIONS_DENIED = 2;
    private final static int ANY_DENIED_PERMISSION = 3;

    //////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////   LIFECYCLE   //////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * This method is called just before any Activity's callbacks are called. The purpose is to allow
     * any custom variables to be initialized.
     *
     * @param savedInstanceState
     *           If the activity is being re-initialized after previously being
     *           shut down then this Bundle contains the data it most recently
     *           supplied in {@link #onSaveInstanceState}. Otherwise it is null.
     */
    public void onInit(Bundle savedInstanceState) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("OnCreate: " + EIActivity.class.getSimpleName());
        // Runs before super.onCreate, so subclass fields set here already exist when restored
        // fragments or the layout reach back into the activity.
        onInit(savedInstanceState);
        super.onCreate(savedInstanceState);

        // The restore runs before setContentView, so the single fragment stack is rebuilt from the
        // fragment manager before any new transaction can push onto it.
        restoreInstanceState(savedInstanceState);

        // Load the layout for this activity.
        if (getLayoutId() != NO_LAYOUT) {
            setContentView(getLayoutId());
        }

        if (findViewById(R.id.toolbar) != null) {
            setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        }

        createSlidingMenu();
        configureHomeMenuAppearance();

        // Set the current activity title provided by the subclass.
        setTitle(getActivityTitle());

        EIPreferences.setOnPause(false);

        // We want to manage ENTER animation of the current activity. We defined a timer which
        // will call the "onEnterAnimationComplete" method after ENTER animation ends. This timer
        // will be used to exactly known the ENTER animation state.
        Timer animationTimer = new Timer();
        // The timer fires on a background thread after ENTER_ANIMATION_DELAY. It is a fallback for
        // when onEnterAnimationComplete is never delivered; the internal handler ignores whichever
        // of the two arrives second.
        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This is called off the UI thread; the handler posts its real work to the UI
                // thread.
                onEnterAnimationCompleteInternal();
            }
        }, ENTER_ANIMATION_DELAY);
    }

    /**
     * Call to obtain the configure child activity layout ID.
     *
     * @return The configure child activity layout ID.
     */
    public abstract int getLayoutId();

    /**
     * Call to obtain the configure child activity title.
     *
     * @return The configure child activity title.
     */
    public abstract String getActivityTitle();

    /**
     * Get the intent of the main menu activity, started on disconnection.
     *
     * @return The main menu intent.
     */
    public abstract Intent getMainMenuIntent();

    /**
     * Get the intent to start when user tap on the home menu icon.
     *
     * @return The intent to start when user tap on the home menu icon.
     */
    public abstract Intent getHomeIntent();

    /**
     * Get the intent used to restart the app when preferences have been lost.
     *
     * @return The restart intent, the main menu intent by default.
     */
    public Intent getRestartAppIntent() {
        return getMainMenuIntent();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("onRestoreInstanceState: " + EIActivity.class.getSimpleName() + " ; " + savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);

        // The flag is restored here so that onResume registers with the event bus again while a
        // permission result is still pending across recreation.
        shouldRegisterToDefaultEventBus = savedInstanceState.getBoolean(SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("onSavedInstanceState: " + EIActivity.class.getSimpleName());
        commonImpl.onSaveInstanceState(outState);

        // This is stored so that a recreated activity registers with the bus again in onResume and
        // receives a sticky permission result posted while it was gone.
        outState.putBoolean(SHOULD_REGISTER_TO_DEFAULT_EVENT_BUS, shouldRegisterToDefaultEventBus);

        // Save single fragments stack.
        int size = singleFragmentsStack.size();
        // With an empty stack no bundle is stored, so the restore finds nothing and leaves the
        // stack empty.
        if (size > 0) {
            Bundle singleFragmentsBundle = new Bundle();
            Log.d("Save singleFragmentsStack => singleFragmentsStack contain "+ size +" entries");

            FragmentManager fm = getSupportFragmentManager();
            int savedCount = 0;
            for (int i = 0; i < size; i++) {

                // Keys are numbered from 0 over the saved entries only. The restore rebuilds the
                // same keys from the bundle size, so stack order is kept. For example, 3 entries
                // are saved as singleFragmentStack_0, _1 and _2.
                String key = "singleFragmentStack_"+ savedCount;
                Log.d("Save singleFragmentsStack => Saving key "+ key +" ...");

                try {

                    Fragment fragment = singleFragmentsStack.get(i);

                    // A null entry is skipped and takes no key. For example, saving [A, null, B]
                    // stores keys _0 and _1, and the restore reads a size of 2 and tries _0 and
                    // _1.
                    if (fragment != null) {
                        Log.d("Save singleFragmentsStack => Saving fragment "+ fragment.getClass().getName() +" ...");
                        // putFragment throws IllegalStateException for a fragment the manager no
                        // longer holds. That single entry is logged and skipped, and the rest of
                        // the stack is still saved.
                        fm.putFragment(singleFragmentsBundle, key, fragment);
                        savedCount++;
                        Log.d("Save singleFragmentsStack => key "+ key +" / fragment "+ fragment.getClass().getName() +" saved");
                    }
                }
                catch (IllegalStateException e) {
                    Log.w("Save singleFragmentsStack => saving failed "+ e.toString());
                }
            }
            outState.putBundle("EIActivity.singleFragmentsStack", singleFragmentsBundle);
        }

        // The super call comes last, after this class has written its own entries into outState.
        super.onSaveInstanceState(outState);
    }

    /**
     * Call to restore instance state of the current page. Will restore app status and restore currently
     * displayed status of fragments hold by the activity.
     *
     * @param savedInstanceState The saved instance state to restore data from.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        // Restore base activity state.
        commonImpl.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {

            // Restore single fragments stack.
            Bundle singleFragmentsBundle = savedInstanceState.getBundle("EIActivity.singleFragmentsStack");
            if (singleFragmentsBundle != null) {

                // The size counts stored fragment entries, not the original stack length.
                int size = singleFragmentsBundle.size();
                Log.d("Restore singleFragmentsStack => Stack contain "+ size +" entries");

                if (size > 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    for (int i = 0; i < size; i++) {

                        String key = "singleFragmentStack_"+ i;
                        Log.d("Restore singleFragmentsStack => Restoring key "+ key +" ...");

                        try {

                            Fragment fragment = fm.getFragment(singleFragmentsBundle, key);

                            if (fragment != null) {

                                // Each restored fragment overwrites this field, so the last one
                                // restored, which is the stack top, ends up as the current
                                // fragment.
                                currentDisplayedFragment = fragment;
                                singleFragmentsStack.add(fragment);

                                Log.d("Restore singleFragmentsStack => key "+ key +" / fragment "+ fragment.getClass().getName() +" restored");
                            }
                        }
                        catch (IllegalStateException e) {
                            Log.w("Restore singleFragmentsStack => restoring failed "+ e.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Set the activity resumed flag to {@code true}.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume: " + EIActivity.class.getSimpleName());
        // Clears the pause flag set in onPause. onStop treats a flag still set as the app going to
        // the background.
        EIPreferences.setOnPause(false);
        resumed = true;

        // Register to the default event bus.
        if (shouldRegisterToDefaultEventBus && !getPermissionEventBus().isRegistered(this)) {
            Log.i("register: " + EIActivity.class.getSimpleName() + " to PermissionBus");

            // Registers again with the bus for a permission flow that started before the pause, so
            // any sticky result is delivered once the activity resumes.
            getPermissionEventBus().register(this);
        }

        // When we resume on an activity, we must check that preferences object still in memory.
        try {

            // We try to retrieve preferences object. Any following code require a non null
            // preferences object. We have to check NullPreferencesException to avoid that case.
            getPreferences();

            commonImpl.onResume();
        } catch (NullPreferencesException e) {

            Log.w("EIPreferences has been deleted by GC. We restart the app.");

            // As preference is null, we must re-initialize the session object.
            ((EIApplication) getApplication()).initSession();

            // Restart the app from the restart activity.
            Intent restartAppIntent = getRestartAppIntent();

            // Clear the activities on top of the restarted one.
            restartAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(restartAppIntent);
            // After finish the method keeps running, so the Play Services check below still runs
            // on a finishing activity.
            finish();
        }

        boolean hasPlayServices = hasGooglePlayServices();

        if (hasPlayServices) {
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            // The dialog is shown only once per instance, since playServicesDialog stays set after
            // the first time. The check is skipped on emulators.
            if (status != ConnectionResult.SUCCESS && playServicesDialog == null && !EiSecurityBreachDetector.Companion.isEmulator()) {
                playServicesDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
                playServicesDialog.show();
                playServicesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismissing the Play Services error dialog always closes this activity.
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Set the activity resumed flag to {@code false}.
     */
    @Override
    public void onPause() {
        Log.i("onPause: " + EIActivity.class.getSimpleName());
        resumed = false;
        // The flag is raised here and lowered by onResume/onStart of the next activity. If it is
        // still raised in onStop, no other activity of this app came forward.
        EIPreferences.setOnPause(true);

        // Unregister to the default permission event bus if needed.
        if (shouldRegisterToDefaultEventBus) {
            Log.i("unregister: " + EIActivity.class.getSimpleName() + " to PermissionBus");

            // Unregisters while paused so no permission result arrives in the background. A sticky
            // event waits until the activity registers again.
            getPermissionEventBus().unregister(this);
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i("onStart: " + EIActivity.class.getSimpleName());
        EIPreferences.setOnPause(false);
        // Registered on start and unregistered on stop, so the application tracks the activity
        // that is visible.
        EIApplication.getApplication().registerCurrentActivity(this);
    }

    @Override
    public void onStop() {
        Log.i("onStop: " + EIActivity.class.getSimpleName());
        super.onStop();

        // The pause flag is still set only when no activity resumed or started between this
        // activity's onPause and onStop. That is taken to mean the whole app went to the
        // background.
        if (EIPreferences.isOnPause()) {
            EIPreferences.setInBackground(true);
            onAppGoingToBackground();
        }
        EIApplication.getApplication().unregisterCurrentActivity(this);
        // Resets the flag after the background check, so the next stop cycle starts clean.
        EIPreferences.setOnPause(false, true);
    }

    /**
     * Used to detected when this activity is going to onBackground state.
     */
    public void onAppGoingToBackground() {}

    @Override
    public void onDestroy() {
        Log.i("onDestroy: " + EIActivity.class.getSimpleName());

        super.onDestroy();
        EIPreferences.setOnPause(false);
    }

    @Override
    public void onBackPressed() {
        // First close the left sliding menu if it is visible.
        boolean itemPerformed = false;
        boolean isMenuOpen = false;
        // An open left drawer takes the back press: it is closed and nothing else happens.
        if (getDrawerLayout() != null && getDrawerLayout().isDrawerVisible(Gravity.LEFT)) {
            closeSlidingMenu();
            isMenuOpen = true;
        }

        // Let the current fragment consume the back press if it can.
        Fragment fragment = getCurrentDisplayedFragment();
        if (isMenuOpen == false && fragment != null && fragment instanceof EIFragment) {
            // EIFragment.onBackPressed returns true when it consumed the event. The value is
            // inverted, so itemPerformed means the press should go on to the default handling.
            itemPerformed = !((EIFragment) fragment).onBackPressed();
        }
        else {
            // With no EIFragment on screen, the press goes on unless a drawer was just closed.
            itemPerformed = !isMenuOpen;
        }

        if (itemPerformed) {

            // If we are displaying the latest item of the back stack,
            // we assume user wants to go back to the previous activity.
            if (singleFragmentsStack.size() <= 1) {

                // Check if shared element transition should be reversed when pressing back from the
                // current activity.
                if (reverseSharedElementTransitionOnBackPressed()) {
                    supportFinishAfterTransition();
                }
                else {
                    finish();
                }
            }
            else {

                // This marks the leaving fragment to be removed in onFragmentAnimationComplete
                // once its exit animation ends.
                fragmentToSuppress = fragment;

                // Pops the fragment manager back stack; the activity is not finished while more
                // than one single fragment is stacked.
                super.onBackPressed();

                // Retrieve current displayed fragment so we can keep a reference.
                getCurrentDisplayedFragment();
            }
        }
    }

    /**
     * Boolean flag indicating if we should reverse the active transition when we press then back
     * key on the current activity. When boolean value is set to {@code true}, this will finish the
     * activity after transition, otherwise the activity is simply finished.
     *
     * @return          {@code true} if we should reverse the active shared element transition upon
     *                   back pressing, {@code false} otherwise.
     */
    public boolean reverseSharedElementTransitionOnBackPressed() {
        return false;
    }

    /**
     * Add a new {@code listener} to the registered listeners. This listener will be
     * notified immediately (if it is registered after ENTER animation) or will be called when
     * current activity normal ENTER animation stops.
     *
     * @param listener      The listener to be called when animation ends.
     */
    public void addEnterAnimation(EnterAnimationListener listener) {

        // A null listener is ignored.
        if (listener != null) {

            // If ENTER animation already complete, just internal callback.
            if (enterAnimationComplete) {
                // A listener added after the animation has finished is called at once, on the
                // caller's thread, and is not stored.
                listener.onEnterAnimationComplete();
            }
            else {
                // This list is only read and cleared on the UI thread, so listeners should be
                // added from the UI thread.
                enterAnimationListeners.add(listener);
            }
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // Both this system callback and the fallback timer end up here. Only the first call has an
        // effect.
        onEnterAnimationCompleteInternal();
    }

    /**
     * Called when ENTER animation completes on the current object.
     */
    private void onEnterAnimationCompleteInternal() {
        // This check runs on the caller's thread before the flag is set on the UI thread. The
        // timer and the system callback can therefore both pass it; the listener list is cleared
        // after the first run, so a second run notifies nobody.
        if (!enterAnimationComplete) {

            ThreadUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    enterAnimationComplete = true;

                    // Notify listeners and unregister them. Each listener will be invoked only once.
                    for (EnterAnimationListener listener : enterAnimationListeners) {
                        listener.onEnterAnimationComplete();
                    }

                    // Clearing the list makes every listener fire at most once.
                    enterAnimationListeners.clear();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.i("onCreateOptionsMenu: " + EIActivity.class.getSimpleName());

        // Keep a reference on the action menu as we must change runnable action bar item from time
        // to time.
        actionMenu = menu;

        int currentMenuId = getActionBarMenuId();
        if (currentMenuId == NO_MENU) {
            // Returning false keeps the options menu from being shown at all.
            return false;
        }
        else {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(currentMenuId, menu);
        }

        return true;
    }

    /**
     * Get the current displayed fragment. This method will first look at the action bar, to see
     * if tabs are used to display fragments.
     *
     * @return The current displayed fragment.
     */
    public Fragment getCurrentDisplayedFragment() {

        // In tabs navigation the current fragment comes from the tabs adapter, not from the single
        // fragment stack.
        if (getSupportActionBar() != null &&
                getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {

            // Either retrieve the fragment associated to the current view pager (if one is
            // currently displayed, or simply choose a fragment by the selected tab.
            if (viewPager != null) {
                // The view pager position is preferred over the action bar selection when a pager
                // exists.
                return getTabsAdapter().getItem(viewPager.getCurrentItem());
            }
            return getTabsAdapter().getItem(getSupportActionBar().getSelectedNavigationIndex());
        }
        // If the memorized fragment is missing or not resumed, point to the top of the stack.
        else if (currentDisplayedFragment == null || currentDisplayedFragment.isResumed() == false) {

            if (singleFragmentsStack.isEmpty() == false) {

                // We remove "currentDisplayedFragment" from the stack only if it is not the latest
                // one.
                if (currentDisplayedFragment != null && singleFragmentsStack.size() > 1) {
                    singleFragmentsStack.remove(currentDisplayedFragment);
                }
                // Point to the latest stack item.
                currentDisplayedFragment = singleFragmentsStack.get(singleFragmentsStack.size() - 1);
            }
        }

        return currentDisplayedFragment;
    }

    /**
     * Call when user click on the parent item of a non fragment activity
     *
     * @return      {@link Boolean#TRUE} if this click should be consumed or {@link Boolean#FALSE}
     */
    public boolean onHomeClicked() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Check item selection. If an item is related to the base action bar, we should call method
        // that performed it.
        if (item.getItemId() == android.R.id.home) {

            // A subclass returning true from onHomeClicked overrides both the home intent and the
            // drawer toggle.
            if (onHomeClicked()) {
                return true;
            }

            // Start the home intent if one is defined.
            if (getHomeIntent() != null) {
                // The activity is finished before the home intent starts, so it does not stay on
                // the task stack below home.
                finish();
                startActivity(getHomeIntent());
                return true;
            }

            // Else we must open the slide menu (if defined).
            else if (slidingMenuHasBeenOverridden()) {
                // A right-only drawer is not toggled by the home button; the item falls through to
                // super.
                if (slidingMode == SLIDING_LEFT || slidingMode == SLIDING_LEFT_RIGHT) {
                    toggleSlidingMenu();
                    return true;
                }
            }
        }

        // The right menu item toggles the secondary drawer only when at least one sliding fragment
        // class is defined.
        if (slidingMenuHasBeenOverridden() && item.getItemId() == getSlidingRightMenuItemId()) {

            // Toggle the sliding menu if any.
            toggleSecondarySlidingMenu();
            return true;
        }

        // The disconnect item still falls through to super after disconnecting.
        if (item.getItemId() == R.id.disconnect) {
            if(disconnectUser()){
                disconnect();
            }
        }

        // Let the super handle the item selection if current activity does not handle it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return     The action bar menu id, in order to associate the correct action bar menu for
     *             the current activity. If no menu is required, return NO_MENU.
     */
    public abstract int getActionBarMenuId();

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////   POSITIVE DIALOG ACTION  /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when a fragment animation completes. Removes the fragment waiting to be suppressed.
     *
     * @param fragment              The fragment whose animation completed.
     */
    public void onFragmentAnimationComplete(Fragment fragment) {
        // Remove fragment which was previously set in the special 'to be suppressed' slot.
        removeFragment(fragmentToSuppress);

        // Suppressed fragment has now been removed (we avoid to remove a new fragment that would have
        // been added in between).
        fragmentToSuppress = null;
    }

    @Override
    public void hideMainAndLoadingDialogs() {
        commonImpl.hideMainAndLoadingDialogs();
    }


    @Override
    public void forceHideMainAndLoadingDialogs() {
        commonImpl.forceHideMainAndLoadingDialogs();
    }


    /**
     * Call to display the default information dialog.
     *
     * @param message       The message to display.
     */
    @Override
    public EIInfoDialog showDefaultInfoDialog(CharSequence message) {
        return commonImpl.showDefaultInfoDialog(message);
    }

    @Override
    public EIInfoDialog showDefaultErrorDialog(CharSequence message) {
        return commonImpl.showDefaultErrorDialog(message);
    }

    @Override
    public EIDialog showCustomDialog(EIDialog dialog) {
        return commonImpl.showCustomDialog(dialog);
    }

    @Override
    public EIDatePickerDialog showDefaultDatePickerDialog(Date date, CharSequence title, CharSequence message,
                                                          int dialogId, EIValidateDialogListener listener) {
        return commonImpl.showDefaultDatePickerDialog(date, title, message, dialogId, listener);
    }

    @Override
    public EIDatePickerDialog showDefaultDatePickerDialog(Date date, String format, CharSequence title,
                                                          CharSequence message, int dialogId,
                                                          EIValidateDialogListener listener,
                                                          EIDatePickerDialog.EIDatePickerFields fields) {
        return commonImpl.showDefaultDatePickerDialog(date, format, title, message, dialogId, listener, fields);
    }

    public EITimePickerDialog showDefaultTimePickerDialog(int hour, int minute, CharSequence title,
                                                          CharSequence message, int dialogId,
                                                          EIValidateDialogListener listener) {
        return commonImpl.showDefaultTimePickerDialog(hour, minute, title, message, dialogId, listener);
    }

    @Override
    public EIListDialog showDefaultListDialog(CharSequence title, CharSequence message,
                                              ArrayList<RecyclerItem> items, EIListDialogListener listener) {
        return commonImpl.showDefaultListDialog(title, message, items, listener);
    }

    @Override
    public EILoadingDialog showDefaultLoadingDialog(CharSequence message) {
        return commonImpl.showDefaultLoadingDialog(message);
    }

    @Override
    public EIValidateDialog showDefaultValidateDialog(CharSequence message, EIValidateDialogListener listener) {
        return commonImpl.showDefaultValidateDialog(message, listener);
    }

    @Override
    public EIInfoDialog showInfoDialog(int dialogId, CharSequence title, CharSequence message,
                                       CharSequence buttonText) {
        return commonImpl.showInfoDialog(dialogId, title, message, buttonText);
    }

    @Override
    public void showInfoDialogAndKillMe(int dialogId, CharSequence title, CharSequence message,
                                        CharSequence buttonText) {
        commonImpl.showInfoDialogAndKillMe(dialogId, title, message, buttonText);
    }

    @Override
    public EIListDialog showListDialog(int dialogId, CharSequence title, CharSequence message,
                                       ArrayList<RecyclerItem> items, EIListDialogListener listener) {
        return commonImpl.showListDialog(dialogId, title, message, items, listener);
    }

    @Override
    public EILoadingDialog showLoadingDialog(int dialogId, CharSequence message) {
        return commonImpl.showLoadingDialog(dialogId, message);
    }

    @Override
    public EIValidateDialog showValidateDialog(int dialogId, CharSequence title, CharSequence message,
                                               CharSequence positiveButton, CharSequence negativeButton,
                                               EIValidateDialogListener listener) {
        return commonImpl.showValidateDialog(dialogId, title, message, positiveButton, negativeButton, listener);
    }

    /**
     * Get the default time picker dialog. Templates must override it to provide one.
     *
     * @param date     The initial date.
     * @return         The default time picker dialog.
     */
    public EITimePickerDialog getDefaultTimePickerDialog(Date date) {
        // Always throws unless a subclass overrides this method.
        throw new RuntimeException("Your application activity template does not a provide a default TimePickerDialog");
    }

    /**
     * Indicates if the Google Play Services are available on this phone.
     *
     * @return A boolean indicating whether the Google Play Services are installed or not.
     */
    public boolean hasGooglePlayServices() {
        return DeviceCapacities.hasGooglePlayServices();
    }

    public boolean isResumedEI() {
        return resumed;
    }

    /**
     * @return      {@code true} if the activity was started from a trusted activity (such as the
     *              permission activity), {@code false} otherwise.
     */
    public boolean isResumingFromTrustedActivity() {
        // The flag is set by startActivity and actionCheckPermission on intents that pass through
        // the permission screen.
        return getIntent().getBooleanExtra(HANDLE_RESUME_FROM_TRUSTED_ACTIVITY, false);
    }

    /**
     * Call to check if the current activity is started right after a disconnection. This is a way to
     * display a different layout when user disconnect with the disconnect menu item, than if user
     * press back key from the main menu.
     *
     * @return      {@code true} if user start current activity from disconnection action, {@code false}
     *              otherwise.
     */
    public boolean isStartedAfterDisconnect() {
        // Both presence and exact value are checked, so any other start context value returns
        // false.
        return getIntent().hasExtra(EXTRA_START_CONTEXT) &&
                EXTRA_VALUE_START_CONTEXT_FROM_DISCONNECTION.equals(getIntent().getStringExtra(EXTRA_START_CONTEXT));
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////  VIEW PAGER / TABS  /////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get the tabs adapter attached to the current view pager.
     *
     * @return Get the tabs adapter attached to the current view pager.
     */
    public EITabsActivityAdapter getTabsAdapter() {

        // Created lazily on first use and reused afterwards.
        if (tabsAdapter == null) {
            tabsAdapter = new EITabsActivityAdapter(this);
        }

        return tabsAdapter;
    }

    /**
     * Adds a tab with its associated fragment. The view pager is initialized on first call.
     */
    public TabItem addTab(final @NonNull String title,
                          final @NonNull Class<?> clazz,
                          final @Nullable Bundle bundle) {

        // Define the associated view pager (if not already defined).
        if (viewPager == null) {
            // The pager is looked up once, on the first tab. A layout without getViewPagerId()
            // makes this throw a NullPointerException at setAdapter.
            viewPager = ((ViewPager) findViewById(getViewPagerId()));
            viewPager.setAdapter(getTabsAdapter());
        }

        // Create a tab item and add it to the adapter.
        TabItem tabItem = new TabItem(title, clazz.getName(), bundle);
        getTabsAdapter().addTab(tabItem);
        return tabItem;
    }

    /**
     * Provides the view pager identifier used to display tabs.
     *
     * @return The view pager resource identifier.
     */
    public int getViewPagerId() {
        return R.id.main_vp;
    }

    /**
     * Select the {@code index} tab passed in parameter.
     *
     * @param index          The index of the tab to be selected.
     */
    public void selectTab(int index) {

        // Select the tab in the activity view pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        else {
            Log.w("Trying to select tab at index " + index + " whereas viewpager is null ");
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////  SLIDING MENU  ///////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Call to close each sliding menu if any one is visible.
     */
    public void closeSlidingMenus() {

        // The drawer layout is the layout which will contain every sliding menu.
        DrawerLayout drawerLayout = getDrawerLayout();

        if (drawerLayout != null) {
            // Closes every drawer; this does nothing when the layout has no drawer.
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Call to open or close the sliding menu of the given side.
     *
     * @param openMenu     Indicate if a sliding menu should be open.
     * @param whichSide    The gravity of the drawer to open or close.
     */
    private void toggleSlidingMenu(boolean openMenu, int whichSide) {
        // The drawer layout is the layout which will contain every sliding menu.
        DrawerLayout drawerLayout = getDrawerLayout();

        if (openMenu) {
            // getDrawerLayout may return null; callers must make sure the layout defines the
            // drawer.
            drawerLayout.openDrawer(whichSide);
        }
        else {
            drawerLayout.closeDrawer(whichSide);
        }
    }

    /**
     * Starts the refresh state of the refreshable action bar item, if any.
     */
    public void refresh() {
        Log.v("Call to refresh");
        int refreshableItem = getRefreshableActionBarItem();
        // -1 means no refreshable item, matching the default of getRefreshableActionBarItem.
        if (refreshableItem != -1) {
            setActionbarItemInRefreshState(true, refreshableItem);
        }
    }

    /**
     * Stops the refresh state of the refreshable action bar item, if any.
     */
    public final void onRefreshDone() {
        // Stops refresh animation if any is running.
        if (getRefreshableActionBarItem() != -1) {
            setActionbarItemInRefreshState(false, getRefreshableActionBarItem());
        }
    }

    /**
     * Identifier to be used to identify the actionbar item to be refreshed.
     * This method may return -1 identifier if no actionbar item should be impacted.
     *
     * @return     The action bar item identifier to be refresh.
     */
    public int getRefreshableActionBarItem() {
        return -1;
    }

    /**
     * @return     The actionbar item progress view layout. If you want to have a specific
     *             drawable to be displayed in the actionbar item when "refresh" is called,
     *             please override this method and provide a custom progress bar.
     */
    public int getActionBarItemProgressViewLayout() {
        return R.layout.lisa_actionbar_progressview;
    }

    /**
     * Change actionbar item state. This action is used to add or remove an actionbar item into
     * refresh state.
     *
     * @param inRefreshState     Indicates if the actionbar item should go into refresh state, or not.
     * @param actionbarItemId    Action bar item resource ID.
     */
    public void setActionbarItemInRefreshState(final boolean inRefreshState, final int actionbarItemId) {

        if (actionMenu == null) {
            // Without a created menu there is nothing to update, and the request is dropped, not
            // queued.
            return;
        }

        // Posted to the UI thread so refresh and onRefreshDone can be called from worker threads.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Retrieve the item which should be add or remove refresh view.
                MenuItem refreshMenuItem = actionMenu.findItem(actionbarItemId);
                if (refreshMenuItem != null) {

                    if (inRefreshState) {

                        // Prepare on first time the refresh item view.
                        if (refreshItemView == null) {
                            LayoutInflater inflater =
                                    (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            // Inflated once and then reused. A single view instance is shared by
                            // every refresh call.
                            refreshItemView = inflater.inflate(getActionBarItemProgressViewLayout(), null);
                        }

                        // Add the refresh view inside the actionbar item.
                        refreshMenuItem.setActionView(refreshItemView);
                    }
                    else {

                        // Remove the refresh view.
                        refreshMenuItem.setActionView(null);
                    }
                }
            }
        });
    }

    @Override
    public void waitForErrorDialogDismissed() {
        commonImpl.waitForErrorDialogDismissed();
    }

    /**
     * Call to open the main sliding menu.
     * Override method body to perform additional ui action before or after the call.
     */
    @SuppressLint("InlinedApi")
    public void openSlidingMenu() {

        // Close right sliding menu if any.
        if (slidingMode == SLIDING_LEFT_RIGHT) {
            // In dual mode the other drawer is closed first, so both are never open together.
            getDrawerLayout().closeDrawers();
        }

        // On right mode, we should open right sliding menu else we open the left one.
        if (slidingMode == SLIDING_RIGHT) {
            // Right-only mode puts the main menu on the END side.
            toggleSlidingMenu(true, Gravity.END);
        }
        else {
            toggleSlidingMenu(true, Gravity.START);
        }
    }

    /**
     * Call to close the main sliding menu, if such menu exists.
     * Override method body to perform additional ui action before or after the call.
     */
    public void closeSlidingMenu() {
        // Closing goes through the boolean toggle, so it follows the same side rules as opening.
        toggleSlidingMenu(false);
    }

    /**
     * Call to open the secondary (right) sliding menu.
     * Override method body to perform additional ui action before or after the call.
     */
    public void openSecondarySlidingMenu() {
        toggleSecondarySlidingMenu(true);
    }

    /**
     * Call to close the secondary (right) sliding menu.
     * Override method body to perform additional ui action before or after the call.
     */
    public void closeSecondarySlidingMenu() {
        toggleSecondarySlidingMenu(false);
    }

    /**
     * Call to toggle the sliding menu.
     *
     * @param openMenu     Indicate if the menu should be open or closed.
     */
    @SuppressLint("InlinedApi")
    public void toggleSlidingMenu(boolean openMenu) {
        // Close right sliding menu if any
        if (openMenu && slidingMode == SLIDING_LEFT_RIGHT) {
            // Other drawers are closed only when opening; closing leaves them as they are.
            getDrawerLayout().closeDrawers();
        }
        // On sliding right mode, the main menu is on the right.
        if (slidingMode == SLIDING_RIGHT) {
            toggleSlidingMenu(openMenu, Gravity.END);
        }
        else {
            toggleSlidingMenu(openMenu, Gravity.START);
        }
    }

    /**
     * Call to toggle secondary sliding menu (right side).
     *
     * @param openMenu     Indicate if the menu should be open or closed.
     */
    @SuppressLint("InlinedApi")
    public void toggleSecondarySlidingMenu(boolean openMenu) {

        // Close every menu before opening the secondary one when both menus exist.
        if (openMenu && slidingMode == SLIDING_LEFT_RIGHT) {
            // Opening the secondary drawer in dual mode first closes the main drawer.
            getDrawerLayout().closeDrawers();
        }

        // The secondary drawer is always on the END side.
        toggleSlidingMenu(openMenu, Gravity.END);
    }

    /**
     * Call to toggle the sliding menu.
     */
    @SuppressLint("InlinedApi")
    public void toggleSlidingMenu() {
        if (slidingMode == SLIDING_RIGHT) {
            // The toggle opens the drawer when it is not visible, so a half-open drawer counts as
            // visible and gets closed.
            toggleSlidingMenu(!getDrawerLayout().isDrawerVisible(Gravity.END));
        }
        else {
            toggleSlidingMenu(!getDrawerLayout().isDrawerVisible(Gravity.START));
        }
    }

    /**
     * Toggle secondary sliding menu (right side).
     */
    @SuppressLint("InlinedApi")
    public void toggleSecondarySlidingMenu() {
        toggleSecondarySlidingMenu(!getDrawerLayout().isDrawerVisible(Gravity.END));
    }

    /**
     * Create the sliding menu for the current activity. This will display the view which is
     * defined by the activity sub class.
     * Override method body to perform additional ui action before or after the call.
     */
    public void createSlidingMenu() {

        // Don't invoke sliding menu setup if not overridden.
        if (slidingMenuHasBeenOverridden() == false) {
            // Activities with no sliding fragment class keep slidingMode at SLIDING_NONE.
            return;
        }

        // Get if it is a sliding menu left, right or both.
        slidingMode = getSlidingMode();

        // Get the left and right fragment class.
        Class<? extends EIFragment> leftFragment = getSlidingFragment();
        Class<? extends EIFragment> rightFragment = getSlidingRightFragment();

        Fragment leftSlidingFragment = null, rightSlidingFragment = null;

        // If main left sliding fragment is previously defined, create the fragment and add to sliding menu.
        if (leftFragment != null) {
            // Fragment.instantiate needs a public no-arg constructor on the sliding fragment
            // class.
            leftSlidingFragment = Fragment.instantiate(this, leftFragment.getName());
        }

        // If right sliding menu fragment is previously defined, create the fragment and add to the sliding menu.
        if (rightFragment != null) {
            rightSlidingFragment = Fragment.instantiate(this, rightFragment.getName());
        }

        // Replace the fragment which keeps main menu.
        if (leftSlidingFragment != null) {
            try {
                // The fallback builds a new transaction instead of reusing the failed one, since a
                // FragmentTransaction may be committed only once.
                getSlidingMenuTransaction(leftSlidingFragment).commit();
            } catch (Exception e) {
                Log.e(e);
                Log.e("Adding main sliding fragment with state loss");
                // commitAllowingStateLoss lets the menu be placed even after state is saved; the
                // change may be lost if the activity is recreated.
                getSlidingMenuTransaction(leftSlidingFragment).commitAllowingStateLoss();
            }
        }

        // Replace the fragment which keeps the right menu.
        if (rightSlidingFragment != null) {
            try {
                getSecondarySlidingMenuTransaction(rightSlidingFragment).commit();
            } catch(Exception e) {
                Log.e(e);
                Log.e("Adding right sliding fragment with state loss");
                getSecondarySlidingMenuTransaction(rightSlidingFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Check if {@link #getSlidingFragment()} or {@link #getSlidingRightFragment()} methods have been
     * overridden.
     *
     * @return      {@code true} if at least method {@link #getSlidingFragment()} or
     *                   {@link #getSlidingRightFragment()} has been overridden, {@code false} otherwise.
     */
    public boolean slidingMenuHasBeenOverridden() {
        // Counts as overridden only when a method returns non-null, not when it is merely
        // declared.
        return getSlidingFragment() != null || getSlidingRightFragment() != null;
    }

    /**
     * This method return the good sliding mode depending on the sliding menu we are
     * using. If only the left or only the right menu is defined, it returns the matching
     * mode. If the current app defines 2 fragments, 1 for the left menu and 1 for the
     * right menu, it returns {@link #SLIDING_LEFT_RIGHT}.
     *
     * @return     Return the current sliding menu status (left, right, both...)
     */
    private int getSlidingMode() {

        // Each branch calls the overridable getters again, so they should return the same class on
        // every call.
        if (getSlidingFragment() != null && getSlidingRightFragment() != null) {
            return SLIDING_LEFT_RIGHT;
        }
        else if (getSlidingFragment() != null) {
            return SLIDING_LEFT;
        }
        else if (getSlidingRightFragment() != null) {
            return SLIDING_RIGHT;
        }

        // With no sliding fragment the method still returns SLIDING_LEFT, so
        // configureHomeMenuAppearance enables the up button even without drawers.
        return SLIDING_LEFT;
    }

    /**
     *
     * @return     The drawer layout holding the sliding menus.
     */
    public DrawerLayout getDrawerLayout() {
        return (DrawerLayout) findViewById(R.id.main_DL);
    }

    /**
     * @return     The activity toolbar.
     */
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Adds a new single stack fragment.
     *
     * @param fragment              The new created fragment which will replace current fragment.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise
     * @param extras                Additional extras used by the new fragment.
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragment(final Class<T> fragment, final Bundle extras, final boolean addToBackStack) {
        // Fragment.instantiate places extras in the fragment arguments, so they survive
        // recreation.
        Fragment resultFragment = Fragment.instantiate(this, fragment.getName(), extras);
        // The unchecked cast is only sound when T is a Fragment subclass; any other class fails at
        // the call site.
        return (T) addOrReplaceSingleFragment(resultFragment, addToBackStack, null);
    }

    /**
     * Adds a new single stack fragment.
     *
     * @param fragment              The new created fragment which will replace current fragment.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise
     * @param extras                Additional extras used by the new fragment.
     * @param fragmentAnimator      The transaction animator to be used.
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragment(final Class<T> fragment, final Bundle extras, final boolean addToBackStack,
                                            EIFragmentAnimator fragmentAnimator) {
        Fragment resultFragment = Fragment.instantiate(this, fragment.getName(), extras);
        return (T) addOrReplaceSingleFragment(resultFragment, addToBackStack, fragmentAnimator);
    }

    /**
     * Adds a new single stack fragment.
     *
     * @param fragment              The new created fragment which will replace current fragment.
     * @param tag                   The tag of the fragment to be added.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise
     * @param extras                Additional extras used by the new fragment.
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragment(final Class<T> fragment, final Bundle extras, final String tag,
                                            final boolean addToBackStack) {
        Fragment resultFragment = Fragment.instantiate(this, fragment.getName(), extras);
        return (T) addOrReplaceSingleFragment(resultFragment, tag, addToBackStack, null);
    }

    /**
     * Adds a new single stack fragment.
     *
     * @param fragment              The new created fragment which will replace current fragment.
     * @param extras                Additional extras used by the new fragment.
     * @param tag                   The tag of the fragment to be added.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise
     * @param fragmentAnimator      The transaction animator to be used.
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragment(final Class<T> fragment, final Bundle extras, final String tag,
                                            final boolean addToBackStack, EIFragmentAnimator fragmentAnimator) {
        Fragment resultFragment = Fragment.instantiate(this, fragment.getName(), extras);
        return (T) addOrReplaceSingleFragment(resultFragment, tag, addToBackStack, fragmentAnimator);
    }

    /**
     * Adds a new single stack fragment.
     *
     * @param fragmentClass         The fragment which will replace current fragment.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragment(final Class<T> fragmentClass, final boolean addToBackStack) {

        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
        return (T) addOrReplaceSingleFragment(fragment, addToBackStack, null);
    }

    /**
     * Adds a new single stack fragment.
     *
     * @param fragmentClass         The fragment which will replace current fragment.
     * @param tag                   The tag of the fragment to be added.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragment(final Class<T> fragmentClass, final String tag,
                                            final boolean addToBackStack) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
        return (T) addOrReplaceSingleFragment(fragment, tag, addToBackStack, null);
    }

    /**
     * Adds a new single stack fragment. There may be only one single fragment displayed at
     * a time in the whole activity.
     *
     * @param fragment                The fragment which will replace current fragment.
     * @param addToBackStack          {@code true} if fragment should be added to the back stack,
     *                                {@code false} otherwise
     *
     * @return                         The fragment which has been displayed.
     */
    public Fragment addOrReplaceSingleFragment(final Fragment fragment, final boolean addToBackStack) {
        return addOrReplaceSingleFragment(fragment, addToBackStack, null);
    }

    /**
     * Adds a new single stack fragment. There may be only one single fragment displayed at
     * a time in the whole activity.
     *
     * @param fragment                The fragment which will replace current fragment.
     * @param tag                     The tag of the fragment to be added.
     * @param addToBackStack          {@code true} if fragment should be added to the back stack,
     *                                {@code false} otherwise
     *
     * @return                         The fragment which has been displayed.
     */
    public Fragment addOrReplaceSingleFragment(final Fragment fragment, final String tag, final boolean addToBackStack) {
        return addOrReplaceSingleFragment(fragment, tag, addToBackStack, null);
    }

    /**
     * Adds a new single stack fragment. There may be only one single fragment displayed at
     * a time in the whole activity.
     *
     * @param fragment              The fragment which will replace current fragment.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise.
     * @param fragmentAnimator      The new fragment animator to be used if any.
     *
     * @return                      The fragment which has been displayed.
     */
    public Fragment addOrReplaceSingleFragment(final Fragment fragment, final boolean addToBackStack,
                                               EIFragmentAnimator fragmentAnimator) {

        // The retry after a failed commit calls getAddOrReplaceTransaction again, which pushes the
        // fragment onto the stack a second time.
        try {
            // Commit the transaction...
            getAddOrReplaceTransaction(fragment, addToBackStack, null, false, R.id.fragment_holder,
                    fragmentAnimator).commit();
        }
        catch (Exception e) {
            Log.e(e);
            Log.e("Adding fragment with state loss");

            // ... or commit it allowing state loss.
            getAddOrReplaceTransaction(fragment, addToBackStack, null, false, R.id.fragment_holder,
                    fragmentAnimator).commitAllowingStateLoss();
        }

        // Check if single fragment is added to the back stack.
        if (addToBackStack == false) {

            // Remove the previously displayed fragment from the stack.
            if (currentDisplayedFragment != null) {
                singleFragmentsStack.remove(currentDisplayedFragment);
            }
        }
        // The new fragment becomes current even when the commit was deferred.
        currentDisplayedFragment = fragment;

        return fragment;
    }

    /**
     * Adds a new single stack fragment. There may be only one single fragment displayed at
     * a time in the whole activity.
     *
     * @param fragment              The fragment which will replace current fragment.
     * @param tag                   The tag of the fragment to be added.
     * @param addToBackStack        {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise.
     * @param fragmentAnimator      The new fragment animator to be used if any.
     *
     * @return                      The fragment which has been displayed.
     */
    public Fragment addOrReplaceSingleFragment(final Fragment fragment, final String tag, final boolean addToBackStack,
                                               EIFragmentAnimator fragmentAnimator) {

        // As in the untagged form, a failed commit makes the retry add the fragment to the stack
        // twice.
        try {
            getAddOrReplaceTransaction(fragment, addToBackStack, tag, false, R.id.fragment_holder,
                    fragmentAnimator).commit();
        }
        catch (Exception e) {
            Log.e(e);
            Log.e("Adding fragment with state loss");

            getAddOrReplaceTransaction(fragment, addToBackStack, tag, false, R.id.fragment_holder,
                    fragmentAnimator).commitAllowingStateLoss();
        }

        // Remove the previously displayed fragment from the stack if not added to the back stack.
        if (addToBackStack == false) {
            // A replaced fragment that is not on the back stack is dropped from tracking.
            if (currentDisplayedFragment != null) {
                singleFragmentsStack.remove(currentDisplayedFragment);
            }
        }
        currentDisplayedFragment = fragment;

        return fragment;
    }

    /**
     * Adds a fragment in the given view without tracking it in any fragment stack.
     *
     * @param fragmentClass         The fragment class to instantiate.
     * @param extras                Additional extras used by the new fragment.
     * @param layoutViewId          The view which will contain the fragment.
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragmentAndIgnoreStack(final Class<T> fragmentClass, final Bundle extras,
                                                          final int layoutViewId) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), extras);
        return (T) addOrReplaceSingleFragmentAndIgnoreStack(fragment, layoutViewId);
    }

    /**
     * Adds a fragment in the given view without tracking it in any fragment stack.
     *
     * @param fragmentClass         The fragment class to instantiate.
     * @param layoutViewId          The view which will contain the fragment.
     *
     * @return                      The fragment which has been displayed.
     */
    public <T> T addOrReplaceSingleFragmentAndIgnoreStack(final Class<T> fragmentClass, final int layoutViewId) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
        return (T) addOrReplaceSingleFragmentAndIgnoreStack(fragment, layoutViewId);
    }

    /**
     * Adds a fragment in the given view without tracking it in any fragment stack.
     *
     * @param fragment              The fragment to display.
     * @param layoutViewId          The view which will contain the fragment.
     *
     * @return                      The fragment which has been displayed.
     */
    public Fragment addOrReplaceSingleFragmentAndIgnoreStack(final Fragment fragment, final int layoutViewId) {
        return addOrReplaceSingleFragmentAndIgnoreStack(fragment, layoutViewId, null);
    }

    /**
     * Adds a fragment in the given view without tracking it in any fragment stack.
     *
     * @param fragment              The fragment to display.
     * @param layoutViewId          The view which will contain the fragment.
     * @param fragmentAnimator      The new fragment animator to be used if any.
     *
     * @return                      The fragment which has been displayed.
     */
    public Fragment addOrReplaceSingleFragmentAndIgnoreStack(final Fragment fragment, final int layoutViewId,
                                                             EIFragmentAnimator fragmentAnimator) {
        try {
            // ignoreStack=true keeps this fragment out of both the single and the specific stacks,
            // and currentDisplayedFragment is left unchanged.
            getAddOrReplaceTransaction(fragment, false, null, true, layoutViewId, fragmentAnimator).commit();
        }
        catch (Exception e) {
            Log.e(e);
            Log.e("Adding fragment with state loss");

            getAddOrReplaceTransaction(fragment, false, null, true, layoutViewId, fragmentAnimator)
                    .commitAllowingStateLoss();
        }

        return fragment;
    }

    /**
     * Adds a new specific fragment in the view identified by {@code layoutViewId}.
     *
     * @param fragmentClass             The fragment which will replace current specific fragment.
     * @param addToBackStack            {@code true} if fragment should be added to the back stack,
     *                                  {@code false} otherwise
     * @param layoutViewId              The view which will contain the fragment.
     *
     * @return                          The fragment which has been displayed.
     */
    public <T> T addOrReplaceSpecificFragment(final Class<T> fragmentClass, final boolean addToBackStack, final int layoutViewId) {

        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
        return (T) addOrReplaceSpecificFragment(fragment, addToBackStack, null, layoutViewId);
    }

    /**
     * Adds a new specific fragment in the view identified by {@code layoutViewId}.
     *
     * @param fragmentClass             The fragment which will replace current specific fragment.
     * @param tag                       The tag of the fragment to be added.
     * @param addToBackStack            {@code true} if fragment should be added to the back stack,
     *                                  {@code false} otherwise
     * @param layoutViewId              The view which will contain the fragment.
     *
     * @return                          The fragment which has been displayed.
     */
    public <T> T addOrReplaceSpecificFragment(final Class<T> fragmentClass, final String tag, final boolean addToBackStack, final int layoutViewId) {

        Fragment resultFragment = Fragment.instantiate(this, fragmentClass.getName());
        return (T) addOrReplaceSpecificFragment(resultFragment, tag, addToBackStack, null, layoutViewId);
    }

    /**
     * Adds a new specific fragment in the view identified by {@code layoutViewId}.
     *
     * @param fragment                The fragment which will replace current specific fragment.
     * @param addToBackStack          {@code true} if fragment should be added to the back stack,
     *                                {@code false} otherwise.
     * @param layoutViewId            The view which will contain the fragment.
     *
     * @return                         The fragment which has been displayed.
     */
    public Fragment addOrReplaceSpecificFragment(final Fragment fragment, final boolean addToBackStack, final int layoutViewId) {
        return addOrReplaceSpecificFragment(fragment, addToBackStack, null, layoutViewId);
    }

    /**
     * Adds a new specific fragment in the view identified by {@code layoutViewId}.
     *
     * @param fragment                The fragment which will replace current specific fragment.
     * @param addToBackStack          {@code true} if fragment should be added to the back stack,
     *                                {@code false} otherwise.
     * @param tag                     The tag of the fragment to be added.
     * @param layoutViewId            The view which will contain the fragment.
     *
     * @return                         The fragment which has been displayed.
     */
    public Fragment addOrReplaceSpecificFragment(final Fragment fragment, final String tag,
                                                 final boolean addToBackStack, final int layoutViewId) {
        return addOrReplaceSpecificFragment(fragment, tag, addToBackStack, null, layoutViewId);
    }

    /**
     * Adds a specific new fragment to this current activity.
     *
     * @param fragment              The fragment which will replace current specific fragment.
     * @param addToParentBackStack  {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise.
     * @param fragmentAnimator      The new fragment animator to be used if any.
     * @param layoutViewId          The view which will contain the fragment.
     *
     * @return                      The fragment which has been displayed.
     */
    public Fragment addOrReplaceSpecificFragment(final Fragment fragment, boolean addToParentBackStack,
                                                 EIFragmentAnimator fragmentAnimator, int layoutViewId) {

        // Initialize specific stack fragment (only one time per fragment resource id).
        if (specificFragmentsStack.get(layoutViewId) == null) {
            // The list for each container exists before getAddOrReplaceTransaction, which adds to
            // it without a null check.
            specificFragmentsStack.put(layoutViewId, new ArrayList<Fragment>());
        }

        try {
            getAddOrReplaceTransaction(fragment, addToParentBackStack, null,
                    false, layoutViewId, fragmentAnimator).commit();
        }
        catch (Exception e) {
            Log.e(e);
            Log.e("Adding fragment with state loss");

            getAddOrReplaceTransaction(fragment, addToParentBackStack, null,
                    false, layoutViewId, fragmentAnimator).commitAllowingStateLoss();
        }

        // Check if currently displayed specific fragment item should be removed from back stack.
        if (addToParentBackStack == false) {
            // Without back stack, the previous fragment of this container leaves its stack. Other
            // containers are not touched.
            if (specificDisplayedFragment.get(layoutViewId) != null) {
                specificFragmentsStack.get(layoutViewId).remove(specificDisplayedFragment.get(layoutViewId));
            }
        }
        // The displayed fragment is tracked per container id.
        specificDisplayedFragment.put(layoutViewId, fragment);

        return fragment;
    }

    /**
     * Adds a specific new fragment to this current activity.
     *
     * @param fragment              The fragment which will replace current specific fragment.
     * @param tag                   The tag of the fragment to be added.
     * @param addToParentBackStack  {@code true} if fragment should be added to the back stack,
     *                              {@code false} otherwise.
     * @param fragmentAnimator      The new fragment animator to be used if any.
     * @param layoutViewId          The view which will contain the fragment.
     *
     * @return                      The fragment which has been displayed.
     */
    public Fragment addOrReplaceSpecificFragment(final Fragment fragment, final String tag, boolean addToParentBackStack,
                                                 EIFragmentAnimator fragmentAnimator, int layoutViewId) {

        // Initialize specific stack fragment (only one time per fragment resource id).
        if (specificFragmentsStack.get(layoutViewId) == null) {
            // Must run before the transaction is built; otherwise
            // specificFragmentsStack.get(layoutViewId).add throws.
            specificFragmentsStack.put(layoutViewId, new ArrayList<Fragment>());
        }

        try {

            // Retrieve the transaction and the new fragment.
            FragmentTransaction fragmentTransaction = getAddOrReplaceTransaction(fragment, addToParentBackStack, tag,
                    false, layoutViewId, fragmentAnimator);

            // Commit the transaction.
            fragmentTransaction.commit();
        }
        catch (Exception e) {
            Log.e(e);
            Log.e("Adding fragment with state loss");

            getAddOrReplaceTransaction(fragment, addToParentBackStack, tag,
                    false, layoutViewId, fragmentAnimator).commitAllowingStateLoss();
        }

        // Check if currently displayed specific fragment item should be removed from back stack.
        if (addToParentBackStack == false) {
            if (specificDisplayedFragment.get(layoutViewId) != null) {
                specificFragmentsStack.get(layoutViewId).remove(specificDisplayedFragment.get(layoutViewId));
            }
        }
        specificDisplayedFragment.put(layoutViewId, fragment);

        return fragment;
    }

    /**
     * Create a fragment transaction which requires an addition or replacement of one fragment within
     * the current activity.
     *
     * @param fragment              The fragment which must be added or replaced to this current activity.
     * @param addToBackStack        {@code true} if the transaction should be added to the back stack,
     *                              {@code false} otherwise.
     * @param tag                   The tag to be associated this fragment in order to identify it later.
     * @param ignoreStack           {@code true} to keep the fragment out of the fragment stacks,
     *                              {@code false} otherwise.
     * @param layoutViewId          The layout view ID to identify the main view where the fragment
     *                              will be attached once the transaction is committed.
     * @param fragmentAnimator      The new fragment animator to be used if any.
     *
     * @return                      The fragment transaction ready to be commit, for either new
     *                              attachment of the given {@code fragment} or a replacement.
     *
     * @see #popToLastBackStack(Runnable)
     */
    private FragmentTransaction getAddOrReplaceTransaction(final Fragment fragment, final boolean addToBackStack,
                                                           final String tag, final boolean ignoreStack,
                                                           int layoutViewId, EIFragmentAnimator fragmentAnimator) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Check if an animation set was defined on the current fragment animator.
        if (fragmentAnimator != null) {
            // The animator must be applied before replace, since FragmentTransaction animations
            // affect only operations added after them.
            fragmentAnimator.applyToTransaction(fragmentTransaction, fragment);

            // Give the fragment currently attached to the view the out animation duration.
            Fragment currentAttachedFragment = fragmentManager.findFragmentById(layoutViewId);
            // The outgoing fragment gets the longest animation duration, so its exit is timed to
            // the slowest animation in the set.
            if (currentAttachedFragment != null && currentAttachedFragment instanceof EIFragment) {
                ((EIFragment)currentAttachedFragment).setOutAnimationDuration(fragmentAnimator.getMaxAnimationDuration());
            }
        }

        try {
            // Replace the fragment, or add it if replacement fails.
            fragmentTransaction.replace(layoutViewId, fragment, tag);
            Log.d("Replacing fragment with "+ fragment);
        }
        catch (Exception e) {
            fragmentTransaction.add(layoutViewId, fragment, tag);
            Log.d("Adding fragment with "+ fragment);
        }

        // Save the new fragment in a stack so when user will tap on the back button
        // we will know which fragment was the previous one.
        if (ignoreStack == false && layoutViewId == R.id.fragment_holder) {
            // The stack is updated when the transaction is built, not when it commits. A failed
            // commit followed by a retry pushes the fragment twice.
            singleFragmentsStack.add(fragment);
        }
        else if (ignoreStack == false && layoutViewId != R.id.fragment_holder) {
            // Assumes the container's list exists, which only addOrReplaceSpecificFragment
            // guarantees; other callers with a different container id throw NullPointerException.
            specificFragmentsStack.get(layoutViewId).add(fragment);
        }

        if (addToBackStack) {
            // The tag doubles as the back stack entry name; it may be null.
            fragmentTransaction.addToBackStack(tag);
        }

        return fragmentTransaction;
    }

    /**
     * This method should be overridden in order to display a secondary sliding menu on the
     * right side of the current activity view.<br/>
     * Method should implemented to return the right fragment to be displayed in the sliding menu.
     *
     * @return The right sliding menu fragment class.
     */
    public Class<? extends EIFragment> getSlidingRightFragment() {
        return null;
    }

    /**
     * This method must identify the menu item to be consider to reference the right menu.
     * Default implementation returns the right menu resource identifier.
     *
     * @return     The right menu item identifier.
     */
    public int getSlidingRightMenuItemId() {
        return R.id.right_menu;
    }

    /**
     * Method used to replace secondary sliding menu (if any).
     *
     * @param fragment the new fragment to display.
     *
     * @return the transaction to be committed.
     */
    private FragmentTransaction getSecondarySlidingMenuTransaction(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        try {
            // Not added to the back stack, so back never restores an older drawer fragment.
            fragmentTransaction.replace(R.id.sliding_right_VG_fragment_holder, fragment);
            Log.d("Replacing right sliding fragment with "+ fragment);
        }
        catch (Exception e) {
            fragmentTransaction.add(R.id.sliding_right_VG_fragment_holder, fragment);
            Log.d("Adding right sliding fragment with "+ fragment);
        }

        return fragmentTransaction;
    }

    /**
     * This method should be overridden in order to display a sliding menu on the left side of the
     * current activity view.<br/>
     * Method should implemented to return the fragment to be displayed in the sliding menu.
     *
     * @return     The left sliding menu fragment class.
     */
    public Class<? extends EIFragment> getSlidingFragment() {
        return null;
    }

    /**
     * Method used to replace main sliding menu (if any).
     *
     * @param fragment     The new fragment to display.
     *
     * @return the transaction to be committed.
     */
    private FragmentTransaction getSlidingMenuTransaction(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        try {
            // Drawer fragments are kept out of the single and specific stacks.
            fragmentTransaction.replace(R.id.sliding_VG_fragment_holder, fragment);
            Log.d("Replacing sliding fragment with "+ fragment);
        }
        catch (Exception e) {
            fragmentTransaction.add(R.id.sliding_VG_fragment_holder, fragment);
            Log.d("Adding sliding fragment with "+ fragment);
        }

        return fragmentTransaction;
    }

    /**
     * Shows the home as up button when a left sliding menu exists.
     */
    public void configureHomeMenuAppearance() {
        Log.i("configureHomeMenuAppearance: " + EIActivity.class.getSimpleName());

        // This reads the current overrides, not the slidingMode field, because createSlidingMenu
        // may have returned early.
        int slidingMode = getSlidingMode();
        if (slidingMode == SLIDING_LEFT || slidingMode == SLIDING_LEFT_RIGHT) {


            // Handle the action bar back button and define the home as up.
            if (getSupportActionBar() != null) {
                // The up button is enabled only for a left drawer (SLIDING_LEFT or
                // SLIDING_LEFT_RIGHT).
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Call to clear the single fragments stack and the fragment manager back stack.
     */
    public void cleanBackStack() {

        // Clean current displayed fragments stack by just clearing the list.
        singleFragmentsStack.clear();

        // Clean the top back stack fragment if any.
        removeFragment(getCurrentDisplayedFragment());

        // Pop back stack entry. This will basically clean the back stack fragments if any.
        getSupportFragmentManager().popBackStack(null, 1);
    }

    /**
     * Pops the top single fragment, or finishes the activity if it is the last one.
     */
    public void popToLastBackStack() {
        popToLastBackStack(null);
    }

    /**
     * Pops the top single fragment, or finishes the activity if it is the last one.
     *
     * @param additionalRunnable    Run after the back stack has been popped, if not null.
     */
    public void popToLastBackStack(final Runnable additionalRunnable) {
        // Posted to the UI thread, so the pop happens later, not before this method returns.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Popping the last single fragment would leave an empty holder, so the activity
                // finishes instead.
                if (singleFragmentsStack.size() <= 1) {
                    finish();
                    return;
                }

                // Stored before the pop so onFragmentAnimationComplete removes the leaving
                // fragment.
                fragmentToSuppress = getCurrentDisplayedFragment();
                // popBackStackImmediate runs synchronously, so additionalRunnable sees the
                // fragment state after the pop.
                getSupportFragmentManager().popBackStackImmediate();

                if (additionalRunnable != null) {
                    additionalRunnable.run();
                }

                // Retrieve current displayed fragment so we can keep a reference.
                getCurrentDisplayedFragment();
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////  TEXTVIEW LOCK  //////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Call to block UI. This is mainly called when a blocking dialog is displayed and when user can't
     * interact with the current activity.
     */
    public void blockUI() {


        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // A fresh list for each block. A second blockUI before freeUI loses which views
                // were disabled before the first one.
                blockUIViewAlreadyDisabled = new ArrayList<>();
                View view = getView();
                iterateOtherSubviewAndBlockUI(view, true);
            }
        });
    }

    /**
     * Call to unblock UI. This is mainly called when blocking dialog is dismissed and when user can
     * retrieve control of the current activity.
     */
    public void freeUI() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                View view = getView();
                iterateOtherSubviewAndBlockUI(view, false);
                // Cleared only after re-enabling, since the recursion needs the list to skip views
                // that were already disabled.
                blockUIViewAlreadyDisabled = null;
            }
        });
    }

    /**
     *
     * @return      The content view of the activity window.
     */
    public View getView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Iterate the whole view recursively to disable or enable the view and its subviews.
     *
     * @param view                  The view which will be iterated.
     * @param disableSubviews       <code>true</code> to disable the views, <code>false</code> to
     *                              enable the views which were not already disabled.
     */
    private void iterateOtherSubviewAndBlockUI(View view, boolean disableSubviews) {

        // If the current view is a view group, we iterate its children to block them.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                iterateOtherSubviewAndBlockUI(viewGroup.getChildAt(i), disableSubviews);
            }
        }

        // Now block view according to the given flag.
        if (disableSubviews) {

            // Remember views which were already disabled, so the next free call won't enable them.
            if (blockUIViewAlreadyDisabled != null) {

                if (view.isEnabled() == false) {
                    // A view that was already disabled is only recorded, so freeUI leaves it
                    // disabled.
                    blockUIViewAlreadyDisabled.add(view);
                }
                else {
                    view.setEnabled(false);
                }
            }
            else {
                // Without a list, views are disabled with nothing recorded, so freeUI later
                // enables all of them.
                view.setEnabled(false);
            }
        }
        else if (blockUIViewAlreadyDisabled == null || blockUIViewAlreadyDisabled.contains(view) == false) {

            // During non blocking (free) status, we expect to only enable views which were not
            // previously disabled.
            view.setEnabled(true);
        }
    }

    @Override
    public void showDefaultInfoDialogAndKillMe(CharSequence message) {
        commonImpl.showDefaultInfoDialogAndKillMe(message);
    }

    @Override
    public void showDefaultInfoDialogAndGoHome(CharSequence message) {
        commonImpl.showDefaultInfoDialogAndGoHome(message);
    }

    /**
     * Call to get default progress dialog.
     *
     * @return     The default {@link EIProgressDialog}.
     */
    public abstract EIProgressDialog getDefaultProgressDialog();

    public abstract EIDatePickerDialog getDefaultDatePickerDialog(Date date);

    public abstract EIInfoDialog getDefaultErrorDialog();

    public abstract EIInfoDialog getDefaultInfoDialog();

    public abstract EIListDialog getDefaultListDialog();

    public abstract EILoadingDialog getDefaultLoadingDialog();

    public abstract EIValidateDialog getDefaultValidateDialog();

    public abstract String getErrorMessageForException(Throwable throwable);

    public abstract <T extends EIPreferences> T getPreferences() throws NullPreferencesException;

    @Override
    public EIActivity getEIActivity() {
        return this;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////  INTERNAL USED  //////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Call to remove the given {@code fragment}.
     *
     * @param fragment          The fragment to be remove.
     */
    private void removeFragment(Fragment fragment) {
        Log.v("Current fragment stack check");
        if (fragment != null) {
            try {
                Log.v("Removing "+ fragment +" fragment while restoring stack.");
                // The fallback only runs when commit throws, for example after state is saved.
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            catch (Exception e) {
                Log.d("Removing "+ fragment +"  fragment while restoring stack with state loss.");
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Clean the singleton from all data related to the permission system.
     */
    private void cleanPermissionSingletonInstance() {
        // Resetting the singleton ends a permission flow. onPermissionsRequestResult must run
        // before this, since it reads every field.
        PermissionSingleton.INSTANCE.requestCode = 0;
        PermissionSingleton.INSTANCE.eventBus = null;
        PermissionSingleton.INSTANCE.neededPermissions = null;
    }

    @Override
    public void callWebService(final WebService webService) {
        commonImpl.callWebService(webService);
    }

    @Override
    public void callMainWebService(WebService webService) {
        commonImpl.callMainWebService(webService);
    }

    @Override
    public void callMainWebService(final WebService webService, final int wsFlags) {
        commonImpl.callMainWebService(webService, wsFlags);
    }

    @Override
    public ArrayList<WebService> getWebServices() {
        return commonImpl.getWebServices();
    }

    @Override
    public WebService getMainWebService() {
        return commonImpl.getMainWebService();
    }

    @Override
    public void onServiceStarted(WebService webService) {
        Log.v("Service started");
        commonImpl.onServiceStarted(webService);
    }

    @Override
    public void onServiceFinished(WebService webService) {
        Log.v("Service finished");
        commonImpl.onServiceFinished(webService);
    }

    @Override
    public void onDownloadStart(WebService webService, int total){
        Log.v("onDownloadStart");
        commonImpl.onDownloadStart(webService, total);
    }

    @Override
    public void onDownloadProgress(WebService webService, int bytesDownloaded, int total){
        Log.v("onDownloadProgress");
        commonImpl.onDownloadProgress(webService, bytesDownloaded, total);
    }

    @Override
    public void onDownloadFinished(WebService webService, File download, String path){
        Log.v("onDownloadFinished");
        commonImpl.onDownloadFinished(webService, download, path);
    }

    @Override
    public void handleMainWSFlags(WebService webService, int wsFlags) {
        commonImpl.handleMainWSFlags(webService, wsFlags);
    }

    @Override
    public void onError(WebServiceException e, WebService webService) {
        commonImpl.onError(e, webService);
    }

    @Override
    public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog dialog, EIBottomSheetDialogListener listener) {
        return commonImpl.showBottomSheetDialog(dialog, listener);
    }

    @Override
    public EIBottomSheetDialog showBottomSheetDialog(EIBottomSheetDialog dialog) {
        return commonImpl.showBottomSheetDialog(dialog);
    }

    /*
     ================================================================================================
     PERMISSION SYSTEM
     ================================================================================================
      */

    /**
     * @return     The permissions required by the activity, none by default.
     */
    public static ArrayList<EIPermission> getPermissions() {
        return null;
    }

    /**
     * Method called when an intent is started from the current activity. This method must be
     * implemented in order to start the corresponding permission activity.
     * The main purpose of this method is to detect the correct permission activity depending
     * on intent action.
     * For example with an intent used to ask for location, you can handle it like this:
     *
     * switch (intent.getAction()) {
     *    case ACTION_VIEW:
     *        intent = new Intent(context, EIPermissionActivity.class);
     *        intent.putExtra(EIPermissionActivity.EXTRA_PERMISSION_REQUIRED,
     * EIPermission.ACTION_LOCATION_RIGHT);
     *        break;
     * }
     *
     * @param activityIntent       The intent which is going to be started by {@link #startActivity}.
     * @param startActivityOptions The options the intent was started with.
     * @param neededPermissions    The list of permissions needed.
     *
     * @return A pair first is an intent and second is a Bundle used to start the activity.
     */
    public abstract Pair<Intent, Bundle> newPermissionIntent(@NonNull Context context, @NonNull Intent activityIntent,
                                                             @Nullable Bundle startActivityOptions, @NonNull ArrayList<EIPermission> neededPermissions);

    /**
     * Method called when permissions must be requested from the current activity. This method must
     * be implemented in order to start the corresponding permission activity.
     *
     * @param neededPermissions    The list of permissions needed.
     *
     * @return An intent used to call startActivityForResult.
     */
    public abstract Intent newPermissionIntent(@NonNull Context context, @NonNull ArrayList<EIPermission> neededPermissions);

    /**
     * Start an activity with checking for permissions if needed.
     *
     * @param intent     The intent to start.
     * @param options    Additional options for how the Activity should be started.
     *                   See {@link android.content.Context#startActivity(Intent, Bundle)
     *                   Context.startActivity(Intent, Bundle)} for more details.
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Check if the current device API contains the permission system.
        if (plugPermissionSystem() == false) {
            // Below API 23 permissions are granted at install, so intents start directly.
            super.startActivity(intent, options);
            return;
        }

        // Check if permissions are needed by the target of the intent.
        ArrayList<EIPermission> permissions = EIPermissionUtils.checkPermissionsFromIntent(this, intent);
        if (permissions != null && permissions.isEmpty() == false) {

            // Prevent security check that is performed at resume time of the activity.
            intent.putExtra(HANDLE_RESUME_FROM_TRUSTED_ACTIVITY, true);

            Pair<Intent, Bundle> resultPair = newPermissionIntent(this, intent, options, permissions);
            // The subclass decides both the intent and the options that start; the original intent
            // runs only if that pair includes it.
            super.startActivity(resultPair.first, resultPair.second);
        }
        else {
            super.startActivity(intent, options);
        }
    }

    /**
     * Check if the permission system can be used or not.
     *
     * @return True if permissions can be used, false otherwise.
     */
    public boolean plugPermissionSystem() {
        // Runtime permissions exist from API 23 (M) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Check for permissions and require from the permission module if needed.
     *
     * @param requestCode    This code will be returned in {@link EIActivity#onEventMainThread(EIPermissionResult)}.
     * @param permissions    The permissions needed.
     */
    public void actionCheckPermission(int requestCode, @Nullable ArrayList<EIPermission> permissions) {
        actionCheckPermission(requestCode, permissions, (Bundle) null);
    }

    /**
     * Check for permissions and require from the permission module if needed.
     *
     * @param requestCode      This code will be returned in {@link EIActivity#onEventMainThread(EIPermissionResult)}.
     * @param permissions      The permissions needed.
     * @param activityOptions  Extra parameters to start activity.
     */
    public void actionCheckPermission(int requestCode, @Nullable ArrayList<EIPermission> permissions,
                                      @Nullable Bundle activityOptions) {
        EventBus eventBus = getPermissionEventBus();

        Log.i("register: " + EIActivity.class.getSimpleName() + " to PermissionBus");
        // The bus is registered before the check, because the result can be posted synchronously
        // in the same call when nothing is needed.
        eventBus.register(this);
        // Set so onPause/onResume unregister and re-register while the permission screen covers
        // this activity.
        shouldRegisterToDefaultEventBus = true;

        actionCheckPermission(requestCode, permissions, activityOptions, eventBus);
    }

    /**
     * Check for permissions and send the result to the given fragment.
     *
     * @param requestCode      This code will be returned to the fragment.
     * @param permissions      The permissions needed.
     * @param fragment         The fragment registered to receive the result.
     */
    public void actionCheckPermission(int requestCode, @Nullable ArrayList<EIPermission> permissions,
                                      @NonNull EIFragment fragment) {
        actionCheckPermission(requestCode, permissions, null, fragment);
    }

    /**
     * Check for permissions and send the result to the given fragment.
     *
     * @param requestCode      This code will be returned to the fragment.
     * @param permissions      The permissions needed.
     * @param activityOptions  Extra parameters to start activity.
     * @param fragment         The fragment registered to receive the result.
     */
    public void actionCheckPermission(int requestCode, @Nullable ArrayList<EIPermission> permissions,
                                      @Nullable Bundle activityOptions, @NonNull EIFragment fragment) {
        EventBus eventBus = getPermissionEventBus();

        Log.i("register: " + fragment.getClass().getSimpleName() + " to PermissionBus");
        // Only the fragment registers here, yet onEventMainThread unregisters the activity; the
        // fragment has to unregister itself.
        eventBus.register(fragment);
        shouldRegisterToDefaultEventBus = true;

        actionCheckPermission(requestCode, permissions, activityOptions, eventBus);
    }

    /**
     * Check for permissions and require from the permission module if needed.
     *
     * @param requestCode      This code will be returned in the onEventMainThread of your eventBus.
     * @param permissions      The permissions needed.
     * @param eventBus         The event bus used to send back the result.
     */
    public void actionCheckPermission(int requestCode, @Nullable ArrayList<EIPermission> permissions,
                                      @NonNull EventBus eventBus){
        actionCheckPermission(requestCode, permissions, null, eventBus);
    }

    /**
     * Check for permissions and require from the permission module if needed.
     *
     * @param requestCode      This code will be returned in {@link EIActivity#onEventMainThread(EIPermissionResult)}.
     * @param permissions      The permissions needed.
     * @param activityOptions  Extra parameters to start activity.
     * @param eventBus         The event bus used to send back the result.
     */
    public void actionCheckPermission(int requestCode, @Nullable ArrayList<EIPermission> permissions,
                                      @Nullable Bundle activityOptions, @NonNull final EventBus eventBus) {
        // Store the request in the permission singleton.
        PermissionSingleton.INSTANCE.requestCode = requestCode;
        // The request lives in one process-wide singleton, so a second check started before the
        // first ends overwrites it.
        PermissionSingleton.INSTANCE.eventBus = eventBus;

        // Check for permissions.
        PermissionSingleton.INSTANCE.neededPermissions = EIPermissionUtils.checkPermissions(this, permissions);
        // First pass: permissions that must still be requested from the user.
        ArrayList<EIPermission> neededPermission = PermissionSingleton.INSTANCE.neededPermissions;

        // Start the permission activity if needed.
        if (neededPermission != null && neededPermission.isEmpty() == false) {
            Intent permissionIntent = newPermissionIntent(this, PermissionSingleton.INSTANCE.neededPermissions);

            // Prevent security check that is performed at resume time of the activity.
            permissionIntent.putExtra(HANDLE_RESUME_FROM_TRUSTED_ACTIVITY, true);

            // The result comes back through onActivityResult under EI_PERMISSIONS_REQUEST and is
            // handled by onPermissionsRequestResult.
            ActivityCompat.startActivityForResult(this, permissionIntent, EI_PERMISSIONS_REQUEST, activityOptions);
        }
        else {
            // Second check with the other permission checking mode.
            PermissionSingleton.INSTANCE.neededPermissions = EIPermissionUtils.checkPermissions(this, permissions, false);
            neededPermission = PermissionSingleton.INSTANCE.neededPermissions;

            if (neededPermission != null && neededPermission.isEmpty() == false) {
                // Sticky posting keeps the result until a subscriber removes it, so a subscriber
                // registered later, after recreation, still receives it.
                eventBus.postSticky(new EIPermissionResult(requestCode, PERMISSIONS_NEEDS_JUSTIFICATION,
                        PermissionSingleton.INSTANCE.neededPermissions));
            }
            else {
                eventBus.postSticky(new EIPermissionResult(requestCode, NO_PERMISSIONS_NEEDED, null));
            }

            // Cleared at once here because no activity result will follow; in the other branch
            // clearing waits for onPermissionsRequestResult.
            cleanPermissionSingletonInstance();
        }
    }

    public EventBus getPermissionEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Method called when the user returns from the permissions needed activity.
     * Now that the user accept or no permissions, check which ones were accepted.
     *
     * @param resultCode This result code is the code returned by the permissions accepted by the user.
     * @param data       The bundle inside the intent used to get the needed permissions.
     */
    public void onPermissionsRequestResult(int resultCode, Intent data) {
        Log.i("onPermissionsRequestResult: " + EIActivity.class.getSimpleName());

        // Reads the singleton written by actionCheckPermission. If the process restarted in
        // between, the list and event bus may be null.
        ArrayList<EIPermission> deniedPermission = EIPermissionUtils.checkPermissions(this,
                PermissionSingleton.INSTANCE.neededPermissions, false);
        int requestCode = PermissionSingleton.INSTANCE.requestCode;

        if (resultCode == RESULT_OK) {

            // With the hasMandatoryPermission(deniedPermission) method we want to know if a
            // mandatory permission has been denied.
            if (EIPermissionUtils.hasMandatoryPermission(deniedPermission)) {
                // A mandatory denial is reported as PERMISSIONS_DENIED, ahead of the check for a
                // non-empty list.
                PermissionSingleton.INSTANCE.eventBus.postSticky(new EIPermissionResult(requestCode, PERMISSIONS_DENIED, deniedPermission));
            }
            else if (deniedPermission != null && deniedPermission.isEmpty() == false) {
                PermissionSingleton.INSTANCE.eventBus.postSticky(new EIPermissionResult(requestCode, PERMISSIONS_NEEDS_JUSTIFICATION, deniedPermission));
            }
            else {
                PermissionSingleton.INSTANCE.eventBus.postSticky(new EIPermissionResult(requestCode, NO_PERMISSIONS_NEEDED, deniedPermission));
            }
        }
        else {
            // Any result other than RESULT_OK counts as cancellation, whatever was granted.
            PermissionSingleton.INSTANCE.eventBus.postSticky(new EIPermissionResult(requestCode, ANY_DENIED_PERMISSION, deniedPermission));
        }

        cleanPermissionSingletonInstance();
    }

    /**
     * Callback for the end of the permission system for success, failure or cancellation.
     * @param event The result of the permission system.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EIPermissionResult event) {
        // The sticky event is removed first so it is not delivered again on the next register.
        getPermissionEventBus().removeStickyEvent(event);

        Log.i("unregister: " + EIActivity.class.getSimpleName() + " to PermissionBus");
        // Cleared before unregistering so onPause does not call unregister a second time.
        shouldRegisterToDefaultEventBus = false;
        getPermissionEventBus().unregister(this);

        // Result codes outside the four constants are dropped without calling any callback.
        switch (event.result) {
            case NO_PERMISSIONS_NEEDED: onPermissionSuccess(event.requestCode); break;
            case PERMISSIONS_NEEDS_JUSTIFICATION: onPermissionPartialSuccess(event.requestCode, event.deniedPermissions); break;
            case PERMISSIONS_DENIED: onPermissionFailed(event.requestCode, event.deniedPermissions); break;
            case ANY_DENIED_PERMISSION: onPermissionCanceled(event.requestCode, event.deniedPermissions); break;
        }
    }

    /**
     * Success permission method. Should be overridden.
     */
    @MainThread
    public void onPermissionSuccess(int requestCode) {}

    /**
     * Partially success permission method.
     * Should be overridden to display a dialog to tell the user what permissions were not accepted.
     */
    @MainThread
    public void onPermissionPartialSuccess(int requestCode, ArrayList<EIPermission> deniedRights) {}

    /**
     * Failure permission method.
     * Should be overridden to end the app or replace the restricted feature with viewer functionality.
     */
    @MainThread
    public void onPermissionFailed(int requestCode, ArrayList<EIPermission> deniedRights) {}

    /**
     * Cancelled permission method.
     * Should be overridden to cancel the click on a button or restart the application.
     */
    @MainThread
    public void onPermissionCanceled(int requestCode, ArrayList<EIPermission> deniedRights) {}

    /**
     * Whether selecting the disconnect menu item should disconnect the user.
     */
    public abstract boolean disconnectUser();

    public void disconnect() {
        try {

            // Throws NullPreferencesException when preferences are gone; the activity then stays
            // and no navigation happens.
            getPreferences().cleanSession();

            // Start the menu activity to restart the application for a new user.
            Intent mainMenuIntent = getMainMenuIntent();

            // This extra lets the main menu tell, through isStartedAfterDisconnect, that it was
            // opened by a disconnect.
            mainMenuIntent.putExtra(EIActivity.EXTRA_START_CONTEXT, EIActivity.EXTRA_VALUE_START_CONTEXT_FROM_DISCONNECTION);

            // This goes through the overridden startActivity, so the permission check also applies
            // to the main menu intent.
            startActivity(mainMenuIntent);
            finish();
        } catch (NullPreferencesException nulle) {
            Log.d("Preferences object has been cleaned.");
        }
    }

    /**
     * Starts the speech recognition activity.
     *
     * @param prompt      Prompt to be displayed.
     */
    public void startVoiceRecognitionActivity(String prompt) {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        // startActivityForResult throws ActivityNotFoundException when no speech recognizer is
        // installed.
        startActivityForResult(intent, EI_VOICE_RECOGNITION);
    }

    /**
     * Dispatches voice recognition and permission request results.
     *
     * @param requestCode      The integer request code originally supplied to
     *                         startActivityForResult(), allowing you to identify who this
     *                         result came from.
     * @param resultCode       The integer result code returned by the child activity
     *                         through its setResult().
     * @param data             An Intent, which can return result data to the caller
     *                         (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case EI_VOICE_RECOGNITION:
                onVoiceRecognitionResults(resultCode, data);
                break;
            case EI_PERMISSIONS_REQUEST:
                onPermissionsRequestResult(resultCode, data);
                break;
            default:
                // Other request codes go to super, which passes them on to fragments.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Receive the voice recognition results values.
     *
     * @param resultCode    Initial result code.
     * @param data          Data including results.
     */
    public void onVoiceRecognitionResults(int resultCode, Intent data) {

        // Canceled or failed recognition produces no callback at all.
        if (resultCode == RESULT_OK) {

            // This is where the recording results are stored.
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The results list may be null if the recognizer returns none.
            onVoiceRecognitionResults(results);
        }
    }

    /**
     * Receive user input for the voice recognition. Subclass can override this method to specify their own behavior, according to the recognition results.
     */
    public void onVoiceRecognitionResults(ArrayList<String> recognitionResults) {}

    /**
     * Listener notified when the activity's ENTER animation completes.
     */
    public interface EnterAnimationListener {

        /**
         * Notified when current activity stops its ENTER normal animation.
         */
        public void onEnterAnimationComplete();
    }
}
