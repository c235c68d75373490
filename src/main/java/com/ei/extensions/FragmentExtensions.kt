package com.ei.extensions

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionSet
import com.ei.EIApplication
import com.ei.R
import com.ei.controls.common.EIFragmentAnimator
import com.ei.controls.fragments.EIFragment
import com.ei.controls.fragments.utils.BackStackFragment
import com.ei.dialogs.EIDialog
import com.ei.dialogs.listener.EIDialogListener
import com.ei.utils.Log
import com.ei.utils.ThreadUtils
import com.ei.utils.safeLet
import org.acra.ACRA

// region Nested Fragments
/**
 * This will add or replace a nested fragment in the specific [layoutId]
 *
 * @param fragment The fragment you want to add or replace
 * @param layoutId The layout where the fragment should be added or replaced
 * @param animator Animator that you want to apply to the transaction
 */
fun Fragment.addOrReplaceNestedFragment(
    fragment: Fragment,
    layoutId: Int,
    addToBackStack: Boolean = false,
    animator: EIFragmentAnimator? = null,
    sharedElements: HashMap<View, String>? = null,
    sharedElementTransition: TransitionSet? = null
): Fragment {
    try {
        getAddOrReplaceNestedTransaction(fragment, addToBackStack, layoutId, animator, sharedElements, sharedElementTransition).commit()
    } catch (e: Exception){
        Log.e(e)
        Log.e("Adding nested fragment with state loss")
        // A transaction can't be committed twice, so a fresh one is built for the retry. This
        // retry passes no shared elements or shared-element transition.
        getAddOrReplaceNestedTransaction(fragment, addToBackStack, layoutId, animator).commitAllowingStateLoss()
    }

    return fragment
}

fun Fragment.getAddOrReplaceNestedTransaction(
    fragment: Fragment,
    addToBackStack: Boolean,
    layoutId: Int,
    animator: EIFragmentAnimator?,
    sharedElements: HashMap<View, String>? = null,
    sharedElementTransition: TransitionSet? = null
) = FragmentTransactionHelper.getAddOrReplaceTransaction(
    childFragmentManager,
    fragment,
    addToBackStack,
    layoutId,
    this,
    animator = animator,
    sharedElements = sharedElements,
    sharedElementTransition = sharedElementTransition
)

fun Fragment.getRemoveNestedFragmentTransaction(
    fragment: Fragment,
    animator: EIFragmentAnimator? = null,
    sharedElements: HashMap<View, String>? = null,
    sharedElementTransition: TransitionSet? = null
): FragmentTransaction {
    val transaction = childFragmentManager.beginTransaction()
    if (animator != null) {
        animator.applyToTransaction(transaction, fragment)
        if (fragment is EIFragment) {
            // An EIFragment gets the animator's longest duration as its own out duration. Any
            // other fragment instead gets the minimum nested duration applied through this parent.
            fragment.setOutAnimationDuration(animator.maxAnimationDuration)
        } else
            EIFragmentAnimator.applyMinDurationNestedTransaction(transaction, this)
    } else
        EIFragmentAnimator.applyMinDurationNestedTransaction(transaction, this)

    // Shared-element transitions are only set up on API 21 and above. Below that, the removal runs
    // without them.
    if (android.os.Build.VERSION.SDK_INT >= 21) {
        safeLet(sharedElementTransition, fragment) { transition, frag ->
            frag.sharedElementEnterTransition = transition
            frag.sharedElementReturnTransition = transition
        }
        sharedElements?.forEach { (sharedElement, name) ->
            transaction.addSharedElement(sharedElement, name)
        }
    }
    // The remove is added last, after animations and shared elements have been configured on the
    // same transaction.
    return transaction.remove(fragment)
}

fun Fragment.removeNestedFragment(
    fragment: Fragment? = null,
    fragmentId: Int? = null,
    animator: EIFragmentAnimator? = null,
    sharedElements: HashMap<View, String>? = null,
    sharedElementTransition: TransitionSet? = null
) {
    (fragment ?: childFragmentManager.findFragmentById(fragmentId ?: -1))?.let {
        try {
            // commitNow removes the fragment synchronously, so it is gone from
            // childFragmentManager when this returns.
            getRemoveNestedFragmentTransaction(it, animator, sharedElements, sharedElementTransition).commitNow()
        } catch (e: Exception) {
            // A fresh transaction is built for the retry, with the same animator and shared
            // elements. The first one may already have failed inside commitNow.
            getRemoveNestedFragmentTransaction(it, animator, sharedElements, sharedElementTransition).commitNowAllowingStateLoss()
        }
    }
}
// endregion

fun Fragment.getEIString(@StringRes resId: Int) =
    if (isAdded) {
        // While attached, the fragment's own resources are used.
        getString(resId)
    } else {
        // After detach, the application context resolves the string, so callers get a value
        // instead of an exception.
        EIApplication.getApplication().getString(resId)
    }

fun Fragment.runOnUiThread(block: () -> Unit) {
    ThreadUtils.runOnUiThread(block)
}

/**
 * Runs [action] with the parent fragment manager.
 *
 * Accessing the parent fragment manager throws an IllegalStateException when it is not available;
 * in that case the error is logged, reported silently and passed to [errorCallback].
 */
inline fun <T : Fragment> T.safeUseFragmentManager(
    crossinline action: (fragmentManager: FragmentManager) -> Unit,
    errorCallback: (err: Throwable) -> Unit = {}
) {

    val manager: FragmentManager?

    try {
        manager = parentFragmentManager
        // Only IllegalStateException is caught. Any other exception thrown by action reaches the
        // caller unchanged.
        action(manager)
    } catch (ise: IllegalStateException) {
        val errorMsg = "${this.hashCode()} parent Fragment manager is null"
        Log.e(errorMsg)
        // The silent report is sent on a new thread, so the calling thread does not wait on the
        // reporter.
        Thread(Runnable {
            ACRA.getErrorReporter().handleSilentException(
                ise,
                "-_ERROR_-",
                errorMsg
            )
        }).start()
        // errorCallback runs only when parentFragmentManager or action threw
        // IllegalStateException.
        errorCallback(ise)
    }
}

/**
 * This extension safely shows a dialog and handles the error
 * by wrapping dialog.show(parentFragmentManager, tag)
 * in a try catch block.
 *
 * return true if show is succeed, else false
 * */
fun Fragment.showDialog(dialog: EIDialog, listener: EIDialogListener? = null): Boolean {
    // A fragment that is not added returns false before the listener is attached or show is
    // attempted.
    if (!isAdded) return false

    listener?.run {
        dialog.setDialogListener(listener)
    }

    try {
        // The dialog's hashCode is used as its tag, so two different dialog instances get separate
        // tags.
        dialog.show(
            this@showDialog.parentFragmentManager,
            dialog.hashCode().toString()
        )
        return true
    } catch (e: IllegalStateException) {
        val errorMsg = "${this.hashCode()} parent Fragment manager is null"
        Log.e(errorMsg)
        Thread(Runnable {
            ACRA.getErrorReporter().handleSilentException(
                e,
                "-_ERROR_-",
                errorMsg
            )
        }).start()
    }

    // Reached only after an IllegalStateException from show. That case has already been logged and
    // reported.
    return false
}

/**
 * This function will try to activate the back pressed interceptor for this activity.
 */
fun Fragment.tryInterceptNextFinishingOnBackPressed(
    backStackAction: (() -> Unit)? = null
) {
    val activity = activity
    // The interceptor container is added only once, and only when the root is a FrameLayout or
    // RelativeLayout. Other root types are left unchanged.
    safeLet(activity, activity?.getView()?.getChildAt(0)) { absolute, root ->
        if (root.findViewById<View>(R.id.lisa_back_pressed_interceptor) == null && (root is FrameLayout || root is RelativeLayout)) {
            /**
             * If the interceptor view is already present, the back press listener was already registered and it's not necessary to do it again.
             */
            root.addView(FrameLayout(absolute).apply {
                this.id = R.id.lisa_back_pressed_interceptor
                // The container stays GONE because it only hosts the BackStackFragment and is
                // never shown.
                this.visibility = View.GONE
            })
        }
    }

    // If the container still can't be found, nothing is registered and a silent report is sent
    // instead.
    if (activity?.findViewById<ViewGroup>(R.id.lisa_back_pressed_interceptor) == null) {
        ACRA.getErrorReporter().handleSilentException(
            Exception(),
            "-_ERROR_-",
            "[lisa_back_pressed_interceptor] Unable to set back pressed interceptor - From fragment [${this@tryInterceptNextFinishingOnBackPressed.javaClass.simpleName}] " +
                    "in activity [${activity?.let { it.javaClass.simpleName + " - ${it.title}" }}]"
        )
    } else if (view?.findViewById<ViewGroup>(R.id.lisa_back_pressed_interceptor) != null) {
        // When this fragment's own view holds a view with the interceptor id, registration is
        // skipped and reported.
        ACRA.getErrorReporter().handleSilentException(
            Exception(),
            "-_ERROR_-",
            "[Fragment] Unable to set back pressed interceptor - From fragment [${this@tryInterceptNextFinishingOnBackPressed.javaClass.simpleName}] " +
                    "in activity [${activity?.let { it.javaClass.simpleName + " - ${it.title}" }}]"
        )
    } else {
        val fragment = BackStackFragment()
        // The previous interceptor's action is cleared and its back stack entry popped before the
        // new fragment is added. This keeps at most one entry named with the interceptor id on the
        // back stack.
        fragment.backStackAction = backStackAction

        /**
         * Nullify the backStackAction of the currently displayed [BackStackFragment].
         */
        (activity as? AppCompatActivity)?.getCurrentDisplayedFragment(R.id.lisa_back_pressed_interceptor)
            ?.let { it as? BackStackFragment }
            ?.backStackAction = null

        /**
         * Pop the backStack entry associated with the [BackStackFragment].
         */
        (activity as? AppCompatActivity)?.supportFragmentManager?.popBackStack(R.id.lisa_back_pressed_interceptor.toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE)

        /**
         * Replace the new [fragment] to activate the back pressed interceptor.
         */
        (activity as? AppCompatActivity)?.addOrReplaceSingleFragment(
            fragment,
            R.id.lisa_back_pressed_interceptor.toString(),
            addToBackStack = true,
            layoutId = R.id.lisa_back_pressed_interceptor
        )
    }
}

fun Fragment.getAppCompatActivity() = activity as? AppCompatActivity

/**
 * Removes this fragment from the parent fragment's child fragment manager
 * (or the activity's fragment manager) and commits the removal immediately.
 */
fun Fragment.finishNow() {
    // The removal is applied synchronously, not scheduled.
    finish(now = true)
}

fun Fragment.finish(now: Boolean = false) {
    (parentFragment?.childFragmentManager ?: activity?.supportFragmentManager)?.apply {
        try {
            beginTransaction()?.remove(this@finish)?.apply {
                if (now) commitNow()
                else commit()
            }
        } catch (e: Exception) {
            Log.e("Adding nested fragment with state loss")
            // A new transaction is begun for the fallback, since the first may already have been
            // committed when it threw.
            beginTransaction()?.remove(this@finish)?.apply {
                if (now) commitNowAllowingStateLoss()
                else commitAllowingStateLoss()
            }
        }
    }
}
