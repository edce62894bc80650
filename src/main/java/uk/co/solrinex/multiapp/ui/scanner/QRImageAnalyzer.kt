/*
 * Passes each camera frame to ML Kit barcode scanning and hands the raw text of the first code
 * found to the listener given at construction. Failures are only printed, and frames without an
 * image are skipped.
 */
package uk.co.solrinex.multiapp.ui.scanner

import android.annotation.SuppressLint
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

class QRImageAnalyzer(private val qrListener: (String) -> Unit) : ImageAnalysis.Analyzer {

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(image: ImageProxy) {
        scanQR(image)
    }
    fun scanQR(imageProxy: ImageProxy){
        imageProxy.image?.let { image ->
            val inputImage =
                InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
            val scanner = BarcodeScanning.getClient()
            scanner.process(inputImage)
                .addOnCompleteListener { task ->
                    imageProxy.close()

                    if (task.isSuccessful) {
                        readBarcodeData(task.result)
                    } else {
                        task.exception?.printStackTrace()
                    }
                }
        }
    }

    private fun readBarcodeData(codeList: List<Barcode>) {
        // Only the first barcode counts; with an empty list or no raw value the listener is not
        // called.
        val barcode = codeList.firstOrNull()
        Log.d("Barcode Found", barcode?.rawValue.toString())
        barcode?.rawValue?.let { qrListener(it) }
    }
}
