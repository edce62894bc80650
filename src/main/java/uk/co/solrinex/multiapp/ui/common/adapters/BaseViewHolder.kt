/*
 * Base for view holders whose subclasses fill their view from one model of type T.
 */
package uk.co.solrinex.multiapp.ui.common.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(model: T)
}
