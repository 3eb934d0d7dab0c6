/*
 * Exercises the Room DAOs against an in-memory AppDatabase, which each test instance builds and
 * closes after its test. The helpers build entities with fixed fields and vary only ids,
 * timestamps, type and sync state, so each expected order or filter can be read straight from
 * those numbers. The tests pin ordering by timestamp, filtering by sync state and type, the
 * in-place "deleted for me" state, replacement of inbox threads one kind at a time, and removal of
 * pending hides by conversation and message.
 */
package com.example.chatmeuser.core

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.chatmeuser.core.database.AppDatabase
import com.example.chatmeuser.core.database.ChatMessageEntity
import com.example.chatmeuser.core.database.InboxThreadEntity
import com.example.chatmeuser.core.database.PendingHideForMeEntity
import com.example.chatmeuser.core.database.StatusCacheEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseTest {
    /**
     * Nothing is written to disk, so each test starts with empty tables.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    /**
     * Every message is in conversation 5; only image messages get a media URL, and each body is
     * "m" followed by the id.
     */
    private fun message(id: Long, at: Long, type: String = "text", syncState: String = "synced") = ChatMessageEntity(
        id = id, conversationId = 5L, senderId = 1L, senderName = "Asha", senderAvatarUrl = null, type = type,
        body = "m$id", mediaUrl = if (type == "image") "https://m/$id.jpg" else null, mediaDuration = null,
        receipt = "sent", reactionsJson = null, createdAtEpoch = at, editedAtEpoch = null, isDeleted = false,
        replyToId = null, replySnapshotJson = null, syncState = syncState,
    )

    /**
     * The conversation id is set equal to the timestamp, so each thread in a test differs; the
     * group flag follows the kind.
     */
    private fun thread(id: String, kind: String, at: Long) = InboxThreadEntity(
        id = id, kind = kind, conversationId = at, groupId = null, name = id, avatarUrl = null, preview = "hi",
        lastMessageAtEpoch = at, unread = 2, isGroup = kind == "group", isActive = true, peerPhone = "+91 1",
    )

    /**
     * Each status expires 1000 after its creation time.
     */
    private fun status(id: Long, at: Long) = StatusCacheEntity(
        id = id, authorName = "Admin", authorAvatarUrl = null, type = "text", body = "s$id", mediaUrl = null,
        backgroundColor = "#0866D8", expiresAtEpoch = at + 1000, createdAtEpoch = at, viewedByMe = false,
    )

    @Test
    fun chatMessagesGoThroughTheCommittedSql() = runBlocking {
        val dao = db.chatMessageDao()
        // Inserted out of time order, with a negative id for the pending row.
        dao.upsert(listOf(message(2, 200), message(1, 300, type = "image"), message(-1, 100, syncState = "pending")))
        // Order follows createdAtEpoch ascending, not id: -1 at 100, 2 at 200, 1 at 300.
        assertEquals(listOf(-1L, 2L, 1L), dao.observeConversation(5L).first().map { it.id })
        // Only the row whose syncState is pending counts as outbound.
        assertEquals(listOf(-1L), dao.listOutbound(5L).map { it.id })
        // The result is 1, not -1: the pending row's id is not counted.
        assertEquals(1L, dao.minServerId(5L))
        dao.updateReceipts(5L, listOf(1L, 2L), "read")
        // The receipts were set to read first; deleting message 1 for me keeps the row and that
        // receipt, but marks it deleted, turns it into text and clears the body.
        dao.markDeletedForMe(5L, listOf(1L))
        val hidden = dao.getById(1L)!!
        assertTrue(hidden.isDeleted)
        assertEquals("text" to null, hidden.type to hidden.body)
        assertEquals("read", hidden.receipt)
        // Message 1 was the only image and is now text, so no image rows remain.
        assertEquals(emptyList<ChatMessageEntity>(), dao.listImageMessages(5L))
    }

    @Test
    fun inboxStatusesAndPendingHides() = runBlocking {
        val inbox = db.inboxDao()
        // Replacing one kind leaves the rows of other kinds untouched.
        inbox.replaceThreadsOfKind("group", listOf(thread("group:1", "group", 100), thread("group:2", "group", 300)))
        inbox.replaceThreadsOfKind("support", listOf(thread("support", "support", 200)))
        // Newest first by lastMessageAtEpoch: 300, 200, 100.
        assertEquals(listOf("group:2", "support", "group:1"), inbox.observeThreads().first().map { it.id })
        // An empty list removes every thread of that kind.
        inbox.replaceThreadsOfKind("group", emptyList())
        assertEquals(listOf("support"), inbox.observeThreads().first().map { it.id })
        assertEquals("+91 1", inbox.supportPeerPhone())

        inbox.replaceStatuses(listOf(status(1, 100), status(2, 200)))
        inbox.markStatusViewed(2)
        // Marking status 2 viewed does not move it; the list stays in ascending order.
        assertEquals(listOf(1L, 2L), inbox.observeStatuses().first().map { it.id })
        inbox.clearInbox()
        // clearInbox removes the support thread as well.
        assertNull(inbox.supportThread())

        val hides = db.pendingHideForMeDao()
        hides.insertAll(listOf(PendingHideForMeEntity(5, 1), PendingHideForMeEntity(5, 2), PendingHideForMeEntity(6, 3)))
        // Only the listed message ids in conversation 5 are removed; conversation 6 keeps its row.
        hides.delete(5, listOf(1))
        assertEquals(listOf(PendingHideForMeEntity(5, 2)), hides.listForConversation(5))
        assertEquals(setOf(5L, 6L), hides.listConversationIds().toSet())
    }
}
