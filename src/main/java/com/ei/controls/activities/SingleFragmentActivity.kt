/*
 * An activity that shows a given layout, may set its title from a callback, and on first creation
 * hosts one fragment. The fragment class comes from the constructor, or else from a class name
 * carried in the launching Intent. newIntent writes the fragment name, the activity extras and a
 * separate fragment argument bundle into the Intent. onCreate reads them back under the same keys.
 */
package com.ei.controls.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.ei.extensions.addOrReplaceSingleFragment

open class SingleFragmentActivity(@LayoutRes open val layoutId: Int,
															var fragmentClass: Class<out Fragment>? = null,
															private val activityTitle: ((SingleFragmentActivity) -> CharSequence?)? = null) : AppCompatActivity() {

	companion object {
		const val FRAGMENT_NAME = "SingleFragmentActivity.FRAGMENT_NAME"
		const val FRAGMENT_BUNDLE = "SingleFragmentActivity.FRAGMENT_BUNDLE"

		fun newIntent(context: Context,
					  activityClass: Class<out SingleFragmentActivity>,
					  activityBundle: Bundle? = null,
					  fragmentBundle: Bundle? = null): Intent
		{
			return newIntent(context, activityClass, null, activityBundle, fragmentBundle)
		}

		fun newIntent(context: Context,
					  activityClass: Class<out SingleFragmentActivity>,
					  fragmentClass: Class<out Fragment>?,
					  activityBundle: Bundle? = null,
					  fragmentBundle: Bundle? = null): Intent
		{
			return Intent(context, activityClass).apply {
				// A null class stores a null name, so onCreate adds no fragment unless the
				// subclass passes fragmentClass.
				putExtra(FRAGMENT_NAME, fragmentClass?.name)
				// Activity extras are merged at the top level, while fragment arguments stay
				// nested under FRAGMENT_BUNDLE.
				activityBundle?.also { putExtras(it) }
				fragmentBundle?.also { putExtra(FRAGMENT_BUNDLE, it) }
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(layoutId)
		activityTitle?.invoke(this)?.also { title = it }

		// On recreation the fragment manager restores the existing fragment, so a new instance is
		// built only without saved state.
		if (savedInstanceState == null) {
			// A constructor-supplied class takes priority over the name in the Intent.
			val fragmentName = fragmentClass?.name
					?: intent?.extras?.getString(FRAGMENT_NAME)
			if (fragmentName != null) {
				val fragment = Fragment.instantiate(this, fragmentName,
					intent.getBundleExtra(FRAGMENT_BUNDLE))
				addOrReplaceSingleFragment(fragment)
			}
		}
	}
}
