/*
 * Drives the chat screen end to end through the HomeRun harness. Each test signs in and opens a
 * conversation. It then either writes to the stub server's store directly to play the other
 * participant, or acts in the UI and reads the store back to check what reached the server. Every
 * store access is wrapped in synchronized(store) so it does not interleave with other code locking
 * the same object. The helpers count semantics nodes, type and send through the composer, and read
 * a text's layout so a tap can land on a chosen character.
 */
package com.example.chatmeuser.feature.chat

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatmeuser.R
import com.example.chatmeuser.core.util.IsoTime
import com.example.chatmeuser.feature.home.HomeRun
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/** A conversation from MainActivity against the stub server, as Atul; the other side is played through the server's store. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : HomeRun() {
    /**
     * A getter rather than a stored value: `server` is replaced before each test and again in the
     * failure test, so the store must be looked up fresh each time.
     */
    private val store get() = server.store()

    /** The support desk (user 1) writes to Atul's support chat (conversation 100) as the server would take it. */
    private fun fromSupport(body: String): Long = synchronized(store) {
        // Sends as user 1 into conversation 100 and casts the returned map's "id" to Long, so a
        // later edit or delete can target that message.
        store.send(store.users[1L], 100L, mapOf("type" to "text", "body" to body), null)["id"] as Long
    }

    /** What Atul has sent to the support desk, as the server holds it. */
    private fun sent() = synchronized(store) {
        // Keeps only sender 2's messages in conversation 100, in the store's iteration order, so
        // callers can test membership or count duplicates of a body.
        store.messages.values.filter { it.conversationId == 100L && it.senderId == 2L }.map { it.body }
    }

    /**
     * Unlike count, this matches a substring, so it also finds a label that shares one text node
     * with other text.
     */
    private fun has(part: String) = compose.onAllNodes(hasText(part, substring = true)).fetchSemanticsNodes().size

    /**
     * Zero means no node carries that description, which is how the tests check that an icon is
     * absent.
     */
    private fun described(id: Int) = compose.onAllNodes(hasContentDescription(text(id))).fetchSemanticsNodes().size

    private fun seen(text: String) = waitUntil { count(text) > 0 }

    /**
     * Writes into the first editable node, the composer, and then taps send.
     */
    private fun send(text: String) {
        fields(text)
        compose.onNodeWithContentDescription(text(R.string.chat_send)).performClick()
    }

    /**
     * Goes through the activity's back dispatcher, the same path a system back press takes.
     */
    private fun back() = activity().onBackPressedDispatcher.onBackPressed()

    private fun layout(text: String): TextLayoutResult {
        val layouts = mutableListOf<TextLayoutResult>()
        // The action fills the list with the node's layout. onNodeWithText requires exactly one
        // node with this text, or the call fails.
        compose.onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts[0]
    }

    /** Taps [part] inside the message [text] and gives what the app started. */
    private fun tapOn(text: String, part: String): String? {
        // The +1 takes the box of the second character of part, so the tap lands inside the span
        // rather than on its edge; for "90000" that is the first '0'.
        val box = layout(text).getBoundingBox(text.indexOf(part) + 1)
        compose.onNodeWithText(text).performTouchInput { click(box.center) }
        // nextStartedActivity consumes the recorded start, so each tap reads only its own intent;
        // it is null when nothing was started.
        return shadowOf(app).nextStartedActivity?.dataString
    }

    @Test
    fun historyShowsDaySeparatorsLoadsOlderAtTheTopAndJumpsBackToTheLatest() {
        // Weekend Deals (conversation 200, 40 messages): the newest today, two yesterday, the rest on one old day.
        val old = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 10, 0) }.timeInMillis
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1); set(Calendar.HOUR_OF_DAY, 12) }
        synchronized(store) {
            // Sets user 2's join time in group 10 to zero, so no message is hidden for predating
            // the join.
            store.groups[10L]!!.joinedAt[2L] = 0L
            val messages = store.messages.values.filter { it.conversationId == 200L }
            messages.forEachIndexed { i, m ->
                m.createdAt = when (i) {
                    // With 40 messages, index 39 gets the current time, indices 37 and 38 fall on
                    // yesterday around noon, and indices 0 to 36 fall on the old day. Adding i
                    // minutes keeps each day's messages in index order.
                    messages.lastIndex -> System.currentTimeMillis()
                    in messages.size - 3 until messages.lastIndex -> yesterday.timeInMillis + i * 60_000L
                    else -> old + i * 60_000L
                }
            }
        }
        openChat("Weekend Deals")
        val sale = "Weekend sale starts at 10 am 🎉"
        seen(sale)
        // Expects one Today label, one Yesterday label, and none of "#9", which sits among the ten
        // older messages not yet loaded.
        assertEquals(listOf(1, 1, 0), listOf(count(text(R.string.chat_day_today)), count(text(R.string.chat_day_yesterday)), count("Deal of the day #9")))

        // The first page holds the newest 30; at the top the older ten come in, the group's first event among them.
        val list = compose.onNode(hasScrollToIndexAction())
        // Scrolls to index 0 repeatedly because each loaded page adds rows above; it stops once
        // the group-created event, the oldest entry, appears.
        waitUntil {
            list.performScrollToIndex(0)
            count(text(R.string.group_event_created)) > 0
        }
        assertEquals(listOf(1, 1), listOf(count(IsoTime.chatDateLabel(old)), count("Deal of the day #1")))
        // After the scroll, the newest message is out of view and no longer composed.
        assertEquals(0, count(sale))

        // The jump button only appears away from the bottom, so the test waits until exactly one
        // is shown.
        waitUntil { described(R.string.chat_jump_latest) == 1 }
        compose.onNodeWithContentDescription(text(R.string.chat_jump_latest)).performClick()
        seen(sale)
    }

    @Test
    fun textGoesOutWhenOnlineAgainFailsWhenUnreachableRetriesOnTapAndTheDraftStaysPerChat() {
        openChat("Support Desk")
        // A blank draft offers the microphone, not send.
        fields("   ")
        // A whitespace-only draft counts as blank, so no send button is shown.
        assertEquals(0, described(R.string.chat_send))
        fields("Later, maybe")
        back()
        waitFor("Family")
        click("Family")
        waitFor(text(R.string.chat_hint))
        back()
        waitFor("Support Desk")
        click("Support Desk")
        // The other chat opened with an empty composer, and coming back restores this chat's
        // draft.
        waitFor("Later, maybe")

        online(false)
        send("Sent from the tunnel")
        seen("Sent from the tunnel")
        // While offline the message stays pending and shows its sending label.
        waitUntil { has(text(R.string.chat_sending)) == 1 }
        online(true)
        waitUntil { "Sent from the tunnel" in sent() && has(text(R.string.chat_sending)) == 0 }

        // The server goes away: the message fails; once it is back, a tap sends it.
        val port = server.port()
        // A restarted server starts with fresh seeded data, so the app's session tokens are copied
        // out here and put back after the restart to keep its sign-in valid.
        val tokens = HashMap(store.tokens)
        server.close()
        send("Anyone there?")
        waitUntil { has(text(R.string.chat_tap_retry)) == 1 }
        server = StubServer.start(port)
        store.tokens.putAll(tokens)
        compose.onNode(hasText(text(R.string.chat_tap_retry), substring = true)).performClick()
        waitUntil { "Anyone there?" in sent() && has(text(R.string.chat_tap_retry)) == 0 }
        // The retry must not create a second copy on the server.
        assertEquals(listOf("Anyone there?"), sent().filter { it == "Anyone there?" })
    }

    @Test
    fun messagesEditsAndDeletesFromTheOtherSideArriveWithoutARefresh() {
        openChat("Support Desk")
        // Waits until the store reports user 2 online, so the pushes that follow have a live
        // receiver.
        waitUntil { store.isOnline(2L) }
        val id = fromSupport("Are you still there?")
        seen("Are you still there?")
        synchronized(store) { store.edit(store.users[1L], 100L, id, "Are you there, Atul?") }
        seen("Are you there, Atul?")
        // The old text is gone and the edited marker shows exactly once.
        assertEquals(listOf(0, 1), listOf(count("Are you still there?"), count(text(R.string.chat_edited))))
        synchronized(store) { store.deleteForEveryone(store.users[1L], 100L, id) }
        seen(text(R.string.chat_message_deleted))
        assertEquals(0, count("Are you there, Atul?"))
    }

    /** Whether the read tick's purple shows right of the last [time] label on screen. */
    private fun readTick(time: String): Boolean {
        // The last node with this time text is the newest bubble with that time.
        val bounds = compose.onAllNodesWithText(time).onLast().fetchSemanticsNode().boundsInWindow
        val view = activity().window.decorView
        // Draws the real window into a bitmap, which relies on NATIVE graphics mode from the
        // annotation below.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        val y = bounds.center.y.toInt()
        // Scans up to 30 pixels right of the label along its vertical center, clamped to the
        // view's width.
        return (bounds.right.toInt() until (bounds.right + 30).toInt().coerceAtMost(view.width)).any { x ->
            val p = shot.getPixel(x, y)
            // A pixel counts as the read color when its red is above 0x60 and its green is below
            // 0x50.
            android.graphics.Color.red(p) > 0x60 && android.graphics.Color.green(p) < 0x50
        }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun openingReadsThePeersMessagesAndOwnTicksFollowTheServer() {
        fun unread() = synchronized(store) {
            // Counts user 1's messages in conversation 100 that user 2 has not read.
            store.messages.values.count { it.conversationId == 100L && it.senderId == 1L && 2L !in it.readBy }
        }
        // Two seeded messages are unread before the chat is opened.
        assertEquals(2, unread())
        openChat("Support Desk")
        waitUntil { unread() == 0 }

        send("Did you get this?")
        waitUntil { "Did you get this?" in sent() }
        val mine = synchronized(store) { store.messages.values.first { it.body == "Did you get this?" } }
        // The label is derived from the server's createdAt, the same value the bubble is expected
        // to show.
        val time = IsoTime.chatBubbleTime(mine.createdAt)
        // The server's copy shows in the pending row's place (the list shows a row a moment after Room holds it).
        waitUntil { count(time) > 0 && has(text(R.string.chat_sending)) == 0 }
        // The support desk fetches the chat (delivered), then reads it.
        synchronized(store) { store.history(store.users[1L], 100L, null, null, 30) }
        compose.waitForIdle()
        // Delivery alone must not show the read color.
        assertTrue(!readTick(time))
        synchronized(store) { store.markRead(store.users[1L], 100L, listOf(mine.id)) }
        waitUntil { readTick(time) }
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun linksMailAndPhoneOpenOnTapAndEmojiAndAdminStickersShowLarge() {
        openChat("Support Desk")
        waitUntil { store.isOnline(2L) }
        fromSupport("🎉🎉")
        seen("🎉🎉")
        // An emoji-only message is laid out at 36 sp, against 15 sp for ordinary text below.
        assertEquals(36.sp, layout("🎉🎉").layoutInput.style.fontSize)
        // The list settles on the newest message before it is scrolled.
        compose.waitForIdle()
        val list = compose.onNode(hasScrollToIndexAction())
        list.performScrollToNode(hasContentDescription("OK"))
        // The admin sticker, found by its content description, renders 120 dp wide.
        compose.onNodeWithContentDescription("OK").assertWidthIsEqualTo(120.dp)

        val plans = "The plans are listed at https://example.com/plans, or call +91 90000 00001."
        list.performScrollToNode(hasText(plans))
        assertEquals(15.sp, layout(plans).layoutInput.style.fontSize)
        // The link runs to the next space, so it keeps the comma that follows it.
        assertTrue(tapOn(plans, "example.com")!!.startsWith("https://example.com/plans"))
        // The spaces inside the number are dropped from the tel: URI.
        assertEquals("tel:+919000000001", tapOn(plans, "90000"))
        val mail = "Your request is registered. Mail help@example.com for anything else."
        list.performScrollToNode(hasText(mail))
        assertEquals("mailto:help@example.com", tapOn(mail, "help@"))
    }

    @Test
    fun aGroupTheUserHasLeftShowsTheClosedNoticeInsteadOfTheComposer() {
        // Leaves group 11 before signing in, so the app's first load already sees the group as
        // left.
        synchronized(store) { store.leaveGroup(store.users[2L], 11L) }
        signIn()
        waitFor("Family")
        click("Family")
        seen(text(R.string.chat_group_closed_notice))
        // No composer hint means the composer is replaced, not just disabled.
        assertEquals(0, count(text(R.string.chat_hint)))
    }
}
