/*
 * Draws a single lottery ball as a rounded-rectangle background with an optional tinted shape
 * image, a centred number and a hidden corner tick. The init block builds these three child views
 * from styled attributes. The colour methods later repaint the background drawable, text and shape
 * for a lottery, a ball set or a disabled state, and spin animates random numbers before settling
 * on a final one. The value and isChecked setters write straight to the child views, so they only
 * work once init has created them.
 */
package uk.co.solrinex.multiapp.ui.common.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.util.toDp
import uk.co.solrinex.multiapp.util.toPx
import uk.co.solrinex.multiapp.util.visibleIf

class Ball @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var bgShape: ImageView
    internal lateinit var textView: TextView
    private lateinit var checked: ImageView

    var isChecked = false
        set(value) {
            field = value
            checked.visibility = if (value) VISIBLE else GONE
        }

    var value = ""
        set(value) {
            field = value
            textView.text = value
        }

    init {
        // Attributes are read by index from the Ball styleable: index 0 gives the fill and shape
        // tint, 3 and 4 the stroke colour and width, 5 the initial text and 1 the checked flag.
        // The array is recycled in finally even if building the views fails.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.Ball,
            0, 0
        ).apply {
            try {
                val colourDef = GradientDrawable()
                colourDef.shape = GradientDrawable.RECTANGLE
                colourDef.setColor(
                    getColor(
                        0,
                        ContextCompat.getColor(context, R.color.colourWhite)
                    )
                )

                colourDef.setStroke(
                    getDimension(4, 2f).toInt(),
                    getColor(3, ContextCompat.getColor(context, R.color.colourBlack))
                )

                // The background must stay a GradientDrawable, because the private setColours
                // casts it back to repaint it.
                colourDef.cornerRadius = 20f.toPx()
                background = colourDef

                // add ball shape imageview
                val shapeLP = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                shapeLP.addRule(CENTER_IN_PARENT)

                // The shape fills the parent and starts visible with a triangle; setColours hides
                // it when no image is given.
                bgShape = ImageView(context).apply {
                    visibility = VISIBLE
                    layoutParams = shapeLP
                    setImageResource(R.drawable.shape_triangle)
                    imageTintList = ColorStateList.valueOf(
                        getColor(
                            0,
                            ContextCompat.getColor(context, R.color.colourWhite)
                        )
                    )
                }

                addView(bgShape)

                // now add text
                val textLP = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textLP.addRule(CENTER_IN_PARENT)

                textView = TextView(context).apply {
                    layoutParams = textLP
                    text = getString(5)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                }

                addView(textView)

                //add tick mark
                val imgLP = LayoutParams(12.toPx(), 12.toPx())
                imgLP.addRule(RelativeLayout.ALIGN_PARENT_END)
                imgLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                checked = ImageView(context).apply {
                    visibility = GONE
                    layoutParams = imgLP
                }

                addView(checked)

                // This runs only after checked is assigned, because the isChecked setter changes
                // its visibility.
                isChecked = getBoolean(1, false)

            } finally {
                recycle()
            }
        }
    }

    /**
     * The view needs existing layout params, which this edits in place. Sizes of 40 dp or more
     * enlarge the tick to 20 dp, while smaller sizes keep the tick and drop the text to 16 sp.
     */
    fun setSize(size: Int) {
        val ballLP = layoutParams
        ballLP.width = size; ballLP.height = size
        layoutParams = ballLP

        //if it is greater area than 40dps, then give it higher size than 12px
        if (size.toDp() >= 40) {
            val checkedLP = checked.layoutParams
            checkedLP.width = 20.toPx(); checkedLP.height = 20.toPx()
            checked.layoutParams = checkedLP
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    private val tag = "Ball"
    internal var spinning = false
    /**
     * Each pass moves the text down by 35 dp, then from 35 dp above back to the centre, showing a
     * random number from 1 to maxNumber on every frame. The end listener restarts the set until it
     * has run randCount times, then shows the final number and calls onFinish.
     */
    fun spin(finalNumber: Int, maxNumber: Int, onFinish: () -> Unit) {
        spinning = true
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

        val set = AnimatorSet()

        val ANIMATION_DURATION = 25L
        val MAX_SPIN_TIME = 3000L
        val START_Y = 35.toPx().toFloat()

        val moveDown =
            ObjectAnimator.ofFloat(textView, "translationY", START_Y)
                .apply {
                    interpolator = AccelerateInterpolator()
                    duration = 26L
                    addUpdateListener {
                        textView.text = (1..maxNumber).random().toString()
                    }
                }

        val moveUp =
            ObjectAnimator.ofFloat(textView, "translationY", -START_Y, 0f)
                .apply {
                    interpolator = AccelerateInterpolator()
                    duration = ANIMATION_DURATION
                    addUpdateListener {
                        textView.text = (1..maxNumber).random().toString()
                    }
                }

        var count = 0
        // With 25 ms per half, maxSpin is 3000 / 50 = 60, so the animation loops between 2 and 60
        // times at about 51 ms per pass.
        val maxSpin = MAX_SPIN_TIME / (ANIMATION_DURATION * 2)
        val randCount = (2..maxSpin).random().toInt()

        Log.i(tag, "Playing spinning animation with $randCount loops")

        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                count++
                if (count < randCount) {
                    animation?.start()
                } else {
                    moveUp.removeAllUpdateListeners()
                    spinning = false
                    // The value setter replaces the last random number with the final one, and
                    // translationY is back at 0 because moveUp ends there.
                    value = finalNumber.toString()
                    onFinish()
                }
            }
        }
        set.addListener(listener)
        set.play(moveUp).after(moveDown)
        set.start()
    }

    /**
     * Roulette balls are coloured by their number alone, so value must parse as an integer.
     * Numbers in the list get white text on red, and any other number, such as 0, gets white text
     * on black, both with stroke width 3. Other lotteries use the ball set whose id matches
     * ballID, or white text on black with the lottery's result stroke when none matches.
     */
    fun setColours(lottery: Lottery, ballID: Int, value: String) {
        // We do not want to set colours based on the ballId if it is roulette
        if(lottery.isRoulette) {
            val number = value.toInt()
            if(listOf(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36).contains(number)) {
                // setColours for red number
                setColours(R.color.colourWhite,
                    R.color.colourRed,
                    R.color.colourRed,
                    3,
                    null)
            } else {
                // setColours for black number
                setColours(R.color.colourWhite,
                    R.color.black,
                    R.color.black,
                    3,
                    null)
            }
            return
        }

        val set = lottery.ballSets.firstOrNull { it.id == ballID }

        if (set !== null) {
            setColours(set.textColour, set.colour, set.getStrokeColour(), set.strokeWidth, set.image)
        } else {
            setColours(
                R.color.colourWhite,
                R.color.black,
                lottery.resultBallStrokeColour,
                lottery.resultBallStrokeWidth,
                null
            )
        }
    }

    /**
     * For example, ball id 2 in a lottery without a bonus gets black text and the special disabled
     * colours. Ball id 1, or any id when the lottery has a bonus, gets white text and the plain
     * disabled colour for both fill and stroke. The ball set's image is kept in every case.
     */
    fun setAsDisabledColours(lottery: Lottery, ballID: Int) {
        val isSpecial = ballID != 1
        val set = lottery.ballSets.firstOrNull { it.id == ballID }

        val image = set?.image

        if(!isSpecial || lottery.hasBonus) // special disabled colours only for a ball other than id 1 when the lottery has no bonus
            setColours(R.color.colourWhite, lottery.resultBallDisabledColour, lottery.resultBallDisabledColour, lottery.resultBallStrokeWidth, image)
        else {
            setColours(R.color.colourBlack, lottery.resultBallDisabledSpecialColour, lottery.resultBallDisabledSpecialStrokeColour, lottery.resultBallStrokeWidth, image)
        }
    }

    fun setFirstTimeGen() {
        textView.text = "?"
    }

    /**
     * With an image, the background turns white with a white stroke and the shape is tinted with
     * ballColour, so strokeColour goes unused. Without an image, the background takes ballColour
     * and strokeColour directly. Colours are resource ids resolved through the view's context.
     */
    private fun setColours(
        textColour: Int,
        ballColour: Int,
        strokeColour: Int,
        strokeWidth: Int,
        @DrawableRes image: Int? = null
    ) {
        textView.setTextColor(ContextCompat.getColor(context, textColour))

        val hasImage = image !== null
        bgShape.visibleIf(hasImage)

        val bg = background as GradientDrawable

        if (hasImage) {
            bg.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.white))
            bg.setColor(ContextCompat.getColor(context, R.color.white))
            bgShape.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(context, ballColour))
            bgShape.setImageResource(image!!)
        } else {
            bg.setStroke(strokeWidth, ContextCompat.getColor(context, strokeColour))
            bg.setColor(ContextCompat.getColor(context, ballColour))
        }
    }
}
