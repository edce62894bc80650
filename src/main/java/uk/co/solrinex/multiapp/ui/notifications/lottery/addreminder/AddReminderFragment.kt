/*
 * Builds the dialog from the Lottery passed in the arguments: a spinner of that lottery's draw
 * days shown by weekday name, and a 24-hour time picker. OK turns the choice into a
 * ReminderEntity, inserts it, schedules its weekly alarm under the new id and then notifies the
 * target. Cancel only closes the dialog.
 */
package uk.co.solrinex.multiapp.ui.notifications.lottery.addreminder

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_add_reminder.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.local.db.entities.ReminderEntity
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.notifications.lottery.LotteryNotificationViewModel

/**
 * Adds a weekly reminder for one of the lottery's draw days at a chosen time, then tells the
 * target fragment (OnReminderAdded).
 */
class AddReminderFragment : DialogFragment() {

    interface OnReminderAdded {
        fun onReminderAdded()
    }

    @Inject
    lateinit var db: AppDatabase

    override fun onAttach(context: Context) {
        (context.applicationContext as LotteryResultsApp).appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The argument must be present under this key and must be a Lottery; otherwise the cast
        // throws.
        val lottery = arguments?.getSerializable(getString(R.string.argument_lottery)) as Lottery
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_add_reminder, null)
        view.reminderDay.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                lottery.drawDays.map { getString(LotteryNotificationViewModel.WEEKDAYS[it - 1]) })
        view.reminderTime.setIs24HourView(true)

        return AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.screens_notifications_lottery_addReminder))
                .setView(view)
                .setPositiveButton(getString(R.string.buttons_ok)) { _, _ ->
                    addReminder(ReminderEntity(lottery.drawDays[view.reminderDay.selectedItemPosition],
                            view.reminderTime.hour, view.reminderTime.minute, lottery.id))
                }
                .setNegativeButton(getString(R.string.buttons_cancel)) { _, _ -> }
                .create()
    }

    // The dialog is gone by the time the row is stored, so the work is not tied to it
    private fun addReminder(reminder: ReminderEntity) {
        // The application context and the target are captured now, while the fragment is still
        // attached, for use after the insert.
        val context = requireContext().applicationContext
        val target = targetFragment as? OnReminderAdded
        GlobalScope.launch(Dispatchers.Main) {
            // The insert returns the new row id, and that id becomes the alarm's request code.
            // Scheduling must therefore use the copy that carries this id, not the entity as it
            // was built.
            val id = withContext(Dispatchers.IO) { db.reminderDao().insert(reminder) }
            scheduleReminder(context, reminder.copy(id = id))
            // A target that is missing or does not implement OnReminderAdded is skipped without
            // error.
            target?.onReminderAdded()
        }
    }
}
