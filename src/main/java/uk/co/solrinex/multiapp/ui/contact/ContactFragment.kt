/*
 * Shows the contact screen and wires each control to an outside destination: an email composer, a
 * web page opened through openInBrowser, and three social links. Each social link first targets
 * one app package, asks isIntentAvailable whether any activity resolves that intent, and otherwise
 * falls back to a plain view intent with the same URI so any installed handler can take it.
 * Exceptions thrown while launching the web page or a social link are caught and shown as a long
 * toast. The Facebook row, image and text are hidden when its link string is empty. All wiring
 * happens in onViewCreated, once the layout inflated in onCreateView exists.
 */
package uk.co.solrinex.multiapp.ui.contact

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.data.local.prefs.AppPreferences
import uk.co.solrinex.multiapp.ui.common.widgets.RoundedButton
import uk.co.solrinex.multiapp.ui.main.MainActivity
import uk.co.solrinex.multiapp.util.makeGone
import uk.co.solrinex.multiapp.util.openInBrowser

class ContactFragment : Fragment() {

    /**
     * Inflates without attaching to the container, since the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_contact, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? MainActivity)?.isAtHome()
        requireView().findViewById<RoundedButton>(R.id.email).setOnClickListener { launchEmailIntent() }

        requireView().findViewById<RoundedButton>(R.id.casino).setOnClickListener {
            // Any exception thrown while opening the page, such as no activity handling the URI,
            // ends in the toast instead of propagating.
            try {
            Uri.parse("https://games.contact-portal.example/contact")
                .openInBrowser(requireContext())
            } catch (exception: Exception) {
                Toast.makeText(
                    requireContext(),
                    "Unable to launch webpage",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.instagram).setOnClickListener {
            val uri = Uri.parse(resources.getString(R.string.instagram_link))
            val instagram = Intent(Intent.ACTION_VIEW, uri)
            // Fixing the package limits resolution to that one app, so the query below finds
            // nothing when it is not installed.
            instagram.setPackage("com.instagram.android")

            try {
                if (isIntentAvailable(requireContext(), instagram)) {
                    startActivity(instagram)
                } else {
                    // This fallback has no package set, so the system may pick any activity that
                    // can view the URI, typically a browser.
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            } catch (exception: Exception) {
                Toast.makeText(
                    requireContext(),
                    "Unable to launch webpage",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.twitter).setOnClickListener {
            val twitter = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_link)))
            twitter.setPackage("com.twitter.android")

            try {
                if (isIntentAvailable(requireContext(), twitter)) {
                    startActivity(twitter)
                } else {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.twitter_link))
                        )
                    )
                }
            } catch (exception: Exception) {
                Toast.makeText(
                    requireContext(),
                    "Unable to launch webpage",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Only the visibility changes here; the click listener below is still attached to the row.
        if (getString(R.string.facebook_link).isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.facebook).makeGone()
            requireView().findViewById<ImageView>(R.id.facebookImage).makeGone()
            requireView().findViewById<TextView>(R.id.facebookText).makeGone()
        }

        requireView().findViewById<LinearLayout>(R.id.facebook).setOnClickListener {
            val facebook = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_link)))
            facebook.setPackage("com.facebook.android")

            try {
                if (isIntentAvailable(requireContext(), facebook)) {
                    startActivity(facebook)
                } else {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.facebook_link))
                        )
                    )
                }
            } catch (exception: Exception) {
                Toast.makeText(
                    requireContext(),
                    "Unable to launch webpage",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Returns true only when at least one activity matches; an empty result means startActivity
     * with this exact intent would have no target.
     */
    private fun isIntentAvailable(ctx: Context, intent: Intent): Boolean {
        val packageManager = ctx.packageManager
        // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, which are the ones
        // startActivity can resolve for an implicit intent.
        val list =
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    private fun launchEmailIntent() {
        // Lets the user pick an email app through a chooser
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The install reference is appended straight after the subject text, so support mail
        // carries it without the user typing it.
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.screens_contactUs_emailSubject) + AppPreferences.getInstallReference()
        )
        // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.screens_contactUs_emailButton)))
        startActivity(Intent.createChooser(intent, "Pick an Email provider"))
    }
}
