package uk.co.solrinex.multiapp.ui.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * One unit of the draw countdown: its layout holds the number (R.id.remaining) and the unit's name.
 */
class Countdown(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
