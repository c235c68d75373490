/*
 * Hosts the opt-out consent screen: on first creation it adds the opt-out fragment, and it gets a
 * view model that stores the user's choice. The fragment calls back through its listener, and the
 * activity then either saves the choice and closes, or simply closes on back.
 */
package com.e_i.presse.view.consent

import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.ActivityBase

class ConsentActivity : ActivityBase(), RGPDOptOutFragment.Listener {
    var viewModel: ConsentActivityViewModel? = null

    override fun handleDeepLink(deepLink: Uri) {

    }

    override fun setStatusBarBackgroundColor(shouldStatusBarBeColorized: Boolean) {

    }

    override fun getActivityLayout(): Int {
        return R.layout.activity_on_boarding_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only when there is no saved state, because a recreated activity
        // already restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addFragmentToViewId(RGPDOptOutFragment(), R.id.fragment_holder, "opt_out")
        }

        BaseApplication.getApplication().let {
            viewModel = ViewModelProviders.of(this, ConsentActivityViewModel.Factory(it)).get(ConsentActivityViewModel::class.java)
        }
    }

    override fun userHasClickedOnBackButton() {
        finish()
    }

    override fun userHasClickedOnValidateOptOutSettings(userIsOptOut: Boolean) {
        // If viewModel is null, the choice is not saved and the activity stays open.
        viewModel?.let {
            it.storeIfUserIsOptOut(userIsOptOut)
            finish()
        }
    }
}
