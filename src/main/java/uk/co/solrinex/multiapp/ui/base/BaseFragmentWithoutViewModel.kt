/*
 * Base fragment that inflates the layout resource passed to its constructor, for screens with no
 * view model.
 */
package uk.co.solrinex.multiapp.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragmentWithoutViewModel(private val layout: Int) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layout, container, false)
    }
}
