package com.ei.controls.fragments.templates;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ei.controls.fragments.EIFragment;
import com.ei.controls.permissions.EIPermission;
import com.ei.controls.permissions.EIPermissionUtils;
import com.ei.preferences.NullPreferencesException;
import com.ei.utils.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * EIFragment which handles the managements of {@link EIPermission}.
 */
public abstract class EIPermissionFragment extends EIFragment {

    /** request code for Android permission. */
    public static final int EI_PERMISSIONS_REQUEST = 10;

    /** Needed permission for this fragment. */
    public ArrayList<EIPermission> neededPermissionList;

    /** Original intent which has started this fragment. */
    public Intent originalIntent;

    /** Original options passed to startActivity with the original intent. */
    public Bundle originalOptions;

    /**
     * Create a {@link Bundle} with the necessary parameters for this fragment to work.
     *
     * @param intent Intent to start when permission are validated, can be {@code null}.
     * @param options Options to send to startActivity, can be {@code null}.
     * @param permissions List of {@link EIPermission} needed.
     * @return bundle to call this fragment.
     */
    public static Bundle newBundle(@Nullable final Intent intent, @Nullable final Bundle options,
                                   @NonNull final ArrayList<EIPermission> permissions) {
        // The three keys written here must match the ones read back in onCreate and
        // launchedFromActivity; renaming one on a single side silently yields null.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT", intent);
        bundle.putBundle("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS", options);
        bundle.putSerializable("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION", permissions);

        return bundle;
    }

    /**
     * Check if this activity has been launched with
     * {@link EIPermissionFragment#newBundle(Intent, Bundle, ArrayList)}.
     *
     * @return {@code true} is the fragment has been launched from an activity.
     */
    public boolean launchedFromActivity() {
        // Only the intent decides the answer: a bundle built with a null intent still counts as
        // not launched from an activity.
        return getArguments() != null
                && getArguments().getParcelable("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT") != null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();

        // Arguments are mandatory because every later step reads the permission list from them;
        // without them the fragment fails here rather than with a null list later.
        if (arguments == null) {
            throw new IllegalArgumentException("Don't forget to pass the Bundle created with the method 'newBundle' " +
                    "to this fragment.");
        }

        // Unchecked cast; the list is whatever newBundle stored, and stays null if the key was
        // absent, which later loops over the list do not tolerate.
        neededPermissionList =
                (ArrayList<EIPermission>) arguments.getSerializable("com.ei.controls.permissions.EIPermission.NEEDED_PERMISSION");
        originalIntent = arguments.getParcelable("com.ei.controls.permissions.EIPermission.ORIGINAL_INTENT");
        originalOptions = arguments.getBundle("com.ei.controls.permissions.EIPermission.ORIGINAL_OPTIONS");
    }

    @Override
    public View onCreateMainView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case EI_PERMISSIONS_REQUEST:
                // The result arrays are ignored; the denied set is recomputed from the full needed
                // list, so permissions granted earlier also count.
                final ArrayList<EIPermission> deniedPermissions =
                        EIPermissionUtils.checkPermissions(getEIActivity(), neededPermissionList);

                if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
                    boolean isMandatory = false;

                    // Check if the denied permissions are mandatory (required type 1).
                    for (final EIPermission permission : deniedPermissions) {
                        // A single denied permission of required type 1 is enough to turn the
                        // whole outcome into a failure.
                        if (permission.getPermissionRequiredType() == 1) {
                            isMandatory = true;
                            break;
                        }
                    }

                    if (isMandatory) {
                        returnFailure(deniedPermissions);
                    } else {
                        returnPartialSuccess(deniedPermissions);
                    }
                } else {
                    returnSuccess();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With nothing to explain the request starts at once, but only on a first creation; after
        // a recreation the request already in flight delivers its own result.
        if (!EIPermissionUtils.hasExplicitPermission(neededPermissionList)) {
            // No explicit permission to explain, validate the permissions directly.
            if (savedInstanceState == null) {
                permissionsValidated();
            }
        } else {
            // When an explanation is shown, the request only starts once the subclass calls
            // permissionsValidated or permissionsCanceled.
            fillView(view, neededPermissionList);
        }
    }

    /**
     * Validates the needed permissions of the fragment.
     */
    public void permissionsValidated() {
        permissionsValidated(neededPermissionList);
    }

    /**
     * Cancels the permission flow, finishing with a failure if a mandatory permission is needed.
     */
    public void permissionsCanceled() {
        Log.d("returnFailure");
        final Activity activity = getEIActivity();

        if (activity != null) {
            // A cancel still ends in a request when nothing is mandatory; passing null asks only
            // for the type 1 permissions, which here are none, so it ends in partial success.
            if (EIPermissionUtils.hasMandatoryPermission(neededPermissionList)) {
                // If we have at least one mandatory permission, send a failure.
                activity.setResult(Activity.RESULT_CANCELED, new Intent());
                activity.finish();
            } else {
                permissionsValidated(null);
            }
        }
    }

    /**
     * Fill the view with the correct informations. This method is only called when
     * {@link EIPermissionUtils#hasExplicitPermission} return {@code true}.
     *
     * @param view        Main view of the fragment.
     * @param explanation The list of {@link EIPermission} which will explain the permission the user is about to grant
     */
    public abstract void fillView(final View view, final Collection<EIPermission> explanation);

    /**
     * Return the id of the layout to inflate for this fragment.
     *
     * @return the id of the layout to inflate.
     */
    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public int getErrorReloadLayoutId() {
        return 0;
    }

    /**
     * permissionsToAsk may be null or empty; type 1 permissions from the needed list are added
     * regardless, and the set drops duplicates.
     */
    public void permissionsValidated(@Nullable final Collection<EIPermission> permissionsToAsk) {
        // Store this view has been seen.
        try {
            // The viewed flag is stored before any request, so it is set even if the user then
            // denies; a preferences failure disconnects but the flow continues.
            EIPermissionUtils.setPermissionViewed(getPreferences(), neededPermissionList);
        } catch (final NullPreferencesException e) {
            Log.w("unable to fetch preferences, will disconnect user.");
            getEIActivity().disconnect();
        }

        final Set<EIPermission> permissionsToRequest = new HashSet<>();
        if (permissionsToAsk != null) {
            permissionsToRequest.addAll(permissionsToAsk);
        }

        // Mandatory permissions (required type 1) are always requested.
        for (final EIPermission permission : neededPermissionList) {
            if (permission.getPermissionRequiredType() == 1) {
                permissionsToRequest.add(permission);
            }
        }

        // No Android permission to request, send a partial success.
        if (permissionsToRequest.isEmpty()) {
            // Reached when nothing to ask remains, so the whole needed list is reported as not
            // granted.
            returnPartialSuccess(neededPermissionList);
        } else {
            // There is at least one Android permission to request.
            Log.d("requestPermissions: " + permissionsToRequest.toString());

            // Each EIPermission may map to several Android permissions; all are flattened into one
            // request.
            final LinkedList<String> permissionsToFetch = new LinkedList<>();
            for (final EIPermission permission : permissionsToRequest) {
                permissionsToFetch.addAll(permission.getPermissions());
            }

            requestPermissions(permissionsToFetch.toArray(new String[permissionsToFetch.size()]), EI_PERMISSIONS_REQUEST);
        }
    }

    public void returnFailure(final ArrayList<EIPermission> deniedPermissions) {
        Log.d("returnFailure");

        final Activity activity = getEIActivity();

        if (activity != null) {
            // A failure is still reported as RESULT_OK and the original intent is not started;
            // only permissionsCanceled returns RESULT_CANCELED.
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        }
    }

    public void returnPartialSuccess(final ArrayList<EIPermission> deniedPermission) {
        Log.d("returnPartialSuccess");
        final Activity activity = getEIActivity();

        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, new Intent());
            if (originalIntent != null) {
                // The original intent is started from the hosting activity before it finishes, so
                // the caller lands on the screen it first asked for.
                ContextCompat.startActivity(activity, originalIntent, originalOptions);
            }
            activity.finish();
        } else if (originalIntent != null) {
            Log.i("activity not available, try to use the fragment startActivity method");

            startActivity(originalIntent);
        }
    }

    public void returnSuccess() {
        Log.d("returnSuccess");
        final Activity activity = getEIActivity();

        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, new Intent());

            if (originalIntent != null) {
                ContextCompat.startActivity(activity, originalIntent, originalOptions);
            }

            activity.finish();
        } else {
            // Unlike returnPartialSuccess, this branch does not check originalIntent for null.
            startActivity(originalIntent);
        }
    }
}
