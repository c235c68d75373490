/*
 * On each resume of an AppCompatActivity with no action bar, installs the layout's R.id.toolbar as
 * its support action bar and makes the navigation button pop the fragment back stack, finishing
 * the activity when nothing was popped.
 */
package com.ei.lifecycle.components

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.ei.R
import com.ei.lifecycle.common.SimpleLifecycleCallbacks

open class ToolbarComponent : SimpleLifecycleCallbacks() {

    override fun onActivityResumed(activity: Activity) {
        // Once set, supportActionBar is non-null, so later resumes skip this; activities without
        // the toolbar view are left alone.
        if (activity is AppCompatActivity && activity.supportActionBar == null) {
            activity.findViewById<Toolbar>(R.id.toolbar)?.let { toolBar ->
                activity.setSupportActionBar(toolBar)
                toolBar.setNavigationOnClickListener {
                    val fragmentManagerToolBar: FragmentManager? = activity.getSupportFragmentManager()
                    // popBackStackImmediate returns false when the back stack is empty, which is
                    // when the activity finishes.
                    if (fragmentManagerToolBar == null || !fragmentManagerToolBar.popBackStackImmediate()) {
                        activity.finish()
                    }
                }
            }
        }
    }
}
