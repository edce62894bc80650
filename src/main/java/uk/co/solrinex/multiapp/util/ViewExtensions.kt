/*
 * Kotlin extension helpers for Android views: inflating a layout into a parent, switching
 * visibility, fading with the view's ViewPropertyAnimator, and converting between dp and px. Every
 * visibility helper sets View.visibility. The fades share the one animator each view owns, so
 * settings such as a start delay left by one call can carry into the next.
 */
package uk.co.solrinex.multiapp.util

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * This passes the receiver as parent so the layout's root LayoutParams are built for it. With the
 * default false the inflated root is returned unattached, as adapters need; with true
 * LayoutInflater adds it and returns this parent instead.
 */
fun ViewGroup.inflate(layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * False gives GONE rather than INVISIBLE, so the hidden view gives up its layout space.
 */
fun View.visibleIf(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.GONE
}

/**
 * A call like `emptyView displayIfEmpty items` shows the view only while items has no elements.
 */
infix fun View.displayIfEmpty(list: Collection<*>) = visibleIf(list.isEmpty())

infix fun View.displayIfNotEmpty(list: Collection<*>) = visibleIf(list.isNotEmpty())

fun View.fadeIn(duration: Long) {
    // Alpha is zeroed before the view becomes visible so it never shows for a frame at full
    // opacity. The delay and listener are reset because they persist on the reused animator, for
    // example a delay set by fadeOut.
    alpha = 0f
    makeVisible()
    animate().alpha(1f).setDuration(duration).setStartDelay(0).setListener(null)
}

fun View.fadeOut(duration: Long, startDelay: Long = 0) {
    // The view turns GONE only in the end action, so it keeps its space and takes clicks until the
    // fade finishes.
    animate().alpha(0f).setDuration(duration).setStartDelay(startDelay).withEndAction { makeGone() }
}

/** Fades out, runs the action (e.g. a text change), then fades back in; each half takes duration. */
fun View.startFadeAnimation(duration: Long, action: () -> Unit) {
    animate().alpha(0f).setDuration(duration).withEndAction {
        action()
        animate().alpha(1f).setDuration(duration)
    }
}

/**
 * The value is multiplied by the system display density and truncated. For example, 10 at density
 * 2.625 gives 26.25, so 26; toDp turns 26 back into 9.9, so 9. A round trip can lose one unit.
 * Resources.getSystem() ignores any per-context density.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Int.toDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()
