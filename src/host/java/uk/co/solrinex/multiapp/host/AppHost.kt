package uk.co.solrinex.multiapp.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView

/**
 * The app's host for the README's start: boots the launcher activity the manifest declares in Robolectric and takes
 * commands one per line on standard input (screen, tap, type, swipe, back, menu, wait, shot, launch). Taps and swipes
 * are touch events sent to the window, as a finger's; while a dialog shows, the commands act in it. Not a test: run by
 * ./start. -Dhost.qualifiers sets the screen (Robolectric's qualifiers, e.g. w360dp-h1600dp) before the launch.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = ArrayDeque<ActivityController<out Activity>>()
    private val current get() = activities.last().get()
    private var toasts = 0

    @Test
    fun run() {
        System.getProperty("host.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        ShadowView.setUseRealViewAnimations(true) // run as the frames are drawn, as on a device, ending with the view's onAnimationEnd
        launch()
        System.`in`.bufferedReader().forEachLine { line ->
            val parts = line.trim().split(" ", limit = 2)
            val arg = parts.getOrElse(1) { "" }
            val words = Regex("\"([^\"]*)\"|(\\S+)").findAll(arg).map { it.groupValues[1].ifEmpty { it.value } }.toList()
            runCatching {
                if (parts[0] !in setOf("launch", "wait", "") && current.isFinishing) return@runCatching println("app: closed")
                when (parts[0]) {
                    "screen" -> screen()
                    "tap" -> touch(find(words[0]))
                    "type" -> type(find(words[0]), words.drop(1).joinToString(" "))
                    "swipe" -> touch(find(words[0]), words[1].toFloat(), words[2].toFloat())
                    "back" -> current.onBackPressed()
                    "menu" -> menu(arg)
                    "wait" -> idle((arg.toDouble() * 1000).toLong())
                    "shot" -> shot(arg)
                    "launch" -> launch()
                    "" -> Unit
                    else -> println("? $line")
                }
                idle(500) // as a person waits for the screen to settle (scrolls, animations) before the next step
            }.onFailure { println("error: $it") }
        }
    }

    /** A start from the app's icon: what runs is closed, then the launcher activity starts. */
    private fun launch() {
        activities.reversed().forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        activities.clear()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    private fun start(intent: android.content.Intent) {
        val component = intent.component
        if (component == null || component.packageName != app.packageName) return println("intent: $intent ${intent.dataString.orEmpty()}")
        val cls = Class.forName(component.className).asSubclass(Activity::class.java)
        activities.addLast(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Runs the main looper and its timers for [ms], letting background threads work meanwhile; follows new activities. */
    private fun idle(ms: Long) {
        var left = ms
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            left -= 20
            shadowOf(app).nextStartedActivity?.let { start(it) }
            pagesLoaded()
            frame()
            while (activities.size > 1 && current.isFinishing) activities.removeLast()
            if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
            toasts = ShadowToast.shownToastCount()
        } while (left > 0)
    }

    /** Draws the window when it changed, as a device does each frame (a drawer opens, a view animation runs). */
    private var screenBitmap: Bitmap? = null
    private fun frame() {
        val root = current.window.decorView
        if (!root.isDirty || root.width == 0 || root.height == 0) return
        val bitmap = screenBitmap?.takeIf { it.width == root.width && it.height == root.height }
            ?: Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { screenBitmap = it }
        // the frame's time, which view animations run on, as the view root sets it
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(root)
        attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(attachInfo, SystemClock.uptimeMillis())
        root.draw(Canvas(bitmap))
    }

    /**
     * A WebView here loads nothing: the host reports each page it was given as finished, as a device would, and gives
     * it a banner's height (50 dp), as a loaded page has.
     */
    private val finished = mutableSetOf<Pair<WebView, String>>()
    private fun pagesLoaded() = views().filterIsInstance<WebView>().forEach { web ->
        val url = shadowOf(web).lastLoadedUrl ?: return@forEach
        if (!finished.add(web to url)) return@forEach
        web.minimumHeight = (50 * web.resources.displayMetrics.density).toInt()
        shadowOf(web).webViewClient?.onPageFinished(web, url)
    }

    /** The window commands act in: a dialog while one shows, else the current activity's. */
    private fun window(): View = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: current.window.decorView

    private fun views(root: View = window(), hidden: Boolean = false): List<View> =
        if (!hidden && root.visibility != View.VISIBLE) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), hidden) } } ?: emptyList())

    private fun idName(v: View) = if (v.id == View.NO_ID) "" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")

    /** The view with that id name, else with that text or hint; "key#n" takes the n-th match. */
    private fun find(key: String): View = views().let { all ->
        val (name, n) = Regex("(.+)#(\\d+)").matchEntire(key)?.destructured?.let { (k, i) -> k to i.toInt() } ?: (key to 1)
        all.filter { idName(it) == name }.ifEmpty { all.filter { (it as? TextView)?.let { t -> "${t.text}" == name || "${t.hint}" == name } == true } }
            .getOrNull(n - 1) ?: error("no view $key")
    }

    /** A finger's down at the view's centre, moves by [dx], [dy] dp over ten frames when given, and up. */
    private fun touch(view: View, dx: Float = 0f, dy: Float = 0f) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val px = view.resources.displayMetrics.density
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, step: Float) = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * px * step, y + dy * px * step, 0)
            .let { view.rootView.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 0f)
        val steps = if (dx == 0f && dy == 0f) 0 else 10
        for (i in 1..steps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            send(MotionEvent.ACTION_MOVE, i.toFloat() / steps)
        }
        send(MotionEvent.ACTION_UP, 1f)
    }

    private fun type(view: View, text: String) = when (view) {
        is AdapterView<*> -> view.setSelection((0 until view.count).first { "${view.getItemAtPosition(it)}" == text })
        is TimePicker -> text.split(":").let { (h, m) -> view.hour = h.toInt(); view.minute = m.toInt() }
        else -> (view as EditText).setText(text)
    }

    private fun screen() {
        println("activity: ${current.javaClass.name}")
        fun fragments(list: List<Fragment>, depth: Int) {
            list.filter { it.isVisible }.forEach {
                println("fragment: ${"  ".repeat(depth)}${it.javaClass.simpleName}")
                fragments(it.childFragmentManager.fragments, depth + 1)
            }
        }
        (current as? FragmentActivity)?.let { fragments(it.supportFragmentManager.fragments, 0) }
        if (window() != current.window.decorView) println("dialog:")
        views().forEach { v ->
            val text = (v as? TextView)?.let { "${it.text}".ifEmpty { it.hint?.let { hint -> "($hint)" }.orEmpty() } }.orEmpty()
            if (idName(v).isNotEmpty() || text.isNotEmpty()) println("view: ${idName(v)} ${v.javaClass.simpleName} $text".trimEnd())
        }
    }

    private fun menu(name: String) {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val all = views(current.window.decorView, hidden = true)
        all.filterIsInstance<BottomNavigationView>().firstOrNull { it.menu.findItem(id) != null }?.let { it.selectedItemId = id; return }
        all.filterIsInstance<NavigationView>().firstOrNull { it.menu.findItem(id) != null }
            ?.let { it.menu.performIdentifierAction(id, 0); return }
        shadowOf(current).clickMenuItem(id)
    }

    /** The activity's window, and a dialog's centred over it, dimmed behind. */
    private fun shot(path: String) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        window().takeIf { it != root }?.let { dialog ->
            canvas.drawColor(0x99000000.toInt())
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shot: $path")
    }
}
