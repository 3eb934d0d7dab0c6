/*
 * Exercises what the user can do to messages in an open chat, through MainActivity, and checks
 * both the screen and the server's store. Messages are found by their text: show() scrolls the
 * chat list until history holds one, longPress() selects it, and action() taps a toolbar icon by
 * its content description once it exists. The same text can appear on several nodes at once, for
 * example in history, in a quote, in a sheet or in a member list. So the helpers either take the
 * lowest node on screen or compare node counts before and after a tap. The server store is read
 * directly to confirm what was sent, hidden, deleted or left.
 */
package com.example.chatmeuser.feature.chat

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import com.example.chatmeuser.R
import com.example.chatmeuser.feature.home.HomeRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** What Atul does to messages in a chat, from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChatActionsTest : HomeRun() {
    /** Scrolls the chat to [body] once history has it. */
    private fun show(body: String) = waitUntil {
        // performScrollToNode throws while no item matches; runCatching turns that into false, so
        // waitUntil retries until history has loaded the text.
        runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(body)) }.isSuccess
    }

    private fun longPress(body: String) {
        show(body)
        // A long press selects the message and brings up the selection toolbar and reaction row.
        compose.onNodeWithText(body).performTouchInput { longClick() }
    }

    private fun action(id: Int) {
        // Waits for the icon first, because the toolbar recomposes after the preceding tap.
        waitUntil { compose.onAllNodes(hasContentDescription(text(id))).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(text(id)).performClick()
    }

    /** The lowest node showing [text] on screen (the composer and its panels sit below the list). */
    private fun lowest(text: String) = compose.onAllNodesWithText(text).let { nodes ->
        nodes[nodes.fetchSemanticsNodes().withIndex().maxBy { it.value.boundsInRoot.top }.index]
    }

    @Test
    fun swipeQuotesAMessageTheReplyIsSentAndItsQuoteJumpsBackToTheOriginal() {
        openChat("Weekend Deals")
        val original = "Deal of the day #20"
        show(original)
        // At a finger's pace each move is a few pixels, under the touch slop.
        compose.onNodeWithText(original).performTouchInput { swipeRight(startX = left, endX = left + 200f, durationMillis = 1000) }
        // The reply banner names the original's sender, looked up in the server's user table.
        waitFor(text(R.string.chat_replying_to, server.store().users[message(original).senderId]!!.name))
        fields("Count me in")
        action(R.string.chat_send)
        // The reply must reach the server with replyToId pointing at the original message.
        waitUntil { server.store().messages.values.any { it.body == "Count me in" && it.replyToId == message(original).id } }
        // The list goes back to the newest message, where only the quote shows the original's text,
        // once the sent reply has taken its pending row's place.
        val sending = hasText(text(R.string.chat_sending), substring = true)
        waitUntil { count("Count me in") == 1 && count(original) == 1 && compose.onAllNodes(sending).fetchSemanticsNodes().isEmpty() }

        // A tap on the quote scrolls back to the original; the reply leaving the screen shows that
        // the jump happened.
        compose.onNodeWithText(original).performClick()
        waitUntil { count("Count me in") == 0 && count(original) == 1 }
        val row = compose.onNodeWithText(original).fetchSemanticsNode().boundsInRoot
        // The whole window is drawn into a bitmap, and one pixel 4 px from the left edge on the
        // row's centre line is sampled.
        val view = activity().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val pixel = bitmap.getPixel(4, row.center.y.toInt())
        // The highlight is a yellow wash over the row.
        assertTrue(Color.red(pixel) - Color.blue(pixel) > 30)
    }

    @Test
    fun reactingSendsTheEmojiAndTheServersCountsShowWithWhoReacted() {
        openChat("Support Desk")
        longPress("Thanks! 👍")
        click("❤️")
        // Stored by the server under user 2, the same sender id these tests treat as the signed-in
        // user.
        waitUntil { message("Thanks! 👍").reactions[2L] == "❤️" }
        // The chip shows the server's total for that emoji, 2 once this reaction is added.
        waitFor("❤️ 2")
        // A tap on the chip lists who reacted, with the user's own entry shown by its label.
        click("❤️ 2")
        waitFor(text(R.string.chat_reaction_you))
        compose.onNodeWithText("ChatMe Support").assertExists()
    }

    @Test
    fun selectedMessagesAreCopiedEditedAndDeletedForEveryone() {
        openChat("Support Desk")
        val hi = "Hi, I want to know about the new plans."
        longPress(hi)
        // While a selection is active, a plain tap on another message adds it: 2 selected.
        click("Thanks! 👍")
        waitFor(text(R.string.chat_selected_count, 2))
        action(R.string.chat_copy)
        // Copy puts both bodies into one clip, separated by a newline.
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals("$hi\nThanks! 👍", clip.toString())

        longPress(hi)
        action(R.string.chat_edit)
        fields("Hi, I want to know about the yearly plans.")
        action(R.string.chat_send)
        // An edit keeps the message and sets editedAt on the server.
        waitUntil { server.store().messages.values.any { it.body == "Hi, I want to know about the yearly plans." && it.editedAt != null } }
        waitFor(text(R.string.chat_edited))

        longPress("Thanks! 👍")
        // The first tap opens the confirmation, and the second presses its button, which has the
        // same label.
        action(R.string.chat_delete_for_everyone)
        click(text(R.string.chat_delete_for_everyone))
        waitFor(text(R.string.chat_message_deleted))
        // Exactly one message is deleted on the server, and its sender is user 2.
        assertEquals(2L, server.store().messages.values.single { it.deleted }.senderId)
    }

    @Test
    fun othersMessagesCanBeNeitherEditedNorDeletedForEveryone() {
        openChat("Support Desk")
        longPress("Plan chart")
        waitFor(text(R.string.chat_selected_count, 1))
        // Counts each action icon for another member's message: edit 0, delete for everyone 0,
        // delete for me 1.
        val offered = listOf(R.string.chat_edit, R.string.chat_delete_for_everyone, R.string.chat_delete_for_me)
            .map { compose.onAllNodes(hasContentDescription(text(it))).fetchSemanticsNodes().size }
        assertEquals(listOf(0, 0, 1), offered)
    }

    @Test
    fun deleteForMeOfflineIsHiddenAtOnceAndSentWhenOnlineAndClearingAsksFirst() {
        openChat("Support Desk")
        val welcome = "Welcome to ChatMe! How can we help you today?"
        show(welcome)
        // Offline before the delete, so the hide has to happen locally first and go to the server
        // later.
        online(false)
        longPress(welcome)
        action(R.string.chat_delete_for_me)
        click(text(R.string.chat_delete_for_me))
        waitUntil { count(welcome) == 0 }
        // While offline, the server holds nothing hidden for user 2.
        assertTrue(server.store().hidden[2L].orEmpty().isEmpty())
        online(true)
        // Once back online, the queued hide reaches the server.
        waitUntil { message(welcome).id in server.store().hidden[2L].orEmpty() }
        // Back online, history is fetched again and the hidden message stays away.
        assertEquals(0, count(welcome))

        // More options, then Clear chat, then the dialog's button of the same label.
        action(R.string.chat_more_options)
        click(text(R.string.chat_clear_chat))
        waitFor(text(R.string.chat_clear_title))
        click(text(R.string.chat_clear_chat))
        waitUntil { count("Thanks! 👍") == 0 }
        // Clearing hides every message of conversation 100 for user 2, including the one hidden
        // before.
        val all = server.store().messages.values.filter { it.conversationId == 100L }.map { it.id }
        assertEquals(all.toSet(), server.store().hidden[2L])
    }

    @Test
    fun forwardCopiesTheSelectedMessageIntoAnotherChatPickedFromTheList() {
        openChat("Support Desk")
        val hi = "Hi, I want to know about the new plans."
        longPress(hi)
        action(R.string.chat_forward)
        waitFor("Family")
        // Inactive groups and this chat itself are not offered.
        assertEquals(listOf(1, 0), listOf(count("Weekend Deals"), count("Old Batch")))
        click("Family")
        // The copy lands in conversation 201 with its forwarded flag set.
        waitUntil { server.store().messages.values.any { it.conversationId == 201L && it.body == hi && it.forwarded } }
        waitUntil { ShadowToast.getTextOfLatestToast() == text(R.string.chat_forward_done) }
    }

    @Test
    fun atSuggestsMembersSupportAndAdminsFirstAndMentionsOpenProfiles() {
        openChat("Weekend Deals")
        fields("@")
        // The admin label shows once the suggestion list is up.
        waitFor(text(R.string.chat_mention_admin))
        // The support contact joins the suggestions once it has loaded; until then the list still moves.
        val tops = { listOf("ChatMe Support", "Ravi Kumar", "Priya Verma").map { lowest(it).fetchSemanticsNode().boundsInRoot.top } }
        waitUntil { tops().let { it == it.sorted() } }
        lowest("Priya Verma").performClick()
        action(R.string.chat_send)
        // Picking a suggestion inserts "@" and the full name, and that text is the body sent to
        // conversation 200.
        waitUntil { server.store().messages.values.any { it.conversationId == 200L && it.body == "@Priya Verma" } }

        // The sent mention is highlighted, and a tap on it shows Priya's profile.
        waitUntil { count("@Priya Verma") == 1 }
        val sent = compose.onNodeWithText("@Priya Verma")
        val styled = sent.fetchSemanticsNode().config[SemanticsProperties.Text].single().spanStyles
        // The mention's 12 characters, "@" and the name, carry one SemiBold span from 0 to 12.
        assertTrue(styled.any { it.start == 0 && it.end == 12 && it.item.fontWeight == FontWeight.SemiBold })
        // The count before the tap; the profile adds one more node with the name.
        val shown = count("Priya Verma")
        sent.performClick()
        waitUntil { count("Priya Verma") == shown + 1 }
        click(text(R.string.common_cancel))

        // A tap on a sender's name shows that member.
        waitUntil { count("Priya Verma") == shown }
        val ravi = count("Ravi Kumar")
        // The first of the list's nodes may be one composed ahead and not yet placed (no size), so the tap goes to one on screen.
        lowest("Ravi Kumar").performClick()
        waitUntil { count("Ravi Kumar") == ravi + 1 }
    }

    @Test
    fun groupInfoListsMembersAndLeavingAfterConfirmingClosesPosting() {
        openChat("Weekend Deals")
        show("Weekend sale starts at 10 am 🎉")
        // Counts per sender in the chat before group info opens.
        val senders = listOf(count("Priya Verma"), count("Ravi Kumar"))
        click("Weekend Deals")
        waitFor(text(R.string.groups_view_members))
        // Each sender appears once more, in the member list.
        assertEquals(senders.map { it + 1 }, listOf(count("Priya Verma"), count("Ravi Kumar")))
        click(text(R.string.groups_exit_action))
        waitFor(text(R.string.groups_exit_title))
        click(text(R.string.groups_exit_action))
        waitFor(text(R.string.chat_group_closed_notice))
        // After leaving, group 10 keeps only members 3 and 4, so user 2 is no longer in it.
        assertEquals(setOf(3L, 4L), server.store().groups[10L]!!.members)
        // No composer hint: posting in the group is closed.
        assertEquals(0, count(text(R.string.chat_hint)))
    }

    @Test
    fun callOpensTheDialerOnThePeerOrTheSupportContact() {
        openChat("Support Desk")
        action(R.string.chat_call)
        // Under Robolectric the dial intent is recorded as started, not handled by a dialer.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:+919000000001"), listOf(dial.action, dial.dataString))

        // Back returns to Home so the next chat can be opened.
        activity().onBackPressedDispatcher.onBackPressed()
        waitFor("Family")
        click("Family")
        waitFor(text(R.string.chat_hint))
        // A group has no peer: the support contact is called.
        action(R.string.chat_call)
        assertEquals("tel:+919000000001", shadowOf(app).nextStartedActivity.dataString)
    }
}
