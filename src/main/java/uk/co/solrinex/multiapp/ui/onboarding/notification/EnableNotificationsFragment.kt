/*
 * Offers to enable or skip notifications. Either button records the choice and hands control back
 * to OnboardingActivity.
 */
package uk.co.solrinex.multiapp.ui.onboarding.notification

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.ui.onboarding.OnboardingActivity

/**
 * Last onboarding step: the answer is stored in AppPreferences.notificationsEnabled.
 */
class EnableNotificationsFragment : Fragment(R.layout.fragment_enable_notifications) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.enableNotifications).setOnClickListener { complete(true) }
        view.findViewById<View>(R.id.skipNotifications).setOnClickListener { complete(false) }
    }

    private fun complete(enabled: Boolean) {
        // The choice is stored before stepComplete runs, so later steps read the answer. The host
        // must be OnboardingActivity, or the cast throws.
        AppPreferences.notificationsEnabled = enabled
        (requireActivity() as OnboardingActivity).stepComplete()
    }
}
