package com.example.chatmeuser.feature.chat

import android.content.Intent
import android.provider.MediaStore
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import coil.imageLoader
import com.example.chatmeuser.R
import com.example.chatmeuser.feature.home.HomeRun
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The rupee button's payment links sheet, from MainActivity against the stub server (real image codecs for the scanner). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaymentLinksTest : HomeRun() {
    @Test
    fun rupeeOpensTheServersLinksALinkOpensTheScannerDownloadsAndNoLinksSaysSo() {
        openChat("Support Desk")
        click("₹")
        waitFor("Google Pay")
        compose.onNodeWithText("PhonePe").assertExists()
        click("Google Pay")
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "upi://pay?pa=chatme.support@okaxis&pn=ChatMe%20Support"), listOf(opened.action, opened.dataString))

        compose.onAllNodesWithText(text(R.string.payment_scan_to_pay))[0].performClick()
        // Download is tapped once the scanner shows, as a user does. Tapped earlier, its own fetch could run on this
        // test's main thread under the compose rule's effect dispatcher, which Coil refuses (NetworkOnMainThreadException).
        waitUntil { app.imageLoader.memoryCache?.keys.orEmpty().any { it.key.endsWith("seed/payments/upi1.png") } }
        compose.onNodeWithContentDescription(text(R.string.payment_download_scanner)).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == text(R.string.payment_image_saved) }
        val saved = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("Pictures/ChatMe", saved.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // The sheet's own close shuts the scanner with it.
        compose.onNode(hasContentDescription(text(R.string.common_cancel)).and(hasAnySibling(hasText(text(R.string.payment_title)))))
            .performClick()
        waitUntil { count("Google Pay") == 0 }
        server.store().paymentLinks.clear()
        click("₹")
        waitFor(text(R.string.payment_empty))
    }
}
