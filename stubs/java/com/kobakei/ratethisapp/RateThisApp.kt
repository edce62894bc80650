// Stand-in for RateThisApp (com.kobakei.ratethisapp), which no registry serves: a small working replacement.
// onCreate counts launches and keeps the install date in SharedPreferences; once both thresholds of the Config are
// met, the dialog offers rate now (opens the store page and stops prompting), later (counts again from now) and
// no thanks (stops prompting).
package com.kobakei.ratethisapp

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.concurrent.TimeUnit

object RateThisApp {

    private const val PREFS = "rate_this_app"
    private const val KEY_INSTALL_DATE = "install_date"
    private const val KEY_LAUNCH_TIMES = "launch_times"
    private const val KEY_OPT_OUT = "opt_out"

    class Config(val criteriaInstallDays: Int, val criteriaLaunchTimes: Int) {
        internal var titleId = 0
        internal var messageId = 0
        internal var yesButtonTextId = 0
        internal var noButtonTextId = 0
        internal var cancelButtonTextId = 0

        fun setTitle(stringId: Int) { titleId = stringId }
        fun setMessage(stringId: Int) { messageId = stringId }
        fun setYesButtonText(stringId: Int) { yesButtonTextId = stringId }
        fun setNoButtonText(stringId: Int) { noButtonTextId = stringId }
        fun setCancelButtonText(stringId: Int) { cancelButtonTextId = stringId }
    }

    private var config = Config(7, 10)
    private var installDate = 0L
    private var launchTimes = 0
    private var optOut = false

    fun init(config: Config) {
        this.config = config
    }

    fun onCreate(context: Context) {
        val prefs = prefs(context)
        if (!prefs.contains(KEY_INSTALL_DATE)) prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).apply()
        prefs.edit().putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply()
        installDate = prefs.getLong(KEY_INSTALL_DATE, 0)
        launchTimes = prefs.getInt(KEY_LAUNCH_TIMES, 0)
        optOut = prefs.getBoolean(KEY_OPT_OUT, false)
    }

    fun shouldShowRateDialog(): Boolean =
        !optOut && launchTimes >= config.criteriaLaunchTimes &&
            System.currentTimeMillis() - installDate >= TimeUnit.DAYS.toMillis(config.criteriaInstallDays.toLong())

    fun showRateDialogIfNeeded(context: Context): Boolean {
        if (!shouldShowRateDialog()) return false
        showRateDialog(context)
        return true
    }

    fun showRateDialog(context: Context) {
        AlertDialog.Builder(context).apply {
            // When no title or message id is set, this stub shows the dialog with no title or
            // message at all, unlike RateThisApp, which falls back to its own default title and
            // message strings.
            if (config.titleId != 0) setTitle(config.titleId)
            if (config.messageId != 0) setMessage(config.messageId)
            setPositiveButton(config.yesButtonTextId.orDefault(android.R.string.ok)) { _, _ ->
                openStorePage(context)
                setOptOut(context)
            }
            setNeutralButton(config.cancelButtonTextId.orDefault(android.R.string.cancel)) { _, _ -> later(context) }
            setNegativeButton(config.noButtonTextId.orDefault(android.R.string.no)) { _, _ -> setOptOut(context) }
            setOnCancelListener { later(context) }
        }.show()
    }

    private fun Int.orDefault(default: Int) = if (this != 0) this else default

    private fun openStorePage(context: Context) {
        val id = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }

    private fun later(context: Context) {
        installDate = System.currentTimeMillis()
        launchTimes = 0
        prefs(context).edit().putLong(KEY_INSTALL_DATE, installDate).putInt(KEY_LAUNCH_TIMES, launchTimes).apply()
    }

    private fun setOptOut(context: Context) {
        optOut = true
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply()
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
