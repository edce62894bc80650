/*
 * Base class for screens that show one lottery's draws. Before the base onCreate it reads the
 * Lottery and an optional back flag from the arguments; before inflating it asks MainActivity to
 * show an up button for that lottery.
 */
package uk.co.solrinex.multiapp.ui.draw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity

abstract class DrawFragment<VM : ViewModel>(val layout: Int) : BaseFragment<VM>(layout) {

    /**
     * Set in onCreate; reading it before then throws.
     */
    internal lateinit var lottery: Lottery
    /**
     * Stays true unless the arguments hold a "back" entry.
     */
    internal var back: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cast is not nullable, so missing arguments or a missing lottery entry make onCreate
        // throw.
        lottery =
            arguments?.getSerializable(resources.getString(R.string.argument_lottery)) as Lottery
        if (arguments?.getSerializable("back") != null) {
            back = arguments?.getSerializable("back") as Boolean
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        (activity as MainActivity).setHomeAsUp(lottery)
        return super.onCreateView(inflater, container, savedInstanceState)

    }

}
