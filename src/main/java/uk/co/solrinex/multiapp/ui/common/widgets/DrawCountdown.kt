/*
 * A lottery card that paints its background from the lottery's two colours, rotates a flipper of
 * pages (estimated jackpot, a live countdown to the draw, or a draw-in-progress notice), and shows
 * an optional action button. initialise builds the background and the jackpot page, then passes
 * the remaining seconds to beginCountdown. beginCountdown runs a one-second CountDownTimer that
 * writes days, hours, minutes and seconds into the countdown page, and on finish swaps that page
 * for draw in progress. Pages are tagged with their enum name, so adding a page of a kind replaces
 * the one already there. countdownEnd and countdownView are shared with the attach and detach
 * overrides, so the timer stops while the view is off the window and picks up from the time left.
 */
package uk.co.solrinex.multiapp.ui.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.view_draw.view.*

import uk.co.solrinex.BuildConfig
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.entities.NextJackpotEntity
import uk.co.solrinex.multiapp.data.local.db.entities.TicketEntity
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.openInBrowser

/**
 * The constructor needs a non-null AttributeSet, so this view is built by inflating it from layout
 * XML.
 */
internal class DrawCountdown(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private var countdownTimer: CountDownTimer? = null
    /**
     * Set only when beginCountdown gets a page. onAttachedToWindow reads it only when countdownEnd
     * is positive, and that branch sets both values, so it is always initialised before it is
     * read.
     */
    private lateinit var countdownView: View
    // When the running countdown ends (elapsed realtime), and whether its lottery shows draw in progress.
    private var countdownEnd = 0L
    /**
     * Replaced on each initialise call. The default applies only if the timer ends before any
     * initialise call.
     */
    private var showDrawInProgress = true
    init {
        // attachToRoot is true, so the children of view_draw become children of this layout, and
        // the synthetic flipper and actionButton references resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_draw, this, true)
    }
    fun initialise(lottery: Lottery,
                   totalSeconds: Long,
                   jackpot : NextJackpotEntity?,
                   ) {
        // Stored before beginCountdown runs, because both the zero path and the timer's onFinish
        // read it later.
        showDrawInProgress = lottery.showDrawInProgress
        val startColor = ContextCompat.getColor(context, lottery.gradientStartColour)
        val endColor = ContextCompat.getColor(context, lottery.gradientEndColour)
        //the Irish National Lottery applies its colours as a flat background with tinted trapeziums instead of a gradient
        if (BuildConfig.FLAVOR == "irish_national_lottery") {
            val layoutBackground : RelativeLayout = findViewById(R.id.container)
            layoutBackground.setBackgroundColor(endColor)
            val trapezium1 : ImageView = findViewById(R.id.trapezium1)
            trapezium1.imageTintList = ColorStateList.valueOf(startColor)
            val trapezium2 : View = findViewById(R.id.trapezium2)
            trapezium2.backgroundTintList = ColorStateList.valueOf(startColor)

        }else{
            val layoutBackground : RelativeLayout = findViewById(R.id.container)
            layoutBackground.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(startColor, endColor)
            )
            val trapezium1 : ImageView = findViewById(R.id.trapezium1)
            trapezium1.makeGone()
            val trapezium2 : View = findViewById(R.id.trapezium2)
            trapezium2.makeGone()

        }
        Log.d("Jackpot Info", "$jackpot, ${lottery.id}}")
        if(jackpot != null) {
            val view = addFlipperView(FlipperView.EstimatedJackpot)
            val estimatedJackpotTxt : TextView = view.findViewById(R.id.estimatedJackpot)
            // Grouping uses "#,###" with no fraction digits, so a currency of "EUR" and a value of
            // 1234567 give "EUR1,234,567", with no space between them.
            val value = String.format(
                "%s%s",
                jackpot.currency,
                DecimalFormat("#,###").format(jackpot.value)
            )
            estimatedJackpotTxt.setText(value)
            // The title is replaced only when English is the selected language. In any other
            // language the layout's own title stays.
            if(lottery.id == 113L || lottery.id == 617L) {
                val selectedLanguage = AppPreferences.selectedLanguage
                if(selectedLanguage == "en") {
                    view.findViewById<TextView>(R.id.estimatedJackpotTitle)
                        .setText("Win up to")
                }
            }
            if(lottery.id == 851L) {
                view.findViewById<TextView>(R.id.estimatedJackpotTitle)
                    .setText("Jackpot")
            }
        }else if(lottery.id == 690L) {
            val view = addFlipperView(FlipperView.EstimatedJackpot)
            view.findViewById<TextView>(R.id.estimatedJackpot)
                .setText("\u00a310K a month for life")
            view.findViewById<TextView>(R.id.estimatedJackpotTitle)
                .setText("Jackpot")
        }else if(lottery.id == 392L) {
            val view = addFlipperView(FlipperView.EstimatedJackpot)
            view.findViewById<TextView>(R.id.estimatedJackpot)
                .setText("\$1K a Day for life")
            view.findViewById<TextView>(R.id.estimatedJackpotTitle)
                .setText("Jackpot")
        }else {
            removeFlipperView(FlipperView.EstimatedJackpot)
        }
        // With no time left, no countdown page is added, and one left from an earlier call goes
        // with its timer. Draw in progress shows only when the lottery allows it.
        if(totalSeconds > 0) {
            // The draw-in-progress page is dropped first, so it never shows beside a live
            // countdown. The countdown page is added, replacing any older one, before its timer
            // starts.
            removeFlipperView(FlipperView.DrawInProgress)
            beginCountdown(totalSeconds, addFlipperView(FlipperView.Countdown))
        }else {
            beginCountdown(0)
            Log.d("WRD", "ZERO SECONDS")
        }
        // Checked only after every page has been added or removed. With zero or one page, rotation
        // stops.
        if (flipper.childCount > 1) {
            startFlipping()
        } else {
            flipper.stopFlipping()
        }
    }
    private fun startFlipping() {
        // Each page stays for 3000 ms before the next one.
        flipper.flipInterval = 3000
        flipper.startFlipping()
    }
    private fun beginCountdown(totalSeconds: Long, view : View? = null) {
        // At zero, also when initialise has no time left, the countdown page gives way to draw in
        // progress (when the lottery shows it), and the pages flip again if there are two.
        if (totalSeconds <= 0) {
            countdownTimer?.cancel()
            countdownEnd = 0L
            removeFlipperView(FlipperView.Countdown)
            if (showDrawInProgress) addFlipperView(FlipperView.DrawInProgress)
            // The count is taken after the swap, so a jackpot page plus draw in progress keeps
            // rotating, while draw in progress alone stays still.
            if (flipper.childCount > 1) startFlipping() else flipper.stopFlipping()
            return
        }
       // With no page, nothing restarts, and any timer already running keeps going.
       if (view != null) {
                countdownView = view
                 countdownTimer?.cancel()
                // The end time uses elapsedRealtime, which keeps counting through deep sleep and
                // does not jump when the wall clock changes. This lets reattachment work out the
                // time left.
                countdownEnd = SystemClock.elapsedRealtime() + totalSeconds * 1000
            // Ticks come every 1000 ms. CountDownTimer fires the first tick right after start with
            // close to the full time, so the digits appear at once.
            countdownTimer = object : CountDownTimer(totalSeconds * 1000, 1000) {
                override fun onFinish() {
                    beginCountdown(0)
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Worked example: 90061000 ms becomes 90061 s. That gives 1 day (86400 s),
                    // leaving 3661 s, which is 1 hour, 1 minute and 1 second. Division truncates,
                    // so 999 ms left shows 0 seconds.
                    val totalSeconds = millisUntilFinished / 1000L
                    val days = totalSeconds / (24 * 60 * 60)
                    val hours = (totalSeconds % (24 * 60 * 60)) / (60 * 60)
                    val minutes = ((totalSeconds % (24 * 60 * 60)) % (60 * 60)) / 60
                    val seconds = (((totalSeconds % (24 * 60 * 60)) % (60 * 60)) % 60)
                    // Each unit is its own Countdown child holding a TextView with id remaining.
                    // The views are looked up again on every tick.
                    countdownView.findViewById<Countdown>(R.id.drawCountdownDays)
                        .findViewById<TextView>(R.id.remaining).setText(days.toString())
                    countdownView.findViewById<Countdown>(R.id.drawCountdownHours)
                        .findViewById<TextView>(R.id.remaining).setText(hours.toString())
                    countdownView.findViewById<Countdown>(R.id.drawCountdownMinutes)
                        .findViewById<TextView>(R.id.remaining).setText(minutes.toString())
                    countdownView.findViewById<Countdown>(R.id.drawCountdownSeconds)
                        .findViewById<TextView>(R.id.remaining).setText(seconds.toString())
                }
            }.start()
        } else {
            Log.i("Lottery", "view does not exist")
        }
    }
    fun updateCountdown(totalSeconds: Long) {
        // A positive value restarts the timer on the countdown page shown; with no such page it
        // only logs. Zero or less ends the countdown.
        beginCountdown(totalSeconds, flipper.findViewWithTag(FlipperView.Countdown.name))
    }

    // The timer holds this view, so it stops while the view is off the window and goes on from
    // the time still left when the view is back.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (countdownEnd > 0L) {
            // Rounds up to whole seconds. 1500 ms left gives 2 and 400 ms gives 1. If the end
            // passed while detached, the result is zero or less, and beginCountdown switches to
            // draw in progress.
            beginCountdown((countdownEnd - SystemClock.elapsedRealtime() + 999) / 1000, countdownView)
        }
    }

    override fun onDetachedFromWindow() {
        // Only the timer is cancelled. countdownEnd and countdownView stay, so onAttachedToWindow
        // can resume.
        countdownTimer?.cancel()
        super.onDetachedFromWindow()
    }
    /**
     * The button shows only for a ticket with a non-empty label and disable false, and then the
     * pages are aligned to the start. Otherwise it is hidden and the pages are centred. The
     * disabled parameter is not read here. Each gravity target lives inside one flipper page that
     * may not be present, so the lookups are null-safe.
     */
    fun bindActionButton(ticket: TicketEntity?, disabled : Boolean) {
        if (ticket != null && !ticket.label.isNullOrEmpty()) {
            actionButton.setText(ticket.label)
            // The listener is attached even when disable then hides the button.
            actionButton.setOnClickListener { safeLaunchURL(ticket.url) }
            if(ticket.disable) {
                val countdownLayout = findViewById<LinearLayout>(R.id.countdownGravityLayout)
                val drawInProgressTextView = findViewById<TextView>(R.id.drawInprogressGravityText)
                val estimatedJackpotLayout = findViewById<LinearLayout>(R.id.estimatedJackpotGravityLayout)
                countdownLayout?.gravity = Gravity.CENTER
                drawInProgressTextView?.gravity = Gravity.CENTER
                estimatedJackpotLayout?.gravity = Gravity.CENTER
                actionButton.makeGone()
            }else {
                val countdownLayout = findViewById<LinearLayout>(R.id.countdownGravityLayout)
                val drawInProgressTextView = findViewById<TextView>(R.id.drawInprogressGravityText)
                val estimatedJackpotLayout = findViewById<LinearLayout>(R.id.estimatedJackpotGravityLayout)
                countdownLayout?.gravity = Gravity.START
                drawInProgressTextView?.gravity = Gravity.START
                estimatedJackpotLayout?.gravity = Gravity.START
                actionButton.makeVisible()
            }
        } else {
            val countdownLayout = findViewById<LinearLayout>(R.id.countdownGravityLayout)
            val drawInProgressTextView = findViewById<TextView>(R.id.drawInprogressGravityText)
            val estimatedJackpotLayout = findViewById<LinearLayout>(R.id.estimatedJackpotGravityLayout)
            countdownLayout?.gravity = Gravity.CENTER
            drawInProgressTextView?.gravity = Gravity.CENTER
            estimatedJackpotLayout?.gravity = Gravity.CENTER
            actionButton.makeGone()
        }
    }
    private fun addFlipperView(view : FlipperView): View {
        //Each view is tagged with its type name so an existing one can be found and replaced
        flipper.removeView(flipper.findViewWithTag(view.name))
        // The page is inflated with this layout as parent for its layout params but is not
        // attached to it. flipper.addView appends it, so a replaced page moves to the end of the
        // rotation.
        val pageView = LayoutInflater.from(context).inflate(view.layoutId, this, false)
        pageView.tag = view.name
        flipper.addView(pageView)
        return pageView
    }
    private fun removeFlipperView(view : FlipperView) {
        flipper.removeView(flipper.findViewWithTag(view.name))
    }
    /**
     * Any exception thrown while parsing or opening the address is caught and shown as a long
     * toast instead of reaching the caller.
     */
    fun safeLaunchURL(URL: String) {
        try {
            val webpage = Uri.parse(URL)
            webpage.openInBrowser(context)
        } catch (exception :Exception) {
            Toast.makeText(context, "Unable to launch webpage", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * The constant's name is the tag that identifies a page in the flipper, and layoutId is the
     * layout inflated for it.
     */
    private enum class FlipperView(val layoutId: Int) {
        DrawInProgress(R.layout.layout_draw_in_progress),
        EstimatedJackpot(R.layout.layout_estimated_jackpot),
        Countdown(R.layout.layout_draw_countdown)
    }
}
