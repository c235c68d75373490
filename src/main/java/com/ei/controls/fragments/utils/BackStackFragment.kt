package com.ei.controls.fragments.utils

import androidx.fragment.app.Fragment

class BackStackFragment : Fragment() {

    /**
     * Action invoked once when this fragment is detached.
     */
    var backStackAction: (() -> Unit)? = null
        set(value) {
            field = value
        }

    override fun onDetach() {
        super.onDetach()
        backStackAction?.invoke()
        // Cleared after running so the action fires at most once, even if the fragment is attached
        // and detached again.
        backStackAction = null
    }


}
