// Stand-in for ML Kit's InputImage: ML Kit can't run on this host. Holds a frame of the camera stand-in (a Bitmap)
// for the barcode stand-in.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

class InputImage private constructor(internal val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        fun fromMediaImage(image: Bitmap, rotationDegrees: Int) = InputImage(image, rotationDegrees)
    }
}
