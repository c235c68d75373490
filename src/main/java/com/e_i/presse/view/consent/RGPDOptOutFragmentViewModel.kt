/*
 * Exposes the user's stored opt-out flag as LiveData for the consent fragment. A factory passes in
 * the application's user repository.
 */
package com.e_i.presse.view.consent

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.repository.UserRepository

class RGPDOptOutFragmentViewModel(private val userRepository: UserRepository) : ViewModel() {
    class Factory(application: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        private val userRepository = application.userRepository
        /**
         * modelClass is not checked, and the unchecked cast relies on the provider asking for this
         * type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RGPDOptOutFragmentViewModel(userRepository) as T
        }

    }
    fun isUserOptOut (): LiveData<Boolean> {
        return userRepository.isUserOptOut()
    }
}
