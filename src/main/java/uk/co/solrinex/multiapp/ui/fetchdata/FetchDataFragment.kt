/*
 * Shows a one-line status while the view model fetches data. fetch resets the text, makes the view
 * visible, and passes the network speed, screen description and resync flags to the view model
 * with this fragment. observeVm maps each fetchStatus value to a status message on the main
 * thread. Completion or any failure hides the view two seconds later. On destroy the fragment
 * clears the view model's reference to itself.
 */
package uk.co.solrinex.multiapp.ui.fetchdata

import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeVisible

class FetchDataFragment : BaseFragment<FetchDataViewModel>(R.layout.fragment_fetch_data) {

    private val logTag = "FetchDataFragment"

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    // Any LTE or Wi-Fi network counts as fast
    private val isFastNetwork by lazy {
        // Lazy, so this is computed once on first fetch; later network changes do not alter it.
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.allNetworks.any {
            // A null NetworkInfo fails both checks, so that network does not count as fast.
            cm.getNetworkInfo(it)?.subtype == TelephonyManager.NETWORK_TYPE_LTE || cm.getNetworkInfo(it)?.type == ConnectivityManager.TYPE_WIFI
        }
    }

    fun fetch(forceResynchronize: Boolean, resetTimestamp: Boolean) {
        updateProgress(0, getString(R.string.updateRoutine_contactingLotteryServer))
        view?.makeVisible()
        // If the activity or display is null, the 640x480 default and zeroed metrics end up in the
        // string.
        val point = Point(640, 480)
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getRealMetrics(metrics)
        // getSize gives the app area, while density comes from the real metrics read above.
        activity?.windowManager?.defaultDisplay?.getSize(point)
        // For example a 1080x2160 area at density 2.75 gives "1080x2160 d2.75 dpi440".
        val phoneResolution = "${point.x}x${point.y} d${metrics.density} dpi${metrics.densityDpi}"
        Log.i("CHOSEN SIZE", "Phone is $phoneResolution")
        vm.loadData(this, isFastNetwork, forceResynchronize, resetTimestamp, phoneResolution)
    }

    override fun onDestroy() {
        // Cleared before super so the view model stops pointing at a destroyed fragment.
        vm.fragment = null
        super.onDestroy()
    }

    override fun observeVm() {
        disposables.add(vm.fetchStatus.observeOn(AndroidSchedulers.mainThread()).subscribe({
            when (it) {
                FetchDataViewModel.FetchDataStatus.INITIATED -> updateProgress(5, getString(R.string.updateRoutine_checkingForResults))
                // Both fetch stages share the same 10 progress step and message.
                FetchDataViewModel.FetchDataStatus.FETCHING_CONFIG, FetchDataViewModel.FetchDataStatus.FETCHING_HELLO -> updateProgress(10, getString(R.string.updateRoutine_updatingResults))
                FetchDataViewModel.FetchDataStatus.COMPLETE -> updateProgress(100, getString(R.string.updateRoutine_success), true)
                else -> onError()
            }
        }, {
            // A stream error gets the same failure message as an unknown status.
            onError()
        }))
    }

    private fun onError() {
        updateProgress(100, getString(R.string.updateRoutine_fail), error = true)
    }

    private fun updateProgress(progress: Int, text: String, hide: Boolean = false, error: Boolean = false) {
        // Requires the fragment's view to exist when a status arrives.
        view!!.findViewById<TextView>(R.id.status).text = text
        if (hide || error) {
            Log.i(logTag, "Hiding self")
            // view? covers the view being gone by the time the 2000 ms delay ends.
            Handler(Looper.getMainLooper()).postDelayed({
                view?.makeGone()
            }, 2000)
        }
    }
}
