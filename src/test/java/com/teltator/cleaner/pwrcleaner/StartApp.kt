package com.teltator.cleaner.pwrcleaner

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import com.teltator.cleaner.pwrcleaner.ui.main.NavHostActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the app as the phone would (README "Start"), optionally with a shortcut
 * action (-Dstart.action=BOOST|POWER|CPU|CLEANER), prints the visible texts of the screen that
 * shows and saves it as target/start-<action or launcher>.png. Left out of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class StartApp {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        NewsServerProcess.ensureRunning()
        val app = RuntimeEnvironment.getApplication()
        val action = System.getProperty("start.action").orEmpty().trim().uppercase()
        // As the launcher sends it, or as the notifications do (an action naming the section).
        val intent = if (action.isEmpty()) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, NavHostActivity::class.java)
        } else {
            Intent(app, NavHostActivity::class.java).setAction(action)
        }
        println("START: $intent")
        val activity = Robolectric.buildActivity(NavHostActivity::class.java, intent).setup().get()
        // Splash (2 s) and loading (8 s) wait on timer threads, then post to the main looper.
        repeat(56) {
            Thread.sleep(250)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val destination = Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination
        println("SCREEN: ${destination?.label}")
        val root = activity.window.decorView
        texts(root).forEach { println("TEXT: $it") }

        if (root.width == 0 || root.height == 0) {
            root.measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY)
            )
            root.layout(0, 0, 1080, 2220)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-${action.ifEmpty { "launcher" }.lowercase()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: ${file.absolutePath} (${bitmap.width}x${bitmap.height})")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace('\n', ' '))
        else -> emptyList()
    }
}
