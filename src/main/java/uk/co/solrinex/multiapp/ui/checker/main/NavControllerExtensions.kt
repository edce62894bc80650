package uk.co.solrinex.multiapp.ui.checker.main

import android.os.Bundle
import androidx.navigation.NavController

/**
 * Navigates only when the action is reachable from the current destination, so a second tap
 * after navigation has started is ignored instead of throwing.
 */
fun NavController.navigateSafe(resId: Int, args: Bundle) {
    if (currentDestination?.getAction(resId) != null) navigate(resId, args)
}
