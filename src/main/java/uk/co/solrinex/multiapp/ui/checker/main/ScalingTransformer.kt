package uk.co.solrinex.multiapp.ui.checker.main

import android.view.View
import com.gtomato.android.ui.widget.CarouselView
import kotlin.math.abs
import kotlin.math.max

/**
 * Shrinks and fades each result by its distance from the centre: the centred one is full size,
 * its neighbours smaller.
 */
class ScalingTransformer : CarouselView.ViewTransformer {
    override fun transform(view: View, position: Float) {
        val scale = max(0.6f, 1f - abs(position) * 0.2f)
        view.scaleX = scale
        view.scaleY = scale
        view.alpha = max(0.4f, 1f - abs(position) * 0.3f)
    }
}
