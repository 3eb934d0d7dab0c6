/*
 * Launches MainActivity under Robolectric against a StubServer, waits for the first screen to
 * compose, then prints each text and content description in its unmerged semantics tree and saves
 * a PNG of the window. The companion hooks start the server once per class and put its URL in the
 * API base URL system property before any launch, and close it afterwards. The test runs with
 * native graphics so that drawing the decor view into the bitmap gives real pixels.
 */
package com.example.chatmeuser

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import com.example.chatmeuser.core.network.ApiHosts
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/**
 * Starts the app: MainActivity under Robolectric against stubs/server, prints what the first
 * screen shows and writes its screenshot to target/app-start.png. Not part of `mvn -B test`
 * (the name is no test's); run it with `mvn -B test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Port 0 asks for any free port, so the URL is always read back from the server and
            // never fixed.
            server = StubServer.start(0)
            // Set before any activity launches, so the app's API client is built against the
            // stub's address.
            System.setProperty(ApiHosts.API_BASE_URL_PROPERTY, server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits up to 15 s for the root to have a child; until the first screen composes, the root
        // is bare and there is nothing to print.
        compose.waitUntil(15_000) { compose.onRoot().fetchSemanticsNode().children.isNotEmpty() }
        compose.waitForIdle()
        println("First screen (stub server at ${server.baseUrl()}):")
        // Walks the tree depth first, printing a node's joined texts and its bracketed description
        // on separate lines; a node with neither prints nothing, but its children are still
        // visited.
        fun show(node: SemanticsNode) {
            val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
            val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
            listOfNotNull(text, description?.let { "[$it]" }).forEach { println("  $it") }
            node.children.forEach(::show)
        }
        // The unmerged tree lists text inside merged containers, such as buttons, as separate
        // nodes.
        show(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The bitmap takes the decor view's laid-out size; createBitmap throws if the width or
            // height is zero.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File("target/app-start.png")
            // PNG is lossless, so the quality of 100 is ignored; use closes the file stream after
            // writing.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
