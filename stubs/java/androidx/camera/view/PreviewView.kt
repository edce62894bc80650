// Stand-in for CameraX's PreviewView: this host has no camera; it shows the camera stand-in's frames (the picture
// file that ProcessCameraProvider reads) in an ImageView.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val frameView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        addView(frameView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun createSurfaceProvider() = Preview.SurfaceProvider { frame -> post { frameView.setImageBitmap(frame) } }
}
