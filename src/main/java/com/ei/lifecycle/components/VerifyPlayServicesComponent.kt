package com.ei.lifecycle.components

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.ei.lifecycle.common.SimpleLifecycleCallbacks
import com.ei.session.EISessionManager
import com.ei.utils.EiSecurityBreachDetector
import com.google.android.gms.common.ConnectionResult.SUCCESS
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.internal.ConnectionErrorMessages

/**
 * A VerifyPlayServicesComponent is a component that listens for onResumed callbacks on an activity and checks
 * for the availability of Google Play Services. If not available an appropriate error is shown and reported to
 * onError.
 *
 * The activityExclusionList defines any activities that this component does not perform any logic, such as on a launch screen etc.
 */
open class VerifyPlayServicesComponent(val activityExclusionList: ArrayList<Class<Activity>>? = null) :
    SimpleLifecycleCallbacks() {

    private val googleApiAvailability = GoogleApiAvailability.getInstance()

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)

        // A null exclusion list makes this comparison false, so the check is skipped for every
        // activity; only a non-null list that lacks this activity runs it.
        if (activityExclusionList?.contains(activity.javaClass) == false) {
            // Emulators are skipped entirely, so no error is reported or shown there.
            if (!EiSecurityBreachDetector.isEmulator()) {
                val code = googleApiAvailability.isGooglePlayServicesAvailable(activity)
                if (code != SUCCESS) {
                    // An authenticated session is disconnected instead of showing a dialog or
                    // calling onError.
                    if (EISessionManager.isAuthenticated()) {
                        EISessionManager.disconnect(false, true)
                    } else {
                        val errorMessage = ConnectionErrorMessages.getErrorMessage(activity, code)

                        val pendingResult = googleApiAvailability.getErrorResolutionIntent(activity, code, null)
                        val errorMessageString = googleApiAvailability.getErrorString(code)
                        // onError runs before any dialog is shown, whether custom or default.
                        onError(code, errorMessageString)

                        // A custom dialog is shown only if the activity is a FragmentActivity;
                        // otherwise nothing is shown and the default dialog is not used either.
                        getErrorDialog(activity, errorMessage, pendingResult)?.let {
                            (activity as? FragmentActivity)?.let { activity ->
                                it.show(activity.supportFragmentManager, it.hashCode().toString())
                            }
                        } ?: run {
                            // Cancelling the default dialog finishes the activity.
                            googleApiAvailability.getErrorDialog(activity, code, ERROR_DIALOG_REQUEST_CODE) {
                                activity.finish()
                            }.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * This method allows you to provide a custom error dialog that is shown instead of the default
     * Google API style.
     *
     * @return A [DialogFragment] to show, or null to fall back to the default Google API dialog.
     */
    open fun getErrorDialog(activity: Activity?, errorMessage: String, pendingIntent: Intent?): DialogFragment? {
        // Returning null selects the default Google API dialog.
        return null
    }

    /**
     * Called whenever an error occurs reading Google Play Services.
     *
     * @param returnCode The result of the GoogleApiAvailability lookup. @See
     * com.google.android.gms.common.ConnectionResult.
     * @param errorMessage The Human readable string of the error.
     */
    open fun onError(returnCode: Int, errorMessage: String) {}
}
