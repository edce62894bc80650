// Stand-in for ML Kit barcode scanning (BarcodeScanning, BarcodeScanner, Barcode): ML Kit's on-device decoder can't
// run on this host. Decodes the image with ZXing; like ML Kit, a frame without a barcode gives an empty list.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

class Barcode(val rawValue: String?)

class BarcodeScanner internal constructor() {
    fun process(image: InputImage): Task<List<Barcode>> {
        val bitmap = image.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return try {
            val result = MultiFormatReader().decode(source, mapOf(DecodeHintType.TRY_HARDER to true))
            Task.forResult(listOf(Barcode(result.text)))
        } catch (e: ReaderException) {
            Task.forResult(emptyList())
        }
    }
}

object BarcodeScanning {
    fun getClient() = BarcodeScanner()
}
