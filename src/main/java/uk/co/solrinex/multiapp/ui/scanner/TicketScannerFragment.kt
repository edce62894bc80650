/*
 * Shows a back-camera preview, scans it for QR codes and navigates to the scan result screen with
 * the first code read. onResume checks the camera permission: with it, the view switches to camera
 * mode and startCamera binds preview and analysis to this fragment; without it, the permission is
 * requested once per fragment instance. Frames are analysed on a single executor thread owned by
 * the fragment. startCamera resets QRCode and torchIsOn, so each resume allows a new scan and
 * starts with the torch off.
 */
package uk.co.solrinex.multiapp.ui.scanner

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import uk.co.solrinex.R
import uk.co.solrinex.multiapp.ui.base.BaseFragmentWithoutViewModel
import uk.co.solrinex.multiapp.util.visibleIf

class TicketScannerFragment : BaseFragmentWithoutViewModel(
    R.layout.fragment_ticket_scanner
) {

    private val logTag = "TicketScannerFragment"

    /**
     * Request code that onRequestPermissionsResult matches to recognise this camera request.
     */
    private val cameraPermissionRequest = 1

    private lateinit var previewView: PreviewView
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var camera: Camera

    /**
     * Keeps onResume from asking again after a refusal, so the request is made at most once per
     * fragment instance.
     */
    private var cameraPermissionAsked: Boolean = false

    // Last scanned code; navigation happens only while it is empty
    private var QRCode: String? = null

    /**
     * Holds the torch state so the button can toggle it and choose its colours.
     */
    private var torchIsOn: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        previewView = v.findViewById(R.id.qrScanner)
        // One analysis thread for the fragment, kept while its view is recreated and shut down at destroy
        if (!::cameraExecutor.isInitialized) cameraExecutor = Executors.newSingleThreadExecutor()
        return v
    }

    private fun startCamera() {
        torchIsOn = false
        // Clearing QRCode here reopens scanning each time the camera restarts, for example after
        // returning from the result screen.
        QRCode = null
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The provider arrives asynchronously, and this block runs on the main executor, where the
        // view lookups below are made.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder()
                .build()
                .also {
                    it.setSurfaceProvider(previewView.createSurfaceProvider())
                }

            val imageAnalyzer = QRImageAnalyzer { qrCode -> QRCodeRead(qrCode) }

            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()

            imageAnalysis.setAnalyzer(
                cameraExecutor,
                imageAnalyzer
            )

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
            try {
                // Unbinding first keeps repeated resumes from binding the same use cases twice,
                // and binding to this fragment lets its lifecycle start and stop the camera.
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageAnalysis
                )

                // The torch button is shown only when the bound camera has a flash unit.
                requireView().findViewById<FloatingActionButton>(R.id.torchButton).visibleIf(
                    camera.cameraInfo.hasFlashUnit()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, ContextCompat.getMainExecutor(requireContext()))

        // This runs before the provider callback binds the camera, which is why the click handler
        // checks that camera is initialised.
        setUpTorchButton()
    }

    override fun onResume() {
        super.onResume()

        if (hasCameraPermission()) {
            setView(cameraEnabled = true)
            createCameraSource()
        } else if (!cameraPermissionAsked) {
            Log.w(logTag, "Camera permission is not granted. Requesting permission")
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                cameraPermissionRequest
            )
            cameraPermissionAsked = true
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::cameraExecutor.isInitialized) cameraExecutor.shutdown()
    }

    private fun hasCameraPermission() =
        ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

    private fun setView(cameraEnabled: Boolean) {
        requireView().findViewById<TextView>(R.id.cameraDeniedTitle).visibleIf(!cameraEnabled)
        requireView().findViewById<TextView>(R.id.cameraDeniedMessage).visibleIf(!cameraEnabled)
        requireView().findViewById<PreviewView>(R.id.qrScanner).visibleIf(cameraEnabled)
        requireView().findViewById<CardView>(R.id.howTo).visibleIf(cameraEnabled)
    }

    fun setUpTorchButton() {
        requireView().findViewById<FloatingActionButton>(R.id.torchButton).setOnClickListener {
            if (::camera.isInitialized) {
                camera.apply {
                    torchIsOn = !torchIsOn
                    cameraControl.enableTorch(torchIsOn)
                    val lightBackColor = ColorStateList.valueOf(
                        resources.getColor(R.color.white)
                    )
                    val darkBackColor = ColorStateList.valueOf(
                        resources.getColor(R.color.colorPrimary)
                    )

                    // With the torch on, the button becomes white with a primary-coloured icon;
                    // with it off, the colours swap back.
                    if (torchIsOn) {
                        requireView().findViewById<FloatingActionButton>(R.id.torchButton).run {
                            backgroundTintList = lightBackColor
                            imageTintList = darkBackColor
                        }
                    } else {
                        requireView().findViewById<FloatingActionButton>(R.id.torchButton).run {
                            backgroundTintList = darkBackColor
                            imageTintList = lightBackColor
                        }
                    }
                }
            }
        }
    }

    // Listener
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A grant needs no action here, because the camera starts in onResume once the permission
        // check passes; an empty result or a refusal switches the view to the denied message.
        if (requestCode == cameraPermissionRequest) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.w(logTag, "Camera permission not granted")
                setView(cameraEnabled = false)
            }
        }
    }

    fun QRCodeRead(text: String) {
        // The first code sets QRCode and navigates, and later reads are ignored until startCamera
        // clears it. If the fragment has no view, the code is still stored but no navigation
        // happens.
        if (QRCode.isNullOrEmpty()) {
            QRCode = text
            Log.d("QRCode", text)


            view?.findNavController()?.let { navController ->
                val bundle = bundleOf(requireActivity().getString(R.string.argument_qr_url) to text)
                navController.navigate(R.id.showScanResult, bundle)
            }
        }
    }

    private fun createCameraSource() {
        startCamera()
    }
}
