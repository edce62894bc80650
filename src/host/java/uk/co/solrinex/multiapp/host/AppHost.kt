package uk.co.solrinex.multiapp.host

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.annotation.GraphicsMode

/**
 * The app's host for the README's start: boots the launcher activity the manifest declares in Robolectric and takes
 * commands one per line on standard input (screen, tap, type, back, menu, wait, shot). Not a test: run by ./start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = ArrayDeque<Activity>()
    private val current get() = activities.last()

    @Test
    fun run() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(launch)
        System.`in`.bufferedReader().forEachLine { line ->
            val parts = line.trim().split(" ", limit = 2)
            val arg = parts.getOrElse(1) { "" }
            runCatching {
                when (parts[0]) {
                    "screen" -> screen()
                    "tap" -> find(arg).performClick()
                    "type" -> arg.split(" ", limit = 2).let { (id, text) -> (find(id) as EditText).setText(text) }
                    "back" -> current.onBackPressed()
                    "menu" -> menu(arg)
                    "wait" -> idle((arg.toDouble() * 1000).toLong())
                    "shot" -> shot(arg)
                    "" -> Unit
                    else -> println("? $line")
                }
                idle(100)
            }.onFailure { println("error: $it") }
        }
    }

    private fun start(intent: android.content.Intent) {
        val component = intent.component
        if (component == null || component.packageName != app.packageName) return println("intent: $intent ${intent.dataString.orEmpty()}")
        val cls = Class.forName(component.className).asSubclass(Activity::class.java)
        activities.addLast(Robolectric.buildActivity(cls, intent).setup().get())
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
            while (activities.size > 1 && current.isFinishing) activities.removeLast()
        } while (left > 0)
    }

    /** A WebView here loads nothing: the host reports each page it was given as finished, as a device would. */
    private val finished = mutableSetOf<Pair<WebView, String>>()
    private fun pagesLoaded() = views().filterIsInstance<WebView>().forEach { web ->
        val url = shadowOf(web).lastLoadedUrl ?: return@forEach
        if (finished.add(web to url)) shadowOf(web).webViewClient?.onPageFinished(web, url)
    }

    private fun views(root: View = current.window.decorView, hidden: Boolean = false): List<View> =
        if (!hidden && root.visibility != View.VISIBLE) emptyList()
        else listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), hidden) } } ?: emptyList())

    private fun idName(v: View) = if (v.id == View.NO_ID) "" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")

    private fun find(key: String): View = views().let { all ->
        all.firstOrNull { idName(it) == key } ?: all.first { (it as? TextView)?.text?.toString() == key }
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
        views().forEach { v ->
            val text = (v as? TextView)?.text?.toString().orEmpty()
            if (idName(v).isNotEmpty() || text.isNotEmpty()) println("view: ${idName(v)} ${v.javaClass.simpleName} $text".trimEnd())
        }
    }

    private fun menu(name: String) {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val all = views(hidden = true)
        all.filterIsInstance<BottomNavigationView>().firstOrNull { it.menu.findItem(id) != null }?.let { it.selectedItemId = id; return }
        all.filterIsInstance<NavigationView>().firstOrNull { it.menu.findItem(id) != null }
            ?.let { it.menu.performIdentifierAction(id, 0); return }
        shadowOf(current).clickMenuItem(id)
    }

    private fun shot(path: String) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shot: $path")
    }
}
