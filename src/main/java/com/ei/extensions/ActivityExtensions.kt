/*
 * Extension helpers that let an activity inspect how it was launched and swap the fragment in its
 * container. The launch checks combine class annotations, intent extras, the package's launcher
 * component and the restart intent from EISessionManager. The fragment helpers default to the
 * R.id.fragment_holder container and build their transactions through FragmentTransactionHelper.
 */
package com.ei.extensions

import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ei.R
import com.ei.controls.common.EIFragmentAnimator
import com.ei.lifecycle.components.ByPassDisconnectInBackground
import com.ei.lifecycle.components.SafeToLaunchAppFrom
import com.ei.session.EISessionManager
import com.ei.utils.Log

fun AppCompatActivity.getCurrentDisplayedFragment(@IdRes layoutId: Int = R.id.fragment_holder): Fragment? {
    return supportFragmentManager.findFragmentById(layoutId)
}

fun Activity.isRestartAppActivity(): Boolean {
    val restartAppIntent = EISessionManager.getRestartAppIntent(false)
    // Matches when the restart intent targets this activity's class; if the intent, its component
    // or its class name is null, the result is false.
    return restartAppIntent?.component?.className?.equals(javaClass.canonicalName) ?: false
}

fun Activity.isLauncherActivity(): Boolean {
    val component = intent?.component ?: return false
    // True only when this activity's intent names the same component that the package manager
    // reports as the app's launch entry.
    return component == packageManager?.getLaunchIntentForPackage(packageName)?.component
}

fun Activity.isSafeToLaunchAppFrom(): Boolean {
    return (javaClass.isAnnotationPresent(SafeToLaunchAppFrom::class.java)
            || intent.getBooleanExtra("EXTRA_SAFE_TO_LAUNCH", false)
            || isLauncherActivity()
            || isRestartAppActivity())
}

fun Activity.shouldByPassDisconnectInBackground(): Boolean {
    return javaClass.isAnnotationPresent(ByPassDisconnectInBackground::class.java)
            || intent.getBooleanExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", false)
}

fun Activity.getView(): ViewGroup? {
    val view = window?.decorView
    return view?.findViewById(android.R.id.content)
}

/**
 * isDestroyed exists only from API 17, so older versions check isFinishing alone.
 */
fun FragmentActivity.isNotFinishing(): Boolean =
    !isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed)

fun AppCompatActivity.addOrReplaceSingleFragment(
    fragment: Fragment,
    tag: String? = null,
    addToBackStack: Boolean = false,
    animator: EIFragmentAnimator? = null,
    @IdRes layoutId: Int = R.id.fragment_holder
): Fragment {

    // A plain commit throws once the activity has saved its state, so the catch rebuilds the
    // transaction and commits it allowing state loss; that change can be lost if the activity is
    // recreated.
    try {
        FragmentTransactionHelper.getAddOrReplaceTransaction(
            fragmentManager = supportFragmentManager,
            fragment = fragment,
            addToBackStack = addToBackStack,
            layoutId = layoutId,
            tag = tag,
            animator = animator
        ).commit()
    } catch (e: Exception) {
        Log.e(e)
        Log.e("Adding fragment with state loss")
        FragmentTransactionHelper.getAddOrReplaceTransaction(
            fragmentManager = supportFragmentManager,
            fragment = fragment,
            addToBackStack = addToBackStack,
            layoutId = layoutId,
            tag = tag,
            animator = animator
        ).commitAllowingStateLoss()
    }
    return fragment
}
