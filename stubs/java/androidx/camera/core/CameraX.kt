// Stand-in for CameraX's core classes (Camera, CameraControl, CameraInfo, CameraSelector, Preview, ImageAnalysis,
// ImageProxy): this host has no camera. The ProcessCameraProvider stand-in hands the use cases frames read from a
// picture file (see there).
package androidx.camera.core

import android.graphics.Bitmap
import android.util.Log
import java.util.concurrent.Executor

abstract class UseCase

class Preview private constructor() : UseCase() {

    fun interface SurfaceProvider {
        fun onFrame(frame: Bitmap)
    }

    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(surfaceProvider: SurfaceProvider?) {
        this.surfaceProvider = surfaceProvider
    }

    internal fun show(frame: Bitmap) {
        surfaceProvider?.onFrame(frame)
    }

    class Builder {
        fun build() = Preview()
    }
}

class ImageAnalysis private constructor() : UseCase() {

    interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    private var executor: Executor? = null
    private var analyzer: Analyzer? = null

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    /** Returns false when no analyzer is set; else [onClosed] runs once the analyzer closes the frame. */
    internal fun analyze(frame: Bitmap, onClosed: () -> Unit): Boolean {
        val analyzer = analyzer ?: return false
        executor!!.execute { analyzer.analyze(ImageProxy(frame, ImageInfo(0), onClosed)) }
        return true
    }

    class Builder {
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
    }
}

class ImageInfo(val rotationDegrees: Int)

class ImageProxy(val image: Bitmap?, val imageInfo: ImageInfo, private val onClosed: () -> Unit) {
    fun close() = onClosed()
}

class CameraSelector private constructor() {
    companion object {
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}

class CameraInfo {
    fun hasFlashUnit() = true
}

class CameraControl {
    fun enableTorch(torch: Boolean) {
        Log.i("Camera", "torch " + if (torch) "on" else "off")
    }
}

class Camera(val cameraControl: CameraControl, val cameraInfo: CameraInfo)
