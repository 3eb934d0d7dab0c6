package com.example.chatmeuser.feature.home

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import com.example.chatmeuser.R
import com.example.chatmeuser.core.util.IsoTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class HomeTest : HomeRun() {

    @Test
    fun inboxListsSupportAndGroupsNewestFirstAndATapOpensTheChat() {
        signIn()
        waitFor("Old Batch")
        val names = listOf("Weekend Deals", "Support Desk", "Family", "Old Batch")
        val tops = names.map { compose.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        val last = server.store().messages.values.filter { it.conversationId == 200L }.maxBy { it.createdAt }
        compose.onNodeWithText(last.body).assertExists()
        compose.onNodeWithText(IsoTime.inboxClock(last.createdAt)).assertExists()
        // The support thread's last message is a photo, and two of its messages are unread.
        compose.onNodeWithText("Photo").assertExists()
        compose.onNodeWithText("2").assertExists()
        compose.onNodeWithText(text(R.string.inbox_inactive)).assertExists()

        click("Family")
        compose.waitUntil(15_000) { count(text(R.string.tab_chats)) == 0 }
        compose.onNodeWithText("Family").assertExists()
    }

    @Test
    fun filterAndSearchNarrowTheInbox() {
        signIn()
        waitFor("Family")
        click(text(R.string.inbox_filter_groups))
        compose.waitUntil(5_000) { count("Support Desk") == 0 }
        assertEquals(1, count("Weekend Deals"))

        click(text(R.string.inbox_filter_all))
        compose.onNodeWithContentDescription(text(R.string.inbox_search)).performClick()
        fields("fAm")
        compose.waitUntil(5_000) { count("Weekend Deals") == 0 }
        assertEquals(listOf(0, 1), listOf(count("Support Desk"), count("Family")))
    }

    // Real text measurement, to find the link in the status text.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun statusViewerShowsEachInTurnOpensLinksAndMarksThemSeen() {
        signIn()
        click(text(R.string.tab_status))
        waitFor(text(R.string.status_recent))
        // Three statuses are live and one of them was seen already: unseen ones come first.
        assertEquals(2, count(text(R.string.status_tap_to_view)))
        // The viewer moves on by itself after a few seconds: the test drives its clock.
        compose.mainClock.autoAdvance = false
        compose.onAllNodesWithText(text(R.string.status_tap_to_view))[1].performClick()
        // With the clock held, waiting applies the tap's state so that the next frames show it.
        compose.waitForIdle()
        compose.mainClock.advanceTimeBy(500)

        val link = "https://example.com/offers"
        val status = compose.onNodeWithText("Festive offers are live: $link")
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            2L in server.store().statuses[1L]!!.viewers
        }
        val layouts = mutableListOf<TextLayoutResult>()
        status.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        val box = layouts[0].getBoundingBox(layouts[0].layoutInput.text.indexOf(link) + 3)
        status.performTouchInput { click(box.center) }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, link), listOf(opened.action, opened.dataString))

        // The right side steps on to the next status, and past the last one closes the viewer.
        compose.onRoot().performTouchInput { click(Offset(width * 0.95f, height * 0.2f)) }
        compose.waitForIdle()
        compose.mainClock.advanceTimeBy(500)
        // The seen status's row under the viewer shows the same text.
        assertEquals(2, count("Support hours: 9 am to 9 pm"))
        compose.onRoot().performTouchInput { click(Offset(width * 0.95f, height * 0.2f)) }
        compose.mainClock.autoAdvance = true
        waitFor(text(R.string.status_recent))
        compose.waitUntil(5_000) { count(text(R.string.status_tap_to_view)) == 1 }
    }

    @Test
    fun callOpensTheDialerOnTheSupportNumber() {
        signIn()
        waitFor("Support Desk")
        compose.onNodeWithContentDescription(text(R.string.profile_help_sub)).performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:+919000000001"), listOf(dial.action, dial.dataString))
    }
}
