package uk.co.solrinex.multiapp.ui.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import uk.co.solrinex.R

class RoundedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            // mutate: a tint set on one button's background (DrawHistoryFragment) stays on that button
            background = ContextCompat.getDrawable(context, R.drawable.bg_rounded_button)?.mutate()
        }
        // White reads on the dark background; a colour the layout sets is kept
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(ContextCompat.getColor(context, R.color.colourWhite))
        }
        isAllCaps = false
    }

    /**
     * A disabled button is faded.
     */
    fun toggleEnabled(enabled: Boolean) {
        isEnabled = enabled
        alpha = if (enabled) 1f else 0.5f
    }

    fun toggleEnabled(enabled: Boolean, @ColorRes colour: Int) {
        toggleEnabled(enabled)
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colour))
    }
}
