/*
 * Shows a full-screen web ad with a skip button that unlocks after a countdown. For each ad the
 * ViewModel emits, observeVm sets the skip label and countdown text, wires the skip button and
 * loads the ad page. When the page finishes loading, startSkipCountdown ticks once per second and
 * then enables skip. A separate subscription to the repository's ad subject keeps the current Ad,
 * which the skip handler marks as skipped before the fragment removes itself. Both subscriptions
 * go into the inherited disposables.
 */
package uk.co.solrinex.multiapp.ui.ad

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.kobakei.ratethisapp.RateThisApp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_full_screen_ad.*
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.data.repositories.AdRepository
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton

class FullScreenAdFragment : BaseFragment<FullScreenAdViewModel>(R.layout.fragment_full_screen_ad) {

    /**
     * A format string whose one argument is the number of seconds left. It is read lazily because
     * getString needs the fragment to be attached.
     */
    private val rawSkipText: String by lazy { getString(R.string.screens_fullScreenAd_skipInFormat) }

    /**
     * Only the adSubject subscription sets this. It must be set before skip is tapped, because
     * reading an unset lateinit throws.
     */
    private lateinit var ad: AdRepository.Ad

    override fun inject() {
        (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
    }

    private fun setupWebView(delay: Int, adUrl: String?, source: String?) {
        val webSettings = fullScreenAdWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        fullScreenAdWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        fullScreenAdWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        fullScreenAdWebView.loadUrl(source)

        // The countdown starts only once the page has finished loading, so a slow load also delays
        // the skip button.
        fullScreenAdWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                startSkipCountdown(delay)
            }
        }

        // Tapping the ad opens its link; every touch is consumed.
        fullScreenAdWebView.setOnTouchListener { _, motionEvent ->
            if (adUrl.isNullOrEmpty()) {
                return@setOnTouchListener true
            }

            // Only the finger lift opens the link, so one tap starts one intent rather than one
            // per down or move event.
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(adUrl))
                    ContextCompat.startActivity(requireContext(), intent, null)
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), "Unable to launch webpage", Toast.LENGTH_LONG).show()
                }
            }
            return@setOnTouchListener true
        }
    }

    override fun observeVm() {
        vm.ad.observe(this, Observer {
            skipAd.text = it.skipLabel
            skipAd.setOnClickListener {
                ad.onSkipped()
                RateThisApp.showRateDialogIfNeeded(requireContext())
                requireFragmentManager()
                        .beginTransaction()
                        .remove(this@FullScreenAdFragment) // remove ourselves
                        .commit()
            }

            // A null skipDelay falls back to 3 seconds, the same default that is passed to
            // setupWebView below.
            skipDelay.text = String.format(rawSkipText, it.skipDelay ?: 3)
            skipDelay.visibility = View.VISIBLE

            setupWebView(it.skipDelay ?: 3, it.url, it.source)
        })

        disposables.add(vm.adRepository.adSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    ad = it
                })
    }

    private fun startSkipCountdown(delay: Int) {
        Log.i("FullscreenAdFragment", "Starting timer with delay of ${delay}")
        // A zero delay unlocks skip at once, using the same steps that the countdown runs on
        // completion.
        if (delay == 0) {
            skipDelay?.visibility = View.GONE
            skipAd?.isEnabled = true
            skipAd?.background?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_OVER)
        } else {
            // With delay 3, range emits 1, 2 and 3. concatMap puts each one behind a 1-second
            // delay, so they arrive in order once per second, and the text reads 2, 1, then 0. The
            // completion callback then hides the text, enables skip and tints the button.
            disposables.add(Observable.range(1, delay)
                    .concatMap { Observable.just(it).delay(1000, TimeUnit.MILLISECONDS) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        skipDelay.text = String.format(rawSkipText, delay - it)
                    },
                            { },
                            {
                                skipDelay?.visibility = View.GONE
                                skipAd?.isEnabled = true
                                skipAd?.background?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_OVER)
                            }
                    ))
        }
    }
}
