/*
 * A base fragment that seals onCreateView so each pass calls the subclass's createView and then
 * fillView. Subclasses build the view first and populate it second. getContext falls back to the
 * application, so it never returns null, even when the fragment is detached.
 */
package com.ei.controls.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.ei.EIApplication

abstract class ReFragment: Fragment() {
	//region Overrides
	override fun getContext(): Context
	{
		return super.getContext() ?: EIApplication.getApplication()
	}

	final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		return createView(inflater, container, savedInstanceState)
			.also {
				// fillView runs before onCreateView returns, so subclasses must hold references to
				// their controls during createView.
				fillView()
			}
	}
	//endregion

	//region Abstract/open functions
	abstract fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View
	/*
	 * Re-implement this method in derived classes to fill controls with data.
	 */
	open fun fillView()
	{
	}
	//endregion

	companion object {
		fun <T> instantiate(fragClass: Class<T>, bundle: Bundle? = Bundle()): T {
			// The bundle becomes the fragment's arguments, and the result is an unchecked cast to
			// T.
			return Fragment.instantiate(EIApplication.getApplication(), fragClass.name, bundle) as T
		}
	}
}
