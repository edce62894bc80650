/*
 * Drives the notifications settings screen, which shows whether the system allows this app's
 * notifications, a special-events switch and a list of lotteries. onViewCreated asks the view
 * model to load, fills the list straight from AppPreferences.selectedLotteries, and observeVm
 * later replaces that list with the filtered config. Switch changes pass through a one-second
 * CountDownTimer before vm.toggleNotification runs. A failure comes back on specialEventsState and
 * shows a dialog that sets the switch back to the last value the view model reported. onResume
 * redraws the enabled/disabled banner from NotificationManagerCompat.
 */
package uk.co.solrinex.multiapp.ui.notifications

import android.app.AlertDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_notifications.view.*
import uk.co.solrinex.R
import uk.co.solrinex.R.color.colourBlack
import uk.co.solrinex.R.color.colourWhite
import uk.co.solrinex.R.drawable.bg_selected_gray
import uk.co.solrinex.R.string.buttons_ok
import uk.co.solrinex.R.string.screens_notifications_errorMessage
import uk.co.solrinex.R.string.screens_notifications_errorTitle
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity

class NotificationsFragment :
        BaseFragment<NotificationsViewModel>(R.layout.fragment_notifications) {

    private var attemptedToggle = false
    /**
     * Last special-events value the view model delivered, kept so onSpecialToggleFailed can set
     * the switch back to it.
     */
    private var specialEventsEnabled = false

    override fun inject() =
            (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? MainActivity)?.isAtHome()

        // Starts both loads; their results arrive through the specialEvents and config observers
        // registered in observeVm.
        vm.loadSpecialEvents()

        this.view!!.typeRecycler.apply {

            this.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(requireContext())

            // Placeholder list built from every selected lottery; the vm.config observer replaces
            // it once the filtered list is posted.
            adapter =
                    NotificationTypeAdapter(
                            AppPreferences.selectedLotteries,
                            listener
                    )
        }

        this.view!!.specialToggle.setOnCheckedChangeListener { _, isChecked -> scheduleSpecialEventsNotification(isChecked) }

        // Fills the {app} placeholder in the instruction text with the app name.
        view.instruction3.text = withApp(getString(R.string.screens_notifications_instruction3))
    }


    /**
     * Pending debounce timer; null until the first switch change.
     */
    private var timer: CountDownTimer? = null

    // Debounces toggle changes: only the last state within one second is sent
    private fun scheduleSpecialEventsNotification(enabled: Boolean) {
        timer?.let {
            timer?.cancel()
        }
        // Each change cancels the previous timer and starts a new one-second window, so switching
        // on at 0 ms and off at 600 ms sends only "off", at about 1600 ms.
        timer = object: CountDownTimer(1000, 1000) {
            override fun onFinish() {
                attemptedToggle = false
                // context is null if the fragment has detached by the time the timer ends; it is
                // passed on unchanged.
                vm.toggleNotification(context, enabled)
            }
            override fun onTick(millisUntilFinished: Long) {}
        }.also { it.start() }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so the banner follows changes made in system settings while
        // the screen was away.
        setNotificationState()
    }

    override fun observeVm() {
        // A failed toggle shows its error dialog
        disposables.add(vm.specialEventsState.subscribe { succeeded -> if (!succeeded) onSpecialToggleFailed() })

        vm.specialEvents.observe(this, Observer { enabled ->
            specialEventsEnabled = enabled
            // Setting isChecked on a switch runs its checked-change listener whenever the value
            // actually changes.
            view!!.specialToggle.isChecked = specialEventsEnabled
        })

        // Keeps only the lotteries the view model selected, in repository order, and drops the
        // initial placeholder list.
        vm.config.observe(this, Observer {
            view!!.typeRecycler.apply {
                adapter =
                        NotificationTypeAdapter(
                                it.map { it.lottery },
                                listener
                        )
            }
        })
    }

    private fun onSpecialToggleFailed() {
        AlertDialog.Builder(requireContext())
                .setPositiveButton(getString(buttons_ok)) { _, _ -> }
                .setTitle(getString(screens_notifications_errorTitle))
                .setMessage(getString(screens_notifications_errorMessage))
                .create().show()

        // Puts the switch back to the last value the view model reported, after the failed
        // request.
        view!!.specialToggle.isChecked = specialEventsEnabled
    }

    private val listener = object : NotificationTypeClick {
        override fun onClick(lottery: Lottery) {
            // The safe calls make a tap that arrives without a view do nothing.
            view?.findNavController()?.navigate(R.id.showLotteryNotifications,
                    Bundle().apply {
                        // The lottery is passed as a Serializable under a key read from a string
                        // resource, so the destination must read it with the same key.
                        putSerializable(resources.getString(R.string.argument_lottery), lottery)
                    })
        }
    }

    interface NotificationTypeClick {
        fun onClick(lottery: Lottery)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the specialEventsState subscription made in observeVm.
        disposables.clear()
    }

    private fun setNotificationState() {
        val textWhite = ContextCompat.getColor(requireContext(), colourWhite)
        val textBlack = ContextCompat.getColor(requireContext(), colourBlack)

        val enabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()

        // The two branches mirror each other: the visible state gets the gray background and black
        // text, and the other gets no background and white text.
        if (enabled) {
            view!!.disabled.visibility = View.GONE
            view!!.enabled.visibility = View.VISIBLE
            view!!.instructionsLayout.visibility = View.GONE
            view!!.enabled.setBackgroundResource(bg_selected_gray)
            view!!.enabledText.setTextColor(textBlack)
            view!!.disabled.background = null
            view!!.disabledText.setTextColor(textWhite)
        } else {
            view!!.enabled.visibility = View.GONE
            view!!.disabled.visibility = View.VISIBLE
            view!!.instructionsLayout.visibility = View.VISIBLE
            view!!.enabled.background = null
            view!!.enabledText.setTextColor(textWhite)
            view!!.disabled.setBackgroundResource(bg_selected_gray)
            view!!.disabledText.setTextColor(textBlack)
        }
    }

    private fun withApp(instruction: String) =
            if (instruction.contains("{app}")) instruction.replace("{app}", getString(R.string.app_name)) else instruction
}
