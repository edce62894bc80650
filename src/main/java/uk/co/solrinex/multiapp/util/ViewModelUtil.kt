/*
 * Wraps an already built view model in a ViewModelProvider.Factory, so a provider returns that one
 * instance instead of constructing a new one.
 */
package uk.co.solrinex.multiapp.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ViewModelUtil {

    /** A factory that hands out the given (injected) instance. */
    fun <VM : ViewModel> createFor(vm: VM): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The request must be for the instance's own class or a supertype of it; any other
            // class throws. That check is what lets the unchecked cast hold.
            if (modelClass.isAssignableFrom(vm.javaClass)) return vm as T
            throw IllegalArgumentException("unexpected model class $modelClass")
        }
    }
}
