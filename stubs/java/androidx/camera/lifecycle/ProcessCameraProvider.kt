// Stand-in for CameraX's ProcessCameraProvider: this host has no camera. The bound camera's frames are the picture
// file named by the system property camera.picture (a PNG or JPEG, decoded by BitmapFactory from the file's bytes, as
// decodeFile needs java.io opened to Robolectric's native graphics; again for each frame), shown by the Preview and
// handed to the ImageAnalysis analyzer: the next frame follows 300 ms after the analyzer closes the last, while the
// lifecycle owner is started. No property, no frames.
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {

    private var binding: Binding? = null

    fun bindToLifecycle(owner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase): Camera {
        unbindAll()
        return Binding(owner, useCases.toList()).also { binding = it }.camera
    }

    fun unbindAll() {
        binding?.stop()
        binding = null
    }

    class Future internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get() = provider
    }

    private class Binding(private val owner: LifecycleOwner, private val useCases: List<UseCase>) : LifecycleEventObserver {
        val camera = Camera(CameraControl(), CameraInfo())
        private val handler = Handler(Looper.getMainLooper())
        private var stopped = false
        private var analysing = false

        init {
            owner.lifecycle.addObserver(this)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> handler.post(::frame)
                Lifecycle.Event.ON_DESTROY -> stop()
                else -> {}
            }
        }

        fun stop() {
            stopped = true
            handler.removeCallbacksAndMessages(null)
            owner.lifecycle.removeObserver(this)
        }

        private fun frame() {
            if (stopped || analysing || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
            val picture = System.getProperty(PICTURE_PROPERTY)?.let { File(it).readBytes() }?.let { BitmapFactory.decodeByteArray(it, 0, it.size) } ?: return
            useCases.filterIsInstance<Preview>().forEach { it.show(picture) }
            useCases.filterIsInstance<ImageAnalysis>().forEach { analysis ->
                analysing = analysis.analyze(picture) {
                    handler.post {
                        analysing = false
                        handler.postDelayed(::frame, FRAME_INTERVAL_MS)
                    }
                }
            }
        }
    }

    companion object {
        const val PICTURE_PROPERTY = "camera.picture"
        private const val FRAME_INTERVAL_MS = 300L
        private val instance = ProcessCameraProvider()

        fun getInstance(context: Context) = Future(instance)
    }
}
