/*
 * Shows the notification settings for one lottery: a jackpot-threshold slider, a rollover-count
 * slider, draw-day toggles for latest-result alerts and a list of reminders. The lottery comes
 * from the fragment arguments. The view model loads the saved notification state and reminders,
 * and observeVm pushes them into the sliders and adapters. Every user change goes back through
 * vm.toggleNotification. Its Posting, Success and Failed states disable the slider, record the
 * confirmed value in the cached notification, or restore the last confirmed value and show an
 * error dialog.
 */
package uk.co.solrinex.multiapp.ui.notifications.lottery

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Currency
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_lottery_notifications.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.enums.NotificationType
import uk.co.solrinex.multiapp.data.model.items.DrawDayItem
import uk.co.solrinex.multiapp.data.model.items.ReminderItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.ui.notifications.lottery.addreminder.AddReminderFragment
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.visibleIf

class LotteryNotificationFragment :
        BaseFragment<LotteryNotificationViewModel>(R.layout.fragment_lottery_notifications),
        AddReminderFragment.OnReminderAdded {

    /**
     * Read from the arguments on first use; if the entry is missing, the cast to the non-null
     * Lottery type throws.
     */
    private val lottery by lazy {
        arguments?.getSerializable(resources.getString(R.string.argument_lottery)) as Lottery
    }
    /**
     * Shares its list with DrawDayAdapter and holds the checked state that
     * getLatestResultNotificationValue turns into the submitted value.
     */
    private val drawDays = ArrayList<DrawDayItem>()
    /**
     * Passed to ReminderAdapter and replaced with each reminder list the view model emits.
     */
    private val reminders = ArrayList<ReminderItem>()
    /**
     * Pending debounce timer for draw-day changes; null until the first change.
     */
    private var timer: CountDownTimer? = null
    /**
     * Last notification state known to be saved; set by the first notification emission, so the
     * toggle handlers check isInitialized before using it.
     */
    private lateinit var notification: LotteryNotificationViewModel.Notification

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).setHomeAsUp()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.loadNotifications(lottery.id)
        vm.loadReminders(lottery.id)

        title.text = String.format(getString(R.string.screens_notifications_lottery_title),
                lottery.localisedName())

        with(reminderRecycler) {
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ReminderAdapter(reminders, onReminderDeleted)
        }
        addReminder.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable(resources.getString(R.string.argument_lottery), lottery)
            val addReminderFragment = AddReminderFragment()
            addReminderFragment.arguments = bundle
            // Makes this fragment the dialog's target with request code 1; onReminderAdded then
            // reloads the reminder list.
            addReminderFragment.setTargetFragment(this, 1)
            addReminderFragment.show(requireFragmentManager(), getString(R.string.tag_add_reminder))
        }

        // With no draw days the latest-results section is hidden and drawDaysRecycler keeps no
        // adapter.
        if (lottery.drawDays.isEmpty()) {
            latestResults.makeGone()
        } else {
            // Items start unchecked; setLatestResultNotification sets the real checked state once
            // the notification loads.
            drawDays.addAll(lottery.drawDays.map {
                DrawDayItem(String.format(getString(R.string.screens_notifications_lottery_drawDay),
                        getString(vm.getWeekdayNameResource(it))),
                        it, false)
            })
            with(drawDaysRecycler) {
                itemAnimator = null
                layoutManager = GridLayoutManager(requireContext(), 2)
                adapter = DrawDayAdapter(drawDays, onDrawDayCheckChanged)
            }
        }
        configureSliders()

        if (!lottery.hasJackpotNotifications) {
            jackpotNotifications.makeGone()
        }
        if (!lottery.hasRolloverNotifications) {
            rolloverNotifications.makeGone()
        }
    }

    private fun configureSliders() {
        // Each slider step is 1,000,000 × jackpotMultiplier in the stored value (see
        // getJackpotNotificationValue).
        jackpotNotificationThreshold.max = lottery.maxJackpotValueNotification
        jackpotNotificationThreshold.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                if (progress == 0) {
                    jackpotNotification.text =
                            getString(R.string.screens_notifications_lottery_jackpotNotifyNone)
                } else {
                    // The fallback pound sign is used only when the symbol is null; the lottery's
                    // own currency, when set, overrides both.
                    val symbol = Currency.getInstance(Locale(AppPreferences.selectedLanguage,
                            AppPreferences.selectedCountry.code)).symbol ?: "\u00a3"
                    val currency = lottery.currency ?: symbol
                    // The label shows the threshold in millions: with multiplier 2 and progress 5
                    // it shows the currency followed by 10.
                    jackpotNotification.text = String.format(
                            getString(R.string.screens_notifications_lottery_jackpotNotifyThreshold),
                            currency + progress * lottery.jackpotMultiplier)
                }
            }

            // Only a released drag sends a request; a value of 0 turns the jackpot alert off.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val jackpotValue = getJackpotNotificationValue()
                vm.toggleNotification(context,
                        NotificationType.JackpotAlert,
                        lottery.id,
                        jackpotValue.toString(),
                        jackpotValue > 0)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}
        })

        rolloverNotificationThreshold.max = lottery.maxRolloverNotification
        rolloverNotificationThreshold.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // 0 means no alert, 1 means a single rollover, and higher values are shown as a
                // rollover count.
                when (progress) {
                    0 -> {
                        rolloverNotification.text =
                                getString(R.string.screens_notifications_lottery_rolloverNotifyNone)
                    }
                    1 -> {
                        rolloverNotification.text =
                                getString(R.string.screens_notifications_lottery_rolloverNotifyOnce)
                    }
                    else -> {
                        rolloverNotification.text = String.format(
                                getString(R.string.screens_notifications_lottery_rolloverNotifyThreshold),
                                progress)
                    }
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // A null seek bar counts as 0, which turns the rollover alert off.
                val rollovers = seekBar?.progress ?: 0
                vm.toggleNotification(context, NotificationType.RolloverAlert, lottery.id,
                        rollovers.toString(), rollovers > 0)
            }
        })
    }

    override fun onReminderAdded() {
        vm.loadReminders(lottery.id)
    }

    private fun getJackpotNotificationValue(): Int {
        // Example: progress 5 with multiplier 2 gives 10,000,000.
        return jackpotNotificationThreshold.progress * 1_000_000 * lottery.jackpotMultiplier
    }

    override fun observeVm() {
        // Setting progress in code calls onProgressChanged, so the labels update, but not
        // onStopTrackingTouch, so loading the state sends no toggle request.
        vm.notification.observe(this, Observer<LotteryNotificationViewModel.Notification> {
            notification = it

            setJackpotNotification()
            setRolloverNotification()
            setLatestResultNotification()
        })

        vm.reminders.observe(this, Observer<List<ReminderItem>> {
            reminderRecycler.visibleIf(it.isNotEmpty())
            reminderDivider.visibleIf(it.isNotEmpty())
            (reminderRecycler.adapter as ReminderAdapter).update(reminders, it)
            // The local list is replaced only after the adapter update, which receives the old
            // contents as its first argument.
            reminders.clear()
            reminders.addAll(it)
        })

        // Each emission pairs a notification type with its toggle state; handled on the main
        // thread because the handlers change views, and kept in disposables.
        disposables.add(vm.notificationToggleState.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Posting disables the matching slider while the request runs; for
                    // LatestResult, setNotificationEnabled changes nothing.
                    when (it.second) {
                        LotteryNotificationViewModel.NotificationToggleState.Posting -> setNotificationEnabled(
                                false, it.first)
                        LotteryNotificationViewModel.NotificationToggleState.Success -> onNotificationToggleSuccess(
                                it.first)
                        LotteryNotificationViewModel.NotificationToggleState.Failed -> onNotificationToggleFailed(
                                it.first)
                        else -> {
                        }
                    }
                })
    }

    private fun setJackpotNotification() {
        // Reverses getJackpotNotificationValue with integer division: 10,000,000 / 1,000,000 / 2 =
        // 5; a remainder is dropped.
        val jackpot = notification.jackpot / 1_000_000 / lottery.jackpotMultiplier
        // The animated setProgress overload exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            jackpotNotificationThreshold.setProgress(jackpot, true)
        } else {
            jackpotNotificationThreshold.setProgress(jackpot)
        }
    }

    private fun setRolloverNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rolloverNotificationThreshold.setProgress(notification.rollover, true)
        } else {
            rolloverNotificationThreshold.setProgress(notification.rollover)
        }
    }

    private fun setLatestResultNotification() {
        // Keeps each item's name, day and order and sets checked only where the saved notification
        // lists that day.
        val newList = drawDays.map { DrawDayItem(it.name, it.day, notification.drawDays.contains(it.day)) }
        (drawDaysRecycler.adapter as DrawDayAdapter?)?.update(drawDays, newList)
        // Replaced after the adapter has compared old and new items.
        drawDays.clear()
        drawDays.addAll(newList)
    }

    /**
     * Only the two sliders can be disabled; other types are ignored.
     */
    private fun setNotificationEnabled(enabled: Boolean, type: NotificationType) {
        when (type) {
            NotificationType.JackpotAlert -> jackpotNotificationThreshold.isEnabled = enabled
            NotificationType.RolloverAlert -> rolloverNotificationThreshold.isEnabled = enabled
            else -> {
            }
        }
    }

    private fun onNotificationToggleSuccess(notificationType: NotificationType) {
        // Nothing is recorded before the first notification load, since there is no cached state
        // to update.
        if (!::notification.isInitialized) {
            return
        }
        setNotificationEnabled(true, notificationType)
        when (notificationType) {
            // Storing the confirmed value lets a later failed toggle revert to it instead of the
            // value that failed.
            NotificationType.JackpotAlert -> notification.jackpot = getJackpotNotificationValue()
            NotificationType.RolloverAlert ->
                notification.rollover = rolloverNotificationThreshold.progress
            NotificationType.LatestResult -> notification.drawDays = drawDays.filter { it.checked }.map { it.day }
            else -> {
            }
        }
    }

    private fun onNotificationToggleFailed(notificationType: NotificationType) {
        // Re-enables the slider before reverting it to the cached state.
        setNotificationEnabled(true, notificationType)
        // Before the first notification load there is no confirmed value to revert to.
        if (::notification.isInitialized) when (notificationType) {
            NotificationType.JackpotAlert -> setJackpotNotification()
            NotificationType.RolloverAlert -> setRolloverNotification()
            NotificationType.LatestResult -> setLatestResultNotification()
            else -> {
            }
        }
        // The OK button only dismisses the dialog.
        AlertDialog.Builder(requireContext()).setPositiveButton(getString(R.string.buttons_ok)) { _, _ -> }
                .setTitle(getString(R.string.screens_notifications_errorTitle))
                .setMessage(getString(R.string.screens_notifications_errorMessage)).create()
                .show()
    }

    private val onDrawDayCheckChanged =
            object : LotteryNotificationFragment.OnDrawDayCheckedChanged {
                override fun onChanged(checked: Boolean, day: Int) {
                    // single requires exactly one item for the day; the change is then submitted
                    // after the debounce.
                    drawDays.single { it.day == day }.checked = checked
                    scheduleDrawDayNotification()
                }
            }

    /**
     * Wait one second before submitting the new set of active notifications;
     * each change restarts the wait, so several quick changes are submitted once.
     */
    private fun scheduleDrawDayNotification() {
        timer?.cancel()
        // Runs 1000 ms with one interval, so only onFinish matters.
        timer = object : CountDownTimer(1000, 1000) {
            override fun onTick(p0: Long) {}

            override fun onFinish() {
                val value = getLatestResultNotificationValue()
                // The alert is enabled when at least one day is checked, that is, when the mask
                // contains a 1.
                vm.toggleNotification(context,
                        NotificationType.LatestResult,
                        lottery.id,
                        value,
                        value.contains("1"))
            }
        }.apply { start() }
    }

    /**
     * Builds a seven-character mask for days 1 to 7: with only days 3 and 6 checked it returns
     * "0010010"; days the lottery doesn't draw on are always 0.
     */
    private fun getLatestResultNotificationValue(): String {
        val builder = StringBuilder()
        for (i in listOf(1, 2, 3, 4, 5, 6, 7)) {
            val day = drawDays.singleOrNull { it.day == i }
            if (day != null && day.checked) {
                builder.append("1")
            } else {
                builder.append("0")
            }
        }
        return builder.toString()
    }

    /**
     * Callback that DrawDayAdapter receives to report a day's check change.
     */
    interface OnDrawDayCheckedChanged {
        fun onChanged(checked: Boolean, day: Int)
    }

    private val onReminderDeleted = object : LotteryNotificationFragment.OnReminderDelete {
        override fun onDelete(id: Long) {
            // After deleting, the list is reloaded, and the new list reaches the adapter through
            // the reminders observer.
            vm.deleteReminder(requireContext(), id)
            vm.loadReminders(lottery.id)
        }
    }

    /**
     * Callback that ReminderAdapter receives to report the id of a reminder to delete.
     */
    interface OnReminderDelete {
        fun onDelete(id: Long)
    }
}
