// Stand-in for gtomato's CarouselView (com.gtomato.android.ui.widget), which no registry serves: a small working
// replacement on RecyclerView. A horizontal list whose first and last items can reach the centre; the selected item
// is the one nearest the centre once scrolling settles (snapped by LinearSnapHelper when aligned to views).
// Infinite mode repeats the adapter's items without end.
package com.gtomato.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CarouselView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface ViewTransformer {
        /** [position]: the view's distance from the centre in item widths (0 centred, -1 one to the left). */
        fun transform(view: View, position: Float)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(carouselView: CarouselView, position: Int, adapterPosition: Int,
                           adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>)

        fun onItemDeselected(carouselView: CarouselView, position: Int, adapterPosition: Int,
                             adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>)
    }

    abstract class OnScrollListener {
        /** [offset]: how far the item nearest the centre is from it, in item widths. */
        open fun onScrolled(carouselView: CarouselView, position: Int, adapterPosition: Int, offset: Float) {}
    }

    private val snapHelper = LinearSnapHelper()
    private var realAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private var infinite = false
    private var enableFling = true
    private var transformer: ViewTransformer? = null
    private var onScrollListener: OnScrollListener? = null
    private var onItemSelectedListener: OnItemSelectedListener? = null
    private var selectedPosition = NO_POSITION
    private var scrolledTo = NO_POSITION

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        clipToPadding = false
    }

    @Suppress("UNCHECKED_CAST")
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        realAdapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        selectedPosition = NO_POSITION
        super.setAdapter(if (infinite && adapter != null) LoopAdapter(adapter) else adapter)
        val count = adapter?.itemCount ?: 0
        if (infinite && count > 0) scrollToPosition(LOOP_MIDDLE - LOOP_MIDDLE % count)
    }

    fun setInfinite(infinite: Boolean) {
        if (this.infinite == infinite) return
        this.infinite = infinite
        setAdapter(realAdapter)
    }

    fun setEnableFling(enable: Boolean) {
        enableFling = enable
    }

    /**
     * This stub only sets how many off-screen views RecyclerView keeps cached, so no extra
     * children are laid out or shown, unlike CarouselView, which lays out that many extra children
     * on each side of the visible ones.
     */
    fun setExtraVisibleChilds(count: Int) {
        setItemViewCacheSize(count)
    }

    fun setScrollingAlignToViews(align: Boolean) {
        snapHelper.attachToRecyclerView(if (align) this else null)
    }

    fun setTransformer(transformer: ViewTransformer) {
        this.transformer = transformer
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        onItemSelectedListener = listener
    }

    fun getCurrentPosition(): Int = selectedPosition

    override fun fling(velocityX: Int, velocityY: Int): Boolean = enableFling && super.fling(velocityX, velocityY)

    override fun scrollToPosition(position: Int) {
        scrolledTo = position
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    override fun smoothScrollToPosition(position: Int) {
        scrolledTo = position
        layoutManager?.startSmoothScroll(object : LinearSmoothScroller(context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
                (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
        }.apply { targetPosition = position })
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val child = getChildAt(0) ?: return
        // Padding of half the free width lets the first and last items reach the centre.
        val pad = (width - layoutManager!!.getDecoratedMeasuredWidth(child)) / 2
        if (pad != paddingLeft || pad != paddingRight) {
            post {
                // a position asked for and not yet settled on wins over the selection
                val centred = scrolledTo.takeIf { it != NO_POSITION } ?: selectedPosition.takeIf { it != NO_POSITION }
                    ?: (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                setPadding(pad, paddingTop, pad, paddingBottom)
                scrollToPosition(centred)
            }
        } else {
            transformChildren()
            post { updateSelection() }
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        transformChildren()
        val child = centredChild() ?: return
        val position = getChildLayoutPosition(child)
        if (position != NO_POSITION) onScrollListener?.onScrolled(this, position, toAdapterPosition(position), distanceFromCentre(child))
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_DRAGGING) scrolledTo = NO_POSITION // a drag replaces a position asked for
        if (state == SCROLL_STATE_IDLE) updateSelection()
    }

    private fun updateSelection() {
        val adapter = realAdapter ?: return
        if (scrollState != SCROLL_STATE_IDLE) return
        // after scrollToPosition or smoothScrollToPosition the target counts until the children are laid out at it
        val centred = centredChild()?.let { getChildLayoutPosition(it) }
        val position = scrolledTo.takeIf { it != NO_POSITION } ?: centred ?: return
        if (centred == position) scrolledTo = NO_POSITION
        if (position == NO_POSITION || position == selectedPosition) return
        val previous = selectedPosition
        selectedPosition = position
        if (previous != NO_POSITION) onItemSelectedListener?.onItemDeselected(this, previous, toAdapterPosition(previous), adapter)
        onItemSelectedListener?.onItemSelected(this, position, toAdapterPosition(position), adapter)
    }

    private fun toAdapterPosition(position: Int): Int {
        val count = realAdapter?.itemCount ?: 0
        return if (infinite && count > 0) position % count else position
    }

    private fun distanceFromCentre(child: View): Float =
        ((child.left + child.right) / 2f - width / 2f) / child.width.coerceAtLeast(1)

    private fun centredChild(): View? =
        (0 until childCount).map { getChildAt(it) }.minByOrNull { abs(distanceFromCentre(it)) }

    private fun transformChildren() {
        val transformer = transformer ?: return
        for (i in 0 until childCount) getChildAt(i).let { transformer.transform(it, distanceFromCentre(it)) }
    }

    /** Repeats the items of [inner] over a very long range of positions. */
    private class LoopAdapter(private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val observer = object : AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        }

        override fun getItemCount() = if (inner.itemCount == 0) 0 else Int.MAX_VALUE

        override fun getItemViewType(position: Int) = inner.getItemViewType(position % inner.itemCount)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inner.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            inner.onBindViewHolder(holder, position % inner.itemCount)

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = inner.registerAdapterDataObserver(observer)

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = inner.unregisterAdapterDataObserver(observer)
    }

    private companion object {
        const val LOOP_MIDDLE = Int.MAX_VALUE / 2
    }
}
