/*
 * Builds a banner inside a fixed container and replaces whatever the last bind left there. The
 * item's source chooses the path: "admob" loads a Google ad view, and any other value is loaded as
 * a page into a WebView that opens the item's url when a touch ends.
 */
package uk.co.solrinex.multiapp.ui.home.viewholders

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import uk.co.solrinex.multiapp.data.model.items.HomeAdapterItem
import uk.co.solrinex.multiapp.ui.main.MainActivity

/**
 * Fills the given container with the banner for its slot (p1-p3, g1, b1, s1): our own banner page
 * in a WebView whose tap opens the banner's link, or the AdMob banner when the source is "admob".
 */
class BannerAdViewHolderProvider(
    private val activity: FragmentActivity?,
    private val view: View,
    private val slot: String
) : ViewHolderProvider<HomeAdapterItem.BannerAdItem> {

    override fun bind(model: HomeAdapterItem.BannerAdItem) {
        Log.d("BannerAd", "$slot: ${model.source}")
        val container = view as ViewGroup
        // The container is cleared first, so binding the slot again never stacks a new banner on
        // top of the old one.
        container.removeAllViews()

        if (model.source == "admob") {
            val adView = AdView(view.context)
            container.addView(adView)
            // The request held by MainActivity is reused when the host is one; any other host gets
            // a freshly built default request.
            adView.loadAd((activity as? MainActivity)?.adRequest ?: AdRequest.Builder().build())
            return
        }

        val webView = WebView(view.context)
        webView.loadUrl(model.source)
        // Returning true consumes every touch, so the page never scrolls or follows its own links.
        // Only ACTION_UP with a non-empty url opens a browser intent, and a launch that throws
        // shows a toast instead.
        webView.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP && model.url.isNotEmpty()) {
                try {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.url)))
                } catch (e: Exception) {
                    Toast.makeText(view.context, "Unable to launch webpage", Toast.LENGTH_LONG).show()
                }
            }
            true
        }
        container.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
