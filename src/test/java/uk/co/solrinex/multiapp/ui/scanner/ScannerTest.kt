package uk.co.solrinex.multiapp.ui.scanner

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import uk.co.solrinex.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScannerTest {

    private val ticket = "https://ticket.example.invalid/check?lottery=101&draws=2&b1=9,13,20,27,34&b2=3,9"

    /** Stands in for the fragment navigator: records the destination without making its fragment. */
    @Navigator.Name("fragment")
    class RecordingNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
        override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?) = destination
        override fun popBackStack() = true
    }

    @Test
    fun qrPictureDecodesAndOpensTheResult() {
        val app = RuntimeEnvironment.getApplication()
        val matrix = QRCodeWriter().encode(ticket, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File.createTempFile("ticket", ".png").apply { deleteOnExit() }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty(ProcessCameraProvider.PICTURE_PROPERTY, file.path)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

        val nav = NavHostController(app).apply {
            navigatorProvider.addNavigator(RecordingNavigator())
            setGraph(R.navigation.nav_graph)
            navigate(R.id.ticketScannerFragment)
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scanner = TicketScannerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, scanner).commitNow()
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
}
