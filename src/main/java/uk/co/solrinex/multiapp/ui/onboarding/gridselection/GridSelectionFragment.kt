/*
 * Base fragment for screens that show a three-column grid of selectable items, with a title,
 * optional help text and a submit button. Subclasses supply the adapter and the submit action.
 * onViewCreated sets the text, attaches the grid layout manager before setAdapter runs, and sends
 * submit clicks to onSubmit. The stored onboardingComplete flag picks onboarding or settings
 * wording and decides whether the submit bar is shown.
 */
package uk.co.solrinex.multiapp.ui.onboarding.gridselection

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.fragment_grid_selection.*

import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.items.GridAdapterItem
import uk.co.solrinex.multiapp.util.makeVisible

abstract class GridSelectionFragment<T : GridAdapterItem.IGridAdapterItem>(private val onboardingTitleResourceId: Int, private val settingsTitleResourceId: Int, private val helpTextResourceId: Int? = null) : Fragment() {

    /**
     * Read once on first access, so a later change to the preference does not affect this fragment
     * instance.
     */
    internal val onboardingComplete: Boolean by lazy { AppPreferences.onboardingComplete }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_grid_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Help text is set and shown only when a resource id was passed in.
        helpTextResourceId?.let {
            helpTop.text = getString(it)
            helpTop.makeVisible()
        }

        setText()
        gridRecycler.layoutManager = GridLayoutManager(requireContext(), 3)
        setAdapter()
        submit.setOnClickListener { onSubmit() }
    }

    abstract fun onSubmit()

    abstract fun setAdapter()

    /**
     * Lets a caller supply other Resources to read the strings from; otherwise the fragment's own
     * are used.
     */
    fun setText(localResources: Resources? = null) {
        val res = localResources ?: resources

        // In settings mode the submit button is hidden and its bar is cut to zero height, though
        // the button text is still set.
        if (onboardingComplete) {
            submit.visibility = View.GONE
            // Collapse the bottom bar once onboarding has been completed
            bottomBar.layoutParams = bottomBar.layoutParams.apply { height = 0 }
            title.text = res.getString(settingsTitleResourceId)
            submit.text = res.getString(R.string.buttons_done)
        } else {
            submit.visibility = View.VISIBLE
            title.text = res.getString(onboardingTitleResourceId)
            submit.text = res.getString(R.string.buttons_next)
        }
    }

    /**
     * Callback for a chosen item, which also reports whether the item's view holder was already
     * initialised.
     */
    interface OnSelect<T : GridAdapterItem.IGridAdapterItem?> {
        fun onSelect(item: T, holderInitialised: Boolean)
    }
}
