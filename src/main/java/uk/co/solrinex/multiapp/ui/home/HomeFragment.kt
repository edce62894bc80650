/*
 * Shows a list of the latest lottery results and routes taps on an item to the history, detail or
 * ticket-scanner destination. onViewCreated first sends any lottery passed in the arguments on to
 * the history screen. It then wires the pull-to-refresh spinner, subscribes to the view model and
 * attaches or refreshes the adapter before calling vm.loadData. Each new list from homeItems is
 * compared by the adapter against the `items` field, replaces it, and is scrolled back to the top
 * shortly after. Refresh requests go through MainActivity.initFetchDataFragment, and those calls
 * cast the host activity to MainActivity without a check.
 */
package uk.co.solrinex.multiapp.ui.home

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.data.model.lottery.Lottery
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.main.MainActivity

class HomeFragment : BaseFragment<HomeViewModel>(R.layout.fragment_home) {
    private var updateTextTimerStarted = false
    /**
     * Holds the list currently shown; it is handed to the adapter when the adapter is created and
     * later serves as the old side of each update.
     */
    private var items = arrayListOf<HomeAdapterItem>().apply { ensureCapacity(10) }

    /**
     * HISTORY passes only the lottery, DETAIL adds the result and revision ids, and TICKET_SCAN
     * passes no arguments; a null item puts null values into the bundle.
     */
    private val listener = object : OnItemClickListener {
        override fun onItemClick(item: HomeAdapterItem.LatestResultItem?, target: ItemClickTarget) {
            when (target) {
                ItemClickTarget.HISTORY -> {
                    view?.findNavController()?.apply {
                        val bundle = Bundle()
                        bundle.putSerializable(
                            resources.getString(R.string.argument_lottery),
                            item?.lottery
                        )
                        navigate(
                            R.id.showDrawHistory,
                            bundle
                        )
                    }
                }
                ItemClickTarget.DETAIL -> {
                    view?.findNavController()?.apply {
                        val bundle = Bundle()
                        bundle.putSerializable(
                            resources.getString(R.string.argument_lottery),
                            item?.lottery
                        )
                        bundle.putSerializable(
                            resources.getString(R.string.argument_result_id),
                            item?.result?.resultId
                        )
                        bundle.putSerializable(
                            resources.getString(R.string.argument_revision_id),
                            item?.result?.revisionId
                        )
                        navigate(
                            R.id.showDrawDetail,
                            bundle
                        )
                    }
                }
                ItemClickTarget.TICKET_SCAN -> view?.findNavController()?.apply {
                    navigate(R.id.ticketScannerFragment)
                }
            }

        }


    }

    lateinit var mAdView: AdView

    /**
     * Casts the application context to LotteryResultsApp, so that cast fails under any other
     * Application class.
     */
    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lottery =
            arguments?.getSerializable(resources.getString(R.string.argument_lottery)) as? Lottery
        if (lottery != null) {
            // The arguments are cleared so a later onViewCreated on this fragment does not open
            // the history screen a second time.
            arguments?.clear()
            val bundle = Bundle()
            bundle.apply { putSerializable(resources.getString(R.string.argument_lottery), lottery) }
            showDetail(bundle)
        }


        // Any emission stops the refresh spinner whatever its value, while errors are only
        // printed.
        disposables.add(vm.fetchDataStatus.subscribeOn(AndroidSchedulers.mainThread()).subscribe({
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        }, {
            it.printStackTrace()
        }))

        // Pulling down asks the host activity to start a fetch with both flags false, the same
        // call used for update checks.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener { (requireActivity() as MainActivity).initFetchDataFragment(false, false) }
        (requireActivity() as? MainActivity)?.isAtHome()
        observeVm()
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.homeRecycler).apply {
            this.layoutManager = layoutManager
            if (adapter == null) {
                adapter = HomeAdapter(requireActivity(), items, listener = listener).apply {
                    stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
                }
            } else {
                (adapter as HomeAdapter).update(items, items)
            }
        }
        // Loading starts only after the observers and adapter are set up, so the resulting list
        // has somewhere to go.
        vm.loadData()
    }

    override fun observeVm() {
        vm.homeItems.observe(viewLifecycleOwner, Observer { onItemsReceived(it) })
        // Each update-check signal triggers the same fetch as a pull-to-refresh, and its errors
        // are ignored.
        disposables.add(vm.updateCheckPublisher.observeOn(AndroidSchedulers.mainThread()).subscribe({
            (requireActivity() as MainActivity).initFetchDataFragment(false, false)
        }, {}))
    }

    /**
     * The adapter receives the old list before the field is overwritten, because the old contents
     * are lost once `items` is reassigned.
     */
    fun onItemsReceived(newItems: ArrayList<HomeAdapterItem>) {
        ((requireView().findViewById<RecyclerView>(R.id.homeRecycler)).adapter as HomeAdapter).update(
            items,
            newItems
        )
        items = newItems
        Log.d("Back", "On It received ${items.size}")
        // Scroll back to the top shortly after the list has been updated
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The timer emits off the main thread, so the scroll is posted to the UI thread;
                // the scroll is skipped if the fragment is detached, and exceptions are swallowed
                // if its view is gone.
                activity?.runOnUiThread {
                    try {
                        requireView().findViewById<RecyclerView>(R.id.homeRecycler)
                            .scrollToPosition(0)
                    } catch (e: Exception) {

                    }
                }
            })
    }


    /**
     * Opens the history destination, the same one a HISTORY tap uses, with a bundle the caller has
     * already filled.
     */
    fun showDetail(bundle: Bundle) {
        Log.d("FromAct", "show detail")
        view?.findNavController()?.apply {
            navigate(
                R.id.showDrawHistory,
                bundle,

                )
        }
    }


    enum class ItemClickTarget {
        DETAIL, HISTORY, TICKET_SCAN
    }

    interface OnItemClickListener {
        fun onItemClick(item: HomeAdapterItem.LatestResultItem?, target: ItemClickTarget)
    }


}
