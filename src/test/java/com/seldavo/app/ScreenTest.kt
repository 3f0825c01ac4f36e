/*
 * Robolectric tests that drive the screen against a StandInBackend serving stubs/backend/sample,
 * with Camera.image set to the bitmap the stubbed camera sees. Helpers find Compose semantics
 * nodes through the view tree, click them by label and pump the main looper until a text appears.
 * Every started activity goes into started so reset can destroy it, and Start reuses these helpers
 * for a printed walk-through.
 */
package com.seldavo.app

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Looper.getMainLooper
import android.view.*
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.*
import androidx.core.view.children
import com.google.ar.core.Camera
import com.seldavo.app.data.ExperienceRepo
import com.seldavo.app.ui.ar.ARViewScreen
import com.seldavo.backend.StandInBackend
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ScreenTest {
    val sample = File("stubs/backend/sample")
    private val backend = StandInBackend(sample)
    /**
     * Records each value passed to onImmersiveChange.
     */
    private val immersive = mutableListOf<Boolean>()
    private val started = mutableListOf<ActivityController<*>>()

    /** Ends the activities, so that no frame stays asked for into the next test. */
    @After fun reset() {
        started.forEach { it.destroy() }
        shadowOf(getMainLooper()).idle()
        backend.close()
        Camera.image = null
    }

    fun start(type: Class<out Activity>): Activity = Robolectric.buildActivity(type).setup().also { started += it }.get()

    private fun open(url: String) = start(ComponentActivity::class.java).apply {
        (this as ComponentActivity).setContent { ARViewScreen(ExperienceRepo(url, cacheDir), ::finish) { immersive += it } }
    }

    /**
     * A view followed by all its descendants, depth first.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())

    /**
     * Maps every semantics node, with merging on, to its text and content description joined.
     */
    fun Activity.labelled() = views(window.decorView).firstNotNullOf { it as? RootForTest }.semanticsOwner.getAllSemanticsNodes(true)
        .associateWith { (it.config.getOrNull(SemanticsProperties.Text).orEmpty() + it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString() }

    /** Task by task, as the AR view asks for a frame after each frame. */
    private fun idle() = repeat(20) { shadowOf(getMainLooper()).runOneTask() }

    /**
     * Up to 999 rounds of 20 looper tasks and a 10 ms sleep, failing with the current labels if
     * shown never holds; the sleep lets network threads progress.
     */
    fun Activity.waitFor(text: String, shown: () -> Boolean = { labelled().values.any { text in it } }) = repeat(999) {
        idle()
        if (shown()) return
        Thread.sleep(10)
    }.also { fail("no $text in ${labelled().values}") }

    private fun Activity.click(label: String) {
        // Runs the click action of the first node whose label contains the text.
        labelled().entries.first { label in it.value }.key.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    fun Activity.show(marker: String?, text: String) {
        // null clears the image, so no marker is tracked.
        Camera.image = marker?.let { BitmapFactory.decodeFile("$sample/$it") }
        waitFor(text)
    }

    private fun Activity.video() = views(window.decorView).firstNotNullOfOrNull { it as? TextureView }

    @Test fun launcherShowsScanScreenWhoseBackLeaves() = start(MainActivity::class.java).run {
        waitFor("Scan")
        click("Back")
        assertTrue(isFinishing)
    }

    /**
     * Closing the backend before the screen loads reaches Could not load; a new backend on the
     * same port then serves the Retry.
     */
    @Test fun scanningFromCachingToOverlaysZoomAndImmersive() = open(backend.url.also { backend.close() }).run {
        waitFor("Could not load")
        StandInBackend(sample, URL(backend.url).port).use {
            click("Retry")
            show("marker1.png", "Playing")
            assertTrue(video()!!.width > 0)
            // The test expects the scale to stop at 8 after twelve steps in and at 0.15 after
            // twenty-four steps out.
            repeat(12) { click("Zoom in") }
            assertEquals(8f, video()!!.scaleX)
            repeat(24) { click("Zoom out") }
            assertEquals(0.15f, video()!!.scaleX)
            // Hiding the marker brings back the ready counts and removes the video view.
            show(null, "2 ready, 0 failed")
            assertNull(video())
            show("marker2.png", "Showing")
            show(null, "Point the camera")
            show("marker1.png", "Playing")
            // Each appearance posts one scan, so the video marker is recorded twice.
            waitFor("scans") { it.scans == listOf("poster-video", "poster-image", "poster-video") }
            val view = views(window.decorView).first { it is RootForTest }
            // Actions 0 and 1 are down and up, so this makes two taps.
            for (action in listOf(0, 1, 0, 1)) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 9f, 300f, 0)).also { idle() }
            started.removeAt(0).destroy()
            // The test expects the two taps and then disposal to report true, false, false.
            assertEquals(listOf(true, false, false), immersive)
        }
    }
}

/** The README's start: the app on the sample backend, then a marker before the camera. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test fun run() = ScreenTest().run {
        // Uses the port from backend_url so MainActivity's own repo reaches the sample backend.
        StandInBackend(sample, URL(RuntimeEnvironment.getApplication().getString(R.string.backend_url)).port).use {
            val activity = start(MainActivity::class.java).apply { waitFor("Point the camera") }
            println("Screen: ${activity.labelled().values}")
            activity.show("marker1.png", "Playing")
            println("Marker seen: ${activity.labelled().values}, scans ${it.scans}")
            reset()
        }
    }
}
