/*
 * Builds a fragment transaction but does not commit it, so the caller must commit the returned
 * value. Either the given animator is applied, or, when there is no animator but a parent fragment
 * is given, a nested minimum-duration animation is applied. On API 21 through 28 it also sets up
 * shared-element transitions. Finally it replaces the container content, falling back to an add if
 * the replace throws, and optionally records a back stack entry.
 */
package com.ei.extensions

import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.transition.TransitionSet
import com.ei.controls.common.EIFragmentAnimator
import com.ei.controls.fragments.EIFragment
import com.ei.utils.Log

object FragmentTransactionHelper {
    fun getAddOrReplaceTransaction(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        addToBackStack: Boolean = false,
        layoutId: Int,
        parentFragment: Fragment? = null,
        tag: String? = null,
        animator: EIFragmentAnimator? = null,
        sharedElements: HashMap<View, String>? = null,
        sharedElementTransition: TransitionSet? = null
    ): FragmentTransaction {

        val transaction = fragmentManager.beginTransaction()

        if (animator != null) {
            animator.applyToTransaction(transaction, fragment)

            val existingFragment = fragmentManager.findFragmentById(layoutId)

            // Only an EIFragment already in layoutId is given the animator's maximum duration as
            // its out-animation length.
            if (existingFragment != null && existingFragment is EIFragment) {
                existingFragment.setOutAnimationDuration(animator.maxAnimationDuration)
            }
        } else if (parentFragment != null) {
            // The parent-based animation is used only when no animator was passed.
            EIFragmentAnimator.applyMinDurationNestedTransaction(transaction, parentFragment)
        }

        // On API 29 and later, both sharedElementTransition and sharedElements are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (sharedElementTransition != null) {
                fragment.sharedElementEnterTransition = sharedElementTransition
                fragment.sharedElementReturnTransition = sharedElementTransition
            }

            if (sharedElements != null) {
                sharedElements.entries.forEach {
                    transaction.addSharedElement(it.key, it.value)
                }
            }
        }

        // If replace throws, add is used instead on the same transaction, which already carries
        // the animations.
        try {
            transaction.replace(layoutId, fragment).also {
                Log.d("Replacing fragment with $fragment")
            }
        } catch (ex: Exception) {
            transaction.add(layoutId, fragment).also {
                Log.d("Adding fragment with $fragment")
            }
        }

        if (addToBackStack) {
            // tag becomes the back stack entry name and may be null.
            transaction.addToBackStack(tag)
        }

        return transaction
    }
}
