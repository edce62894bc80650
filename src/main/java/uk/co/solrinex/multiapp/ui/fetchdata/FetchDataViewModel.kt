/*
 * Runs a startup sync: it reads the stored hello's timestamp, fetches a remote hello, then either
 * fetches config directly or asks the repository whether resynchronization is needed, and after a
 * config fetch loads incomplete lottery results in batches of ten. Progress goes out on
 * fetchStatus, while result loading is signalled separately through lotteryRepository's
 * processingResults and resultUpdates subjects. loadData must run first, because it sets the
 * fragment and fastNetwork that later steps read. Every Rx subscription, including those made by
 * inner batch objects, goes into disposables, which onCleared clears.
 */
package uk.co.solrinex.multiapp.ui.fetchdata

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue
import javax.inject.Inject
import kotlin.math.ceil
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.db.AppDatabase
import uk.co.solrinex.multiapp.data.repositories.ConfigRepository
import uk.co.solrinex.multiapp.data.repositories.HelloRepository
import uk.co.solrinex.multiapp.data.repositories.LotteryRepository
import uk.co.solrinex.multiapp.util.openInBrowser

class FetchDataViewModel @Inject constructor(
    private val helloRepository: HelloRepository,
    private val configRepository: ConfigRepository,
    private val lotteryRepository: LotteryRepository,
    private val db: AppDatabase,
) : ViewModel() {

    private val tag = "FetchDataViewModel"
    /**
     * Holds every subscription made here and by IncompleteResultsBatch, so clearing it in
     * onCleared stops all pending work started through Rx.
     */
    private var disposables = CompositeDisposable()
    /**
     * Stays false until loadData sets it, and later decides whether result batches run one after
     * another or concurrently.
     */
    private var fastNetwork: Boolean = false

    /**
     * Holds the subject that helloRepository returned at construction. As a PublishSubject, it
     * gives each subscriber only the statuses emitted after it subscribed.
     */
    val fetchStatus: PublishSubject<FetchDataStatus> = helloRepository.fetchDataStatus

    /**
     * In the usual order, INITIATED marks the local hello lookup, FETCHING_HELLO each remote
     * attempt, FETCHING_CONFIG the config call, and COMPLETE or ERROR the end.
     */
    enum class FetchDataStatus {
        INITIATED, FETCHING_HELLO, FETCHING_CONFIG, COMPLETE, ERROR
    }

    fun loadData(fragment: Fragment, fastNetwork: Boolean, forceResynchronize: Boolean, resetTimestamp: Boolean, size: String) {
        // fragment must be assigned before loadHello, because the remote calls, the dialog and the
        // batches all read it.
        this.fragment = fragment
        Log.i(tag, "Connection is considered ${if (fastNetwork) "fast" else "slow"}. Will proceed accordingly.")
        this.fastNetwork = fastNetwork
        // The connection code is worked out from the fragment's context before any request and is
        // passed unchanged to the remote hello call.
        loadHello(forceResynchronize, resetTimestamp, size, getMyConnectionType(fragment.requireContext()))
    }

    /**
     * Returns "-3" when nothing is connected; otherwise it reads the active network again and maps
     * it, so a network that vanished between the two lookups has a null type and yields "-2".
     */
    private fun getMyConnectionType(context: Context): String {
        return if (isConnected(context)) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            getConnectionType(activeNetworkInfo?.type, activeNetworkInfo?.subtype)
        } else {
            "-3"
        }
    }

    /**
     * Gives false when there is no active network, as well as when one exists but is not
     * connected.
     */
    fun isConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork?.isConnected == true
    }

    private fun getConnectionType(networkType: Int?, networkSubType: Int?): String {

        return when(networkType) {
            TYPE_WIFI -> "-1"
            // Mobile networks report their subtype number as text, so a subtype of 13 gives "13".
            TYPE_MOBILE -> networkSubType.toString()
            else -> "-2"
        }

    }

    /**
     * loadData always passes size and connectionType, so the defaults apply only to other callers.
     * With resetTimestamp set, the local lookup and the INITIATED status are both skipped.
     */
    private fun loadHello(forceResynchronize: Boolean, resetTimestamp: Boolean, size: String = "640x480", connectionType: String = "1") {
        if (resetTimestamp) {
            getRemoteHello(null, forceResynchronize, size, connectionType)
            return
        }
        Log.d("LoadingHello", "Now")
        // The local hello is read on an IO thread and handled on the main thread. A failed read,
        // such as when nothing is stored yet, falls back to a call with no timestamp, so the
        // remote fetch happens either way.
        disposables.add(
            helloRepository.localHello
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { fetchStatus.onNext(FetchDataStatus.INITIATED) }
                .subscribe({
                    getRemoteHello(it.timestamp, forceResynchronize, size, connectionType)
                }, {
                    Log.w(tag, "No local hello. Will proceed fetching remote hello without timestamp (Ignore if application first run)")
                    getRemoteHello(null, forceResynchronize, size, connectionType)
                })
        )
    }

    /**
     * Does nothing if the fragment has been released. Tapping OK opens the url and also dismisses
     * the dialog, and any dismissal ends the process with status 1, so the app cannot continue
     * past this dialog.
     */
    private fun onUpdateRequired(url: String) {
        val fragment = fragment ?: return
        AlertDialog.Builder(fragment.context)
            .setTitle(fragment.resources.getString(R.string.updateNeeded_title))
            .setMessage(fragment.resources.getString(R.string.updateNeeded_message))
            .setPositiveButton(android.R.string.ok) { _, _ ->  Uri.parse(url).openInBrowser(fragment.requireContext()) }
            .setOnDismissListener { exitProcess(1) }
            .show()
    }

    /**
     * Has no observeOn, so the success and error callbacks run on an IO thread; that is why the
     * update dialog is posted with runOnUiThread.
     */
    private fun getRemoteHello(lastTimestamp: Date?, forceResynchronize: Boolean, screenSize: String = "640x480", connectionType: String = "1") {
        Log.d("getting", "remote hello")
        disposables.add(
            helloRepository.getRemoteHello(fragment?.context, lastTimestamp, screenSize, connectionType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { fetchStatus.onNext(FetchDataStatus.FETCHING_HELLO) }
                .map {
                    try {
                        val keno = it.lotteries?.first { it.id == 2L }
                    } catch (e: Exception) {
                    }
                    // mapHello runs inside map, so an exception it throws is treated like a
                    // network error and triggers the retry below.
                    helloRepository.mapHello(it)
                    Log.d("ITResponse", it.toString())
                    it
                }
                .retry(2)
                .subscribe({ response ->
                    response.update?.let {
                        // When canContinue is 0, the flow stops here: no config is fetched and
                        // neither COMPLETE nor ERROR is emitted.
                        if (it.canContinue == 0) {
                            fragment?.activity?.runOnUiThread { onUpdateRequired(it.url) }
                            return@subscribe
                        }
                    }
                    // Forcing resynchronization skips asking the repository and always refetches
                    // config.
                    if (forceResynchronize) fetchConfig()
                    else checkIfResynchronizationNeeded()
                }, {
                    Log.e(tag, "Error getting hello from API", it)
                    fetchStatus.onNext(FetchDataStatus.ERROR)
                })
        )
    }

    /**
     * If the answer does not ask for configuration, the flow ends with COMPLETE and incomplete
     * results are not checked. An error, including one thrown inside doOnSuccess, ends it with
     * ERROR.
     */
    private fun checkIfResynchronizationNeeded() {
        disposables.add(
            helloRepository.resynchronize
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    Log.i("CONFIG", "Will i be fetching config: ${it.configuration}")
                    if (it.configuration) {
                        Log.i(tag, "Resynchronize initiated. Fetching config")
                        fetchConfig()
                    } else {
                        fetchStatus.onNext(FetchDataStatus.COMPLETE)
                    }
                }
                .doOnError { Log.e(tag, "Error getting resynchronization entity", it) }
                .subscribe({}, { fetchStatus.onNext(FetchDataStatus.ERROR) })
        )
    }


    // Released by the fragment when it is destroyed, so a ViewModel that outlives it keeps no
    // destroyed fragment.
    var fragment: Fragment? = null

    private fun fetchConfig() {
        disposables.add(
            configRepository.getConfig()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { fetchStatus.onNext(FetchDataStatus.FETCHING_CONFIG) }
                .subscribe({
                    Log.i(tag, "Successfully got config")
                    // COMPLETE is emitted before results are checked, so it does not wait for
                    // lottery results; their progress is reported only through processingResults.
                    fetchStatus.onNext(FetchDataStatus.COMPLETE)
                    checkIfResultsRequired()
                }, {
                    Log.e(tag, "Error getting config", it)
                    fetchStatus.onNext(FetchDataStatus.ERROR)
                })
        )
    }

    private fun checkIfResultsRequired() {
        disposables.add(
            lotteryRepository.getIncompleteResults()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Log.d("ResultList", it.toString())
                    // For example, incomplete ids [5, 7] become [5, 7, 1, 2], which is a single
                    // batch.
                    processIncompleteResults(arrayListOf(*it.toTypedArray(), 1L, 2L)) // lotteries 1 and 2 are always refreshed
                    // This line runs only after processIncompleteResults returns, which on a slow
                    // network is after every batch has finished.
                    if (it.isEmpty()) Log.i(tag, "No incomplete results")
                }, {
                    Log.e(tag, "Error getting incomplete results", it)
                })
        )
    }

    private fun processIncompleteResults(ids: ArrayList<Long>) {
        // Set to true before any batch starts. Only the batch whose number equals totalBatches
        // sets it back to false.
        lotteryRepository.processingResults.onNext(true)

        val batches = arrayListOf<IncompleteResultsBatch>()
        var index = 1
        // Ten ids per batch. For example, 23 distinct ids give ceil(2.3) = 3 batches of 10, 10
        // and 3, numbered 1 to 3. Repeated ids are counted once, as removeAll below takes them.
        val totalBatches = ceil(ids.distinct().size / 10.0).toInt()
        while (ids.isNotEmpty()) {
            // Takes up to the first ten remaining ids, and removeAll then drops every occurrence
            // of those values from ids, which is what makes the loop end.
            val list = ids.filterIndexed { i, _ -> i < 10 }
            ids.removeAll(list)
            // Numbering starts at 1, so the last batch made gets the number totalBatches.
            val batch = IncompleteResultsBatch(lotteryRepository, index++, totalBatches, list)
            batches.add(batch)
        }

        val incompleteResults = if (fastNetwork) IncompleteResultsFast(batches)
        else IncompleteResultsSlow(batches)

        incompleteResults.process()
    }

    // Slow internet connection: batches run one after another
    inner class IncompleteResultsSlow(private val batches: List<IncompleteResultsBatch>): IncompleteResults {

        /**
         * Runs on the caller's thread, here the IO thread of checkIfResultsRequired, and each
         * batch finishes its getResults call before the next one starts.
         */
        override fun process() {
            batches.forEach { it.process() }
        }

    }

    // Fast internet connection: up to maxQueueSize batches run concurrently
    inner class IncompleteResultsFast(private val batches: ArrayList<IncompleteResultsBatch>): IncompleteResults {

        private val maxQueueSize = 3

        /**
         * Concurrent because coroutines on IO threads remove batches while process reads the size
         * from the calling thread.
         */
        private val queue: ConcurrentLinkedQueue<IncompleteResultsBatch> = ConcurrentLinkedQueue()

        override fun process() {
            // Each pollQueue call moves the head batch into queue and launches a coroutine on the
            // IO dispatcher that runs it and then takes it out of queue, so at most maxQueueSize
            // batches run at once. The loop returns once every batch has been handed off, without
            // waiting for the last ones to finish.
            while(batches.isNotEmpty()) {
                // When three batches are in flight, the outer loop keeps rechecking until a
                // coroutine removes one from queue.
                while (batches.isNotEmpty() && queue.size < maxQueueSize)
                    pollQueue()
            }
        }

        private fun pollQueue() {
            if (batches.isEmpty()) return
            val batch = batches.first()
            // The batch class does not override equals, so this removes exactly that object.
            batches.remove(batch)
            queue.add(batch)
            dequeue(batch)
        }

        private fun dequeue(batch: IncompleteResultsBatch) {
            // viewModelScope cancels these coroutines when the ViewModel is cleared. queue.remove
            // is reached only if process returns normally.
            viewModelScope.launch(Dispatchers.IO) {
                batch.process()
                queue.remove(batch)
            }
        }

    }

    private interface IncompleteResults {
        fun process()
    }

    /**
     * As an inner class, it uses the ViewModel's tag, disposables and configRepository. batchId
     * runs from 1 to totalBatches.
     */
    inner class IncompleteResultsBatch(private val lotteryRepository: LotteryRepository, private val batchId: Int, private val totalBatches: Int, private val ids: List<Long>) {

        var processing = false

        fun process() {
            processing = true
            try {
                Log.i(tag, "Executing batch $batchId/$totalBatches")
                val responseList = lotteryRepository.getResults(ids)
                Log.i(tag, "Received results response successfully (batch $batchId)")
                // A null response, or one without a revision id, is recorded as 0, which is then
                // checked like any other id.
                val revisionIds = responseList.map { it?.revisionId ?: 0L }
                if (checkIfRevisionsMissing(revisionIds)) fetchConfig()
                else batchProcessed()

            } catch (e: IOException) {
                Log.i(tag, "Error getting results (batch id $batchId)")
                batchProcessed()
            }

        }

        /**
         * Unlike the outer fetchConfig, this emits no fetchStatus and does not check results
         * again, so it cannot start another round of batches.
         */
        private fun fetchConfig() {
            Log.i(tag, "Missing revisions. Fetching config")
            disposables.add (
                configRepository.getConfig()
                    .subscribeOn(Schedulers.io())
                    .doOnEvent { _, _ -> batchProcessed() }
                    .doOnSuccess { Log.i(tag, "Successfully got config") }
                    .doOnError { Log.e(tag, "Error getting config", it) }
                    .subscribe({}, { Log.e("ConfigError", "Error observing", it) })
            )
        }

        private fun batchProcessed() {
            // This is keyed on the batch number rather than on finishing order, so on the
            // concurrent path it fires whenever batch totalBatches finishes.
            if (batchId == totalBatches) lotteryRepository.processingResults.onNext(false)
            else lotteryRepository.resultUpdates.onNext(true)
        }

        private fun checkIfRevisionsMissing(revisionIds: List<Long>): Boolean {
            // For example, revisionIds [4, 4, 9] hold two distinct ids: two stored rows pass,
            // while one row or a null result counts as missing.
            val response = lotteryRepository.getRevisions(revisionIds)
            // True when a revision is missing: fewer stored rows than distinct ids sent. A true
            // result makes the batch refetch config before it counts as processed.
            return response == null || response.size < revisionIds.distinct().size
        }

    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes the subscriptions but leaves the container usable, and viewModelScope
        // cancels the batch coroutines on its own.
        disposables.clear()
    }

}
