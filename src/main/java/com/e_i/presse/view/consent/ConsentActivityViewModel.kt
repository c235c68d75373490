/*
 * Saves the user's opt-out choice through the user repository, then passes that choice and the
 * user's Xiti authorisation to the analytics helper.
 */
package com.e_i.presse.view.consent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.repository.UserRepository

class ConsentActivityViewModel(private val userRepository: UserRepository) : ViewModel() {
    /**
     * The factory captures the application's repository so the provider can build a view model
     * that needs a constructor argument. It ignores modelClass and always returns this type.
     */
    class Factory(application: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        private val userRepository = application.userRepository

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ConsentActivityViewModel(userRepository) as T
        }
    }

    fun storeIfUserIsOptOut(userIsOptOut: Boolean) {
        userRepository.storeIfUserIsOptOut(userIsOptOut)

        // A missing authorisation counts as having no Xiti account, so analytics receives false.
        val userHasXitiAccount = SessionData.getUserAuthorisation()?.isXitiAuthorised() ?: false

        AnalyticsHelper.setXitiMode(userIsOptOut, userHasXitiAccount)
    }
}
