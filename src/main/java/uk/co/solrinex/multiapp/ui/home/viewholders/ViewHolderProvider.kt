/*
 * A one-method contract through which a provider shows one model.
 */
package uk.co.solrinex.multiapp.ui.home.viewholders

interface ViewHolderProvider<T> {
    fun bind(model: T)
}
