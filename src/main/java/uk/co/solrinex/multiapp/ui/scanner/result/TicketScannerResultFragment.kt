/*
 * Shows the outcome of checking a scanned ticket. When the view is created, the fragment sets up
 * the result list, shows a spinner and asks the view model to check the QR URL passed in its
 * arguments. When the view model's result LiveData emits, observeVm swaps the spinner for either
 * the result list or an error card, then binds or hides the banner advert. Two buttons open the
 * how-to-claim screen and a quick-check ball selection.
 */
package uk.co.solrinex.multiapp.ui.scanner.result

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.LotteryResultsApp
import uk.co.solrinex.multiapp.ui.base.BaseFragment
import uk.co.solrinex.multiapp.ui.checker.ballselection.BallSelectionFragment
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.home.viewholders.BannerAdViewHolderProvider
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.makeInvisible
import uk.co.solrinex.multiapp.util.makeVisible
import uk.co.solrinex.multiapp.util.visibleIf

class TicketScannerResultFragment : BaseFragment<TicketScannerResultViewModel>(R.layout.fragment_ticket_scanner_detail) {

  override fun inject() {
    (requireContext().applicationContext as LotteryResultsApp).appComponent.inject(this)
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<RecyclerView>(R.id.recycler).apply {
      addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
      layoutManager = LinearLayoutManager(requireContext())
    }
    // The spinner stays up and the list stays hidden until the first result emission changes them
    // in observeVm.
    requireView().findViewById<ProgressBar>(R.id.processing).makeVisible()
    requireView().findViewById<RecyclerView>(R.id.recycler).makeInvisible()
    // The QR URL argument is required, because the cast to String throws if it is absent.
    vm.checkTicket(requireContext(), (arguments?.getString(getString(R.string.argument_qr_url)) as String))
    requireView().findViewById<RoundedButton>(R.id.howToClaimButton).setOnClickListener {
      (activity as MainActivity).launchHowToClaim()
    }
    requireView().findViewById<RoundedButton>(R.id.quickCheck).setOnClickListener {
      val fragment = BallSelectionFragment()
      val bundle = Bundle()
      // BallSelectionFragment receives the quick-check flag as true; adding it over fragmentFrame
      // with addToBackStack lets Back return to this result.
      bundle.putBoolean(getString(R.string.argument_quick_check), true)
      fragment.arguments = bundle
      requireFragmentManager().beginTransaction()
        .add(R.id.fragmentFrame, fragment).addToBackStack(null).commit()
    }
  }

  override fun observeVm() {
    vm.apply {
      result.observe(this@TicketScannerResultFragment, Observer {
        requireView().findViewById<RecyclerView>(R.id.recycler).makeVisible()
        requireView().findViewById<ProgressBar>(R.id.processing).makeGone()
        // This overrides the makeVisible call above: an empty result hides the list and shows only
        // the error card, and a non-empty one shows the list and hides the card.
        requireView().findViewById<RecyclerView>(R.id.recycler).visibleIf(it.isNotEmpty())
        requireView().findViewById<CardView>(R.id.error).visibleIf(it.isEmpty())
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = TicketScannerResultAdapter(it)
        BannerAdViewHolderProvider(
          activity,
          requireView().findViewById<LinearLayout>(R.id.bannerAdView),
          "b1"
        ).apply {
          // A new banner provider is built on every emission; the ad view is hidden when the
          // advert's source is empty, and otherwise it is shown and bound to the advert.
          vm.advert.let { ad ->
            if(ad.source == "") {
              requireView().findViewById<LinearLayout>(R.id.bannerAdView).makeGone()
            } else {
              requireView().findViewById<LinearLayout>(R.id.bannerAdView).makeVisible()
              bind(ad)
            }
          }
        }
      })
    }
  }
}
