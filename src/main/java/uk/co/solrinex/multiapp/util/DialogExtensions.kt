/*
 * A helper dialog built on a Context.
 */
package uk.co.solrinex.multiapp.util

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import uk.co.solrinex.R

/** Asks for a ticket name; an empty name gives null. */
fun Context.showSaveGeneratedTicketDialog(onSave: (String?) -> Unit) {
    val input = EditText(this).apply { setHint(R.string.dialog_saveGeneratedTicket_hint) }
    AlertDialog.Builder(this)
        .setTitle(R.string.dialog_saveGeneratedTicket_title)
        .setView(input)
        .setPositiveButton(android.R.string.ok) { _, _ -> onSave(input.text.toString().trim().ifEmpty { null }) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
