package uk.co.solrinex.multiapp.ui.scanner

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.BackendStandIn
import uk.co.solrinex.multiapp.ui.scanner.result.TicketScannerResultFragment

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScannerTest {

    /**
     * Used both as the QR content and as the result fragment's argument; the second test's
     * expected rows depend on it.
     */
    private val ticket = "https://ticket.example.invalid/check?lottery=379&draws=2&b1=9,13,20,27,34&b3=3,9"

    /** Stands in for the fragment navigator: records the destination without making its fragment. */
    @Navigator.Name("fragment")
    class RecordingNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
        /**
         * Returning the destination makes the NavController push it, so currentDestination moves
         * as the scanner navigates, though no fragment is ever made.
         */
        override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?) = destination
        override fun popBackStack() = true
    }

    @Test
    fun qrPictureDecodesAndOpensTheResult() {
        val app = RuntimeEnvironment.getApplication()
        val matrix = QRCodeWriter().encode(ticket, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        // Copies the 300 × 300 matrix bit by bit: set bits become black pixels, clear bits white.
        for (x in 0 until 300) for (y in 0 until 300) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File.createTempFile("ticket", ".png").apply { deleteOnExit() }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(ProcessCameraProvider.PICTURE_PROPERTY, file.path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        val nav = NavHostController(app).apply {
            // Carries the same navigator name as the fragment navigator, so it takes that
            // navigator's place before the graph is set.
            navigatorProvider.addNavigator(RecordingNavigator())
            setGraph(R.navigation.nav_graph)
            navigate(R.id.ticketScannerFragment)
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scanner = TicketScannerFragment()
        // commitNow makes the view exist at once, which requireView on the next line needs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, scanner).commitNow()
        // Lets the fragment's findNavController resolve to nav through its view.
        Navigation.setViewNavController(scanner.requireView(), nav)

        repeat(100) {
            if (nav.currentDestination?.id == R.id.ticketScannerResultFragment) return@repeat
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }
        System.clearProperty(ProcessCameraProvider.PICTURE_PROPERTY)

        assertEquals(R.id.ticketScannerResultFragment, nav.currentDestination?.id)
        assertEquals(ticket, nav.currentBackStackEntry?.arguments?.getString(app.getString(R.string.argument_qr_url)))
    }

    @Test
    fun resultListsTheStandInsDrawsForTheTicket() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val result = TicketScannerResultFragment().apply {
            arguments = Bundle().apply { putString(activity.getString(R.string.argument_qr_url), ticket) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, result).commitNow()
        val recycler = result.requireView().findViewById<RecyclerView>(R.id.recycler)

        repeat(200) {
            if (recycler.adapter != null) return@repeat
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Without a measure and layout the RecyclerView has no child views, so the row list would
        // be empty.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.ticketName).text.toString() to it.findViewById<TextView>(R.id.prize).text.toString()
        }
        // Two rows in adapter order, each pairing a ticket name with its prize text.
        assertEquals(listOf("EuroJackpot 2026-12-15" to "-", "EuroJackpot 2026-12-11" to "2+1: 8 EUR*"), rows)
    }

    companion object {
        /**
         * Started once before all tests of the class and stopped after them.
         */
        private val backend = BackendStandIn()

        @BeforeClass @JvmStatic
        fun startBackend() {
            backend.start()
        }

        @AfterClass @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
