// Stand-in for navigation-fragment-ktx's Fragment.findNavController() (androidx.navigation.fragment), which the
// registry this build reaches does not serve: the NavController of the navigation host holding the fragment.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
