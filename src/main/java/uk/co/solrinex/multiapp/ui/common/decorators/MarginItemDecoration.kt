package uk.co.solrinex.multiapp.ui.common.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.multiapp.util.toPx

/**
 * Margins in dp around each item. start/end follow the layout direction. With spaceHorizontal the
 * left margin only separates items, so the first item of a row (or grid line) gets none.
 */
class MarginItemDecoration(
    private val top: Int = 0,
    private val bottom: Int = 0,
    private val left: Int = 0,
    private val right: Int = 0,
    private val spaceHorizontal: Boolean = false,
    private val start: Int = 0,
    private val end: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * The same space on both sides horizontally and on both sides vertically.
     */
    constructor(spaceHorizontal: Int, spaceVertical: Int) :
            this(spaceVertical, spaceVertical, spaceHorizontal, spaceHorizontal)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        outRect.top = top.toPx()
        outRect.bottom = bottom.toPx()
        outRect.left = (left + if (rtl) end else start).toPx()
        outRect.right = (right + if (rtl) start else end).toPx()
        if (spaceHorizontal) {
            val column = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex
                ?: parent.getChildAdapterPosition(view)
            if (column == 0) outRect.left = 0
        }
    }
}
