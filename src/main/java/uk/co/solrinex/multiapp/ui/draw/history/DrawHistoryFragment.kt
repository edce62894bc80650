/*
 * Shows a lottery's draw history a page at a time. Each results emission replaces allItems, while
 * loadedItems holds the leading part of it that is on screen. Load more adds pageSize rows, and a
 * reload keeps at least as many rows as are already shown. Every shown list goes to the adapter's
 * differ as a new list. The archives button opens the archive page in a Custom Tab, and a detail
 * tap navigates with the lottery, result id and revision id.
 */
package uk.co.solrinex.multiapp.ui.draw.history

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_draw_history.view.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.ResultItem
import uk.co.solrinex.multiapp.ui.draw.DrawFragment
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max
import kotlin.math.min

class DrawHistoryFragment :
    DrawFragment<DrawHistoryViewModel>(R.layout.fragment_draw_history){

    /**
     * The number of rows Load more adds, and the fewest rows shown after a reload.
     */
    private val pageSize = 10
    /**
     * Replaced, not copied, by each results emission.
     */
    private var allItems = ArrayList<ResultItem>()
    /**
     * Always the first loadedItems.size entries of allItems as last shown.
     */
    private var loadedItems = arrayListOf<ResultItem>()

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("OnBackPressed", "Override 1")

        requireView().viewArchives.background.setTint(resources.getColor(lottery.resultBallColour))
        requireView().loadMoreResults.background.setTint(resources.getColor(lottery.resultBallColour))
        requireView().loadMoreResults.setOnClickListener {
            loadMore()
        }

        Log.d("OnBackPressed", "Override 2")
        // Shown only when the flag is set and the URL is not empty; the showArchives observer can
        // hide it later.
        if(lottery.hasArchives && lottery.archivesUrl.isNotEmpty()) {
            requireView().viewArchives.visibility = VISIBLE
            requireView().viewArchives.setOnClickListener {
                try {
                    val builder = CustomTabsIntent.Builder()
                    val customTabsIntent = builder.setToolbarColor(resources.getColor(lottery.resultBallColour)).build()
                    // The value "archive" makes the URL come from getArchive. Either way, "{year}"
                    // is then filled in.
                    val url = if (lottery.archivesUrl == "archive") {
                        lottery.getArchive(context).toString().withYear()
                    } else {
                        lottery.archivesUrl.withYear()
                    }
                    customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
                } catch(e:Exception) {
                    Toast.makeText(context, "Unable to launch webpage", Toast.LENGTH_LONG).show()
                }

            }
        } else {
            requireView().viewArchives.visibility = GONE
        }

        Log.d("OnBackPressed", "Override 3")
        with (requireView().drawHistoryRecycler) {
            addItemDecoration(DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL))
            layoutManager = LinearLayoutManager(requireContext())
            // A new adapter (the view re-created on returning from detail) starts from the page
            // already loaded, not from allItems, while "Load more" still stands.
            val adapter = DrawHistoryAdapter(loadedItems, listener)
            // Restoring scroll state waits until the adapter has rows, so a re-created list can
            // return to its position once the rows arrive.
            adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
            // A copy is submitted because loadedItems is changed in place later, and the differ
            // needs lists that do not change.
            adapter.differ.submitList(ArrayList(loadedItems))
            this.adapter = adapter
        }
        // The observers cast the recycler's adapter, so they are registered only after the adapter
        // is set above.
        vm.loadData(lottery)
        observeVm()
        Log.d("OnBackPressed", "Override count ${allItems.size}")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun observeVm() {
        // The first emission with nothing shown loads the first page. Later emissions keep the
        // current row count through resultsReloaded.
        vm.results.observe(viewLifecycleOwner, {
            allItems = it
            Log.d("ALLITEMS", "${allItems.size}")
            if(loadedItems.size == 0) {
                loadMore()
            } else {
                resultsReloaded()
            }
        })
        disposables.add(
            vm.updates.observeOn(AndroidSchedulers.mainThread()).subscribe {
                vm.loadData(lottery)
            }
        )
        // This only hides the button; a true value never shows it again.
        vm.showArchives.observe(viewLifecycleOwner, {
            if(!it) {
                requireView().viewArchives.visibility = GONE
            }
        })
    }

    private fun resultsReloaded() {
        // For example, 25 rows shown keeps the first 25 new results, while 3 rows shown still
        // takes 10. A shorter allItems gives all of it.
        val newItems = allItems.take(max(loadedItems.size, pageSize))
        if(loadedItems != newItems) {
            (requireView().drawHistoryRecycler.adapter as DrawHistoryAdapter).differ.submitList(newItems)
            // The rows shown are now these, so the next page follows on from them.
            loadedItems = ArrayList(newItems)
        }
        // Shows or hides Load more for the new counts.
        allItemsLoaded()
    }

    private fun loadMore() {
        if(allItemsLoaded()) return
        // For example, with 10 rows shown and 23 results, this adds entries 10 to 19 and the next
        // call adds 20 to 22. toList copies them so no view into allItems is kept.
        val newItems = allItems.subList(loadedItems.size, min(loadedItems.size+ pageSize, allItems.size)).toList()
        // Submitting the same list instance that the differ already holds would be ignored, so a
        // fresh list is built each time.
        val currentItems = arrayListOf<ResultItem>()
        currentItems.addAll(loadedItems)
        currentItems.addAll(newItems)
        Log.d("LoadMore", "${loadedItems.size}, ${newItems.size}")
        (requireView().drawHistoryRecycler.adapter as DrawHistoryAdapter).differ.submitList(currentItems)
        loadedItems.addAll(newItems)
        allItemsLoaded()
    }

    private fun allItemsLoaded() : Boolean {
        // Only sizes are compared, which is enough because loadedItems is always the leading part
        // of allItems.
        val allItemsLoaded = (loadedItems.size == allItems.size)
        requireView().loadMoreResults.visibility = if(allItemsLoaded) {
            GONE
        } else {
            VISIBLE
        }
        return allItemsLoaded
    }

    /**
     * Called by the adapter when a row's detail button is tapped.
     */
    interface OnDrawDetailClick {
        fun onClick(item: ResultItem)
    }

    private val listener = object: OnDrawDetailClick {
        override fun onClick(item: ResultItem) {
            // Does nothing if the view is already gone when the tap arrives.
            view?.let {
                it.findNavController()?.let { nav ->
                    val args = Bundle()
                    args.putSerializable(resources.getString(R.string.argument_lottery),
                            lottery)
                    args.putSerializable(resources.getString(R.string.argument_result_id),
                            item.result.resultId)
                    args.putSerializable(resources.getString(R.string.argument_revision_id),
                            item.result.revisionId)
                    nav.navigate(R.id.historyShowDetail, args)
                }
            }
        }
    }
}

/**
 * Replaces every "{year}" with the current four-digit year from the device clock and leaves other
 * strings unchanged.
 */
private fun String.withYear(): String {
    if (contains("{year}")) {
        val date = Date()
        val thisYear = SimpleDateFormat("yyyy").format(date)
        return replace("{year}", thisYear)
    }
    return this
}
