/*
 * Vibrates briefly each time the centred item of a carousel changes. The last position is kept on
 * the adapter, so scroll events within one position do not vibrate again.
 */
package uk.co.solrinex.multiapp.ui.checker.main

import android.content.Context
import android.os.Vibrator
import com.gtomato.android.ui.widget.CarouselView

/**
 * Vibrates for 3 ms once per change of centred result, like the other carousels.
 */
class ScrollListener(private val adapter: LotteryCheckerAdapter) : CarouselView.OnScrollListener() {
    override fun onScrolled(carouselView: CarouselView, position: Int, adapterPosition: Int, offset: Float) {
        super.onScrolled(carouselView, position, adapterPosition, offset)
        // onScrolled fires many times while one item stays centred; comparing with the stored
        // position limits it to one pulse per change.
        if (adapter.previouslySelected != position) {
            adapter.previouslySelected = position
            (carouselView.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)?.vibrate(3)
        }
    }
}
