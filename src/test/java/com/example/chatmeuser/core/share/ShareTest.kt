/*
 * Drives share intents carrying PNG images into MainActivity under Robolectric and checks, through
 * the server's message store, which image messages reach conversation 201. Each test registers
 * gallery URIs whose reads are served by the shadow content resolver. It wraps them in an
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent, launches the activity with that intent and works the
 * share sheet through Compose test nodes. Three of the four tests sign in and close that scenario
 * first, so the share launch meets a signed-in app. The signed-out test logs in on the screen the
 * share opens and must still reach the sheet.
 */
package com.example.chatmeuser.core.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.feature.home.HomeRun
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Images shared in from another app, from MainActivity against the stub server (Atul, Family group). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest : HomeRun() {
    /**
     * A 40×30 solid red bitmap compressed to PNG once per test instance; every open of a
     * registered URI gets a new stream over these same bytes, so each read starts at the first
     * byte.
     */
    private val png = ByteArrayOutputStream().also { out ->
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, out)
    }.toByteArray()

    /**
     * A getter, so the sheet title's text is looked up again on each read.
     */
    private val sendTo get() = text(R.string.chat_share_send_to)

    /** A gallery image that can be opened [reads] times before it is gone. */
    private fun image(name: String, reads: Int = Int.MAX_VALUE): Uri {
        // Each name gives its own content URI, so the two images of one share are separate entries
        // for the resolver.
        val uri = Uri.parse("content://gallery.test/images/$name")
        // Captured by the supplier lambda, so one counter is shared by every open of this URI for
        // as long as the registration lasts.
        var left = reads
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) {
            // Post-decrement: with reads = 1 the first open gets the PNG (left goes 1 to 0) and
            // the second throws FileNotFoundException, as a resolver does for a file that has
            // gone.
            if (left-- > 0) png.inputStream() else throw FileNotFoundException(name)
        }
        return uri
    }

    /**
     * One URI goes as ACTION_SEND with a single EXTRA_STREAM, two or more as ACTION_SEND_MULTIPLE
     * with an ArrayList extra; setClass aims the intent straight at MainActivity, and EXTRA_TEXT
     * is added only when a caption is given. With no URIs at all, uris[0] would throw.
     */
    private fun share(vararg uris: Uri, caption: String? = null) =
        Intent(if (uris.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND)
            .setClass(app, MainActivity::class.java)
            .setType("image/png")
            .apply {
                if (uris.size > 1) putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(*uris))
                else putExtra(Intent.EXTRA_STREAM, uris[0])
                caption?.let { putExtra(Intent.EXTRA_TEXT, it) }
            }

    // MainActivity swaps a share intent for a launcher one, which ActivityScenario then no longer finds.
    private fun launch(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Closing the first scenario leaves the app signed in but without a running activity, so the
     * share launch that follows builds a new one.
     */
    private fun signedInBefore() {
        signIn()
        scenario.close()
    }

    /** Atul's image messages in Family (conversation 201), captions in the order the app made them. */
    private fun familyImages() = synchronized(server.store()) {
        // Holds the store's monitor while filtering, so server threads cannot change the message
        // map during the iteration. Only image messages from sender 2 in conversation 201 count.
        // clientId is parsed as a Long, so a non-numeric one would throw here, and the descending
        // sort fixes the order the assertions compare against.
        server.store().messages.values
            .filter { it.conversationId == 201L && it.senderId == 2L && it.type == "image" }
            .sortedByDescending { it.clientId.toLong() }
            .map { it.body }
    }

    /**
     * At least count, not exactly; the tests then assert the full list.
     */
    private fun waitForImages(count: Int) = waitUntil { familyImages().size >= count }

    // The sheet lies over Home, so a chat's name is there twice; the sheet's row is the last one.
    private fun pickFamily() {
        // Both the Home row and the sheet row must exist first, otherwise onLast could take the
        // Home row while the sheet's list is still loading.
        waitUntil { count("Family") == 2 }
        compose.onAllNodesWithText("Family").onLast().performClick()
    }

    /**
     * Found anew on each call, so it reflects whether the sheet is still composed.
     */
    private fun sendButton() = compose.onNodeWithContentDescription(text(R.string.chat_share_send))

    @Test
    fun signedInShareListsChatsThenSendsToThePickedOneAndOpensIt() {
        // Two images and a caption: the sheet must list chats, filter them by search, and send
        // both images to the picked chat with the caption as edited.
        signedInBefore()
        launch(share(image("a"), image("b"), caption = "From the gallery"))
        waitFor(sendTo)
        // Two nodes mean the sheet's list has loaded beside the Home row.
        waitUntil { count("Weekend Deals") == 2 }
        // The search button ends the sheet's top bar, in the row of its title.
        val titleY = compose.onNodeWithText(sendTo).fetchSemanticsNode().boundsInRoot.center.y
        // Taps 28 dp in from the root's right edge at the title's vertical centre; if the trailing
        // icon moves, this point no longer hits it.
        compose.onRoot().performTouchInput { click(Offset(width - 28.dp.toPx(), titleY)) }
        // The search field is the only text field at this point; after "fam" this chat name should
        // remain only on Home.
        compose.onNode(hasSetTextAction()).performTextReplacement("fam")
        waitUntil { count("Weekend Deals") == 1 }
        pickFamily()
        // The caption field is found by the text that came in EXTRA_TEXT, which also proves the
        // caption was carried into the sheet.
        compose.onNode(hasSetTextAction() and hasText("From the gallery")).performTextReplacement("Weekend pics")
        sendButton().performClick()

        // Both images must reach the server, and the chat must then open with its composer hint.
        waitForImages(2)
        waitFor(text(R.string.chat_hint))
        // The sheet's one-selected label, formatted with 1, shows nowhere once the chat is open.
        assertEquals(0, count(text(R.string.chat_share_selected, 1)))
        // Two messages, only one with the edited caption; in the descending clientId order the
        // first has no body.
        assertEquals(listOf(null, "Weekend pics"), familyImages())
    }

    @Test
    fun dismissingSendsNothingAndAnImageThatCannotBeReadSaysSo() {
        signedInBefore()
        // use closes this first activity once the sheet is gone, so it does not run beside the
        // second launch.
        launch(share(image("kept"))).use { activity ->
            waitFor(sendTo)
            // Back on the activity dismisses the sheet, and the final assertion shows that nothing
            // was sent.
            activity.get().onBackPressedDispatcher.onBackPressed()
            waitUntil { count(sendTo) == 0 }
        }

        // Readable when the share arrives, gone by the time it is copied.
        launch(share(image("gone", reads = 1)))
        waitFor(sendTo)
        pickFamily()
        sendButton().performClick()
        // Waits for any toast, then checks it is the missing-image text and not another one.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(text(R.string.chat_share_image_missing), ShadowToast.getTextOfLatestToast())
        // A failed copy leaves the sheet up, with its send button still there.
        sendButton().assertExists()
        assertEquals(emptyList<String?>(), familyImages())
    }

    @Test
    fun withAChatOpenTheImagesGoStraightIntoIt() {
        signedInBefore()
        // A plain launch opens Home; the share arrives later through newIntent into this same
        // running activity.
        val activity = launch(Intent(app, MainActivity::class.java))
        waitFor("Family")
        click("Family")
        waitFor(text(R.string.chat_hint))
        // Delivered while a conversation is open: the images must go into that conversation
        // without any sheet.
        activity.newIntent(share(image("c"), image("d")))

        waitForImages(2)
        // No sheet title anywhere means the sheet never appeared.
        assertEquals(0, count(sendTo))
        compose.onNodeWithText(text(R.string.chat_hint)).assertExists()
    }

    @Test
    fun signedOutTheShareWaitsForLoginAndARepeatedLaunchDoesNotShareAgain() {
        // The same intent object is launched again below to stand for the relaunch from recents.
        val intent = share(image("e"), caption = "Hello")
        // No sign-in first: the share arrives at the login screen and must still be handled after
        // login.
        launch(intent).use {
            waitFor(text(R.string.login_action))
            fields("9876543210", "atul@123")
            click(text(R.string.login_action))
            // The sheet opens right after login, from the intent received before it.
            waitFor(sendTo)
            pickFamily()
            sendButton().performClick()
            waitForImages(1)
            waitFor(text(R.string.chat_hint))
        }
        assertEquals(listOf("Hello"), familyImages())

        // The same launch intent again, as recents brings it back.
        launch(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY))
        // The relaunch flagged as coming from history only opens the chats tab.
        waitFor(text(R.string.tab_chats))
        // Lets Compose settle so a sheet that would open late has had its chance before the count.
        compose.waitForIdle()
        assertEquals(0, count(sendTo))
        // Still one message: the relaunch sent nothing more.
        assertEquals(listOf("Hello"), familyImages())
    }
}
