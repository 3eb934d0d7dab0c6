/*
 * Unit-tests the chat feature's pure text rules without an activity: link and mention annotation
 * of bubble text, mention queries and profile lookup, group event texts, and filtering of group
 * messages by the viewer's membership periods. Each test builds its input inline and checks the
 * returned values directly. Robolectric is used only so that Android and Compose classes resolve.
 */
package com.example.chatmeuser.feature.chat

import android.app.Application
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.LinkAnnotation
import com.example.chatmeuser.core.database.ChatMessageEntity
import com.example.chatmeuser.feature.chat.data.MentionCandidate
import com.example.chatmeuser.feature.chat.data.filterMessagesForViewerMembershipPeriods
import com.example.chatmeuser.feature.chat.data.parseGroupEventDisplay
import com.example.chatmeuser.feature.chat.data.resolveGroupMessageVisibleSinceEpoch
import com.example.chatmeuser.feature.chat.data.sanitizeInboxPreviewLine
import com.example.chatmeuser.feature.chat.data.viewerHasLeftOrRemovedGroup
import com.example.chatmeuser.feature.chat.ui.buildChatBubbleAnnotatedText
import com.example.chatmeuser.feature.chat.ui.mentionAnnotationAtOffset
import com.example.chatmeuser.feature.chat.ui.mentionQuery
import com.example.chatmeuser.feature.chat.ui.resolveMentionProfile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs with a plain Application, so the app's own startup, which builds the API client, does not
 * run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatTextRulesTest {
    @Test
    fun linksMailAndPhonesBecomeUrlsAndTheLongerOverlapWins() {
        val text = "Call +91 98765 43210, mail a.b@www.shop.in or see www.shop.in/deals"
        val links = buildChatBubbleAnnotatedText(text, emptyList(), Color.Black)
            .getLinkAnnotations(0, text.length)
            .map { (it.item as LinkAnnotation.Url).url }
        // The order follows the text. The domain inside the email address yields no separate web
        // link, because the longer email match wins. The phone number's spaces are stripped.
        assertEquals(listOf("tel:+919876543210", "mailto:a.b@www.shop.in", "https://www.shop.in/deals"), links)
    }

    @Test
    fun mentionsMatchWholeNamesAfterWhitespaceOnly() {
        val text = "hi @Ann Lee. and x@Ann, @Annie"
        // Both "Ann" and "Ann Lee" are known names, so a match must pick the longer one where both
        // fit.
        val annotated = buildChatBubbleAnnotatedText(text, listOf("Ann", "Ann Lee"), Color.Black, clickableMentions = true)
        // Offset 5 falls inside "@Ann Lee", and the whole two-word name is reported.
        assertEquals("@Ann Lee", mentionAnnotationAtOffset(annotated, 5))
        // An @ glued to a preceding non-space character starts no mention.
        assertNull(mentionAnnotationAtOffset(annotated, text.indexOf("x@") + 2))
        // "Ann" is only a prefix of "Annie", so no mention is found there.
        assertNull(mentionAnnotationAtOffset(annotated, text.indexOf("@Annie") + 1))
        // The cursor at 9 is the end of "hello @An", so the query is the text after the @.
        assertEquals("An", mentionQuery("hello @An", 9)?.query)
        // The @ follows "a", not whitespace, so there is no query.
        assertNull(mentionQuery("mail a@An", 9))
        val ann = MentionCandidate(id = 7, name = "Ann Lee", avatarUrl = null, isAdmin = false, matchNames = listOf("Ann Lee"))
        val anil = ann.copy(id = 8, name = "Anil", matchNames = listOf("Anil"))
        // Matching ignores case and covers the full two-word name.
        assertEquals(7L, resolveMentionProfile("@ann lee", listOf(ann, anil))?.id)
        // A partial name resolves to no profile rather than the first candidate it prefixes.
        assertNull(resolveMentionProfile("@An", listOf(ann, anil)))
    }

    @Test
    fun groupEventsReadAsTheirTexts() {
        val added = """__group_event__{"kind":"added","actor_name":"Ravi","target_id":7,"target_name":"Asha"}"""
        // When the viewer's id equals target_id, the target is rendered as "you".
        assertEquals("Ravi added you", parseGroupEventDisplay(added, viewerUserId = 7))
        assertEquals("Ravi added Asha", parseGroupEventDisplay(added))
        // The preview accepts the bare JSON without the event prefix and reads the name from the
        // userName key.
        assertEquals("Om left the group", sanitizeInboxPreviewLine("""{"kind":"member_left","userName":"Om"}"""))
        assertEquals("Asha was removed from the group", sanitizeInboxPreviewLine("""{"kind":"member_removed","actor_name":"Ravi","target_name":"Asha"}"""))
        assertEquals("Group name changed to \"Trips\"", parseGroupEventDisplay("""{"kind":"rename","new_title":"Trips"}"""))
        assertNull(parseGroupEventDisplay("see {x}"))
        // Text that is not an event gives null from the parser but passes through the preview
        // sanitizer unchanged.
        assertEquals("see {x}", sanitizeInboxPreviewLine("see {x}"))
    }

    @Test
    fun aViewerSeesOnlyTheMessagesOfTheirMembershipPeriods() {
        // Only the id, time and body vary; every other field is fixed.
        fun msg(id: Long, at: Long, body: String) = ChatMessageEntity(
            id = id, conversationId = 1, senderId = 1, senderName = "Admin", senderAvatarUrl = null,
            type = "text", body = body, mediaUrl = null, mediaDuration = null, receipt = null,
            reactionsJson = null, createdAtEpoch = at, editedAtEpoch = null, isDeleted = false,
            replyToId = null, replySnapshotJson = null, syncState = "synced",
        )
        val messages = listOf(
            msg(1, 10, "before"),
            msg(2, 50, """__group_event__{"kind":"left","target_id":7}"""),
            msg(3, 70, "while away"),
            msg(4, 100, """__group_event__{"kind":"added","target_id":7}"""),
            msg(5, 150, "back"),
        )
        // With true, message 3 is dropped because it falls between the leave at 50 and the re-add
        // at 100, while the event rows themselves stay.
        assertEquals(listOf(1L, 2L, 4L, 5L), filterMessagesForViewerMembershipPeriods(messages, 7, true, null).map { it.id })
        assertTrue(filterMessagesForViewerMembershipPeriods(messages, 7, false, null).isEmpty())
        assertFalse(viewerHasLeftOrRemovedGroup(messages, 7))
        // The first three messages end on the leave event, so the viewer counts as having left.
        assertTrue(viewerHasLeftOrRemovedGroup(messages.take(3), 7))
        // Added at 5, left at 50, added again at 100: only the last joining counts.
        val rejoined = listOf(msg(0, 5, """__group_event__{"kind":"added","target_id":7}""")) + messages
        assertEquals(100L, resolveGroupMessageVisibleSinceEpoch(null, rejoined, 7))
    }
}
