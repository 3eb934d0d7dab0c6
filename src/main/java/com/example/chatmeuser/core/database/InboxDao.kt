/*
 * Room DAO over the inbox_threads and status_cache tables, also reading cached_messages to rank
 * chat threads. Screens collect the two Flow queries, while sync code swaps whole sets of rows
 * through the @Transaction replace methods, which delete first and then insert. Observers
 * therefore see either the old rows or the new ones, never an emptied table in between.
 */
package com.example.chatmeuser.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface InboxDao {
    // Chat threads, pinned first, then by their newest message not deleted for everyone.
    @Query(
        """
        SELECT * FROM inbox_threads
        WHERE kind = 'chat'
        ORDER BY pinned DESC, (
            SELECT m.createdAt FROM cached_messages m
            WHERE m.conversationId = inbox_threads.conversationId
              AND m.deletedForEveryone = 0
            ORDER BY m.createdAt DESC
            LIMIT 1
        ) DESC
        """,
    )
    /**
     * In SQLite a thread with no visible message gets a NULL sort key, and DESC puts NULL last, so
     * such threads fall below dated threads in the same pinned group.
     */
    fun observeThreads(): Flow<List<InboxThreadEntity>>

    @Query("SELECT * FROM status_cache ORDER BY createdAt DESC")
    fun observeStatuses(): Flow<List<StatusCacheEntity>>

    /**
     * REPLACE deletes any stored row whose key clashes and writes the new one, so a repeated sync
     * overwrites rows instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertThreads(rows: List<InboxThreadEntity>)

    @Query("DELETE FROM inbox_threads WHERE kind = :kind")
    suspend fun deleteThreadsByKind(kind: String)

    @Transaction
    suspend fun replaceThreadsOfKind(kind: String, rows: List<InboxThreadEntity>) {
        // Deleting first drops threads of this kind that are missing from rows; an empty list
        // leaves no threads of that kind.
        deleteThreadsByKind(kind)
        if (rows.isNotEmpty()) upsertThreads(rows)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertStatuses(rows: List<StatusCacheEntity>)

    @Query("DELETE FROM status_cache")
    suspend fun deleteStatuses()

    @Query("UPDATE status_cache SET viewed = 1 WHERE id = :statusId")
    suspend fun markStatusViewed(statusId: Long)

    @Transaction
    suspend fun replaceStatuses(rows: List<StatusCacheEntity>) {
        deleteStatuses()
        if (rows.isNotEmpty()) upsertStatuses(rows)
    }

    /**
     * Returns null when no thread has this conversation.
     */
    @Query("SELECT * FROM inbox_threads WHERE conversationId = :conversationId LIMIT 1")
    suspend fun findByConversationId(conversationId: Long): InboxThreadEntity?

    @Query("SELECT peerPhone FROM inbox_threads WHERE kind = 'support' LIMIT 1")
    suspend fun supportPeerPhone(): String?

    @Query("SELECT * FROM inbox_threads WHERE kind = 'support' LIMIT 1")
    suspend fun supportThread(): InboxThreadEntity?

    @Query("SELECT peerDisplayName FROM status_cache ORDER BY createdAt DESC LIMIT 1")
    suspend fun latestStatusAuthorName(): String?

    @Query("SELECT peerAvatarUrl FROM status_cache ORDER BY createdAt DESC LIMIT 1")
    suspend fun latestStatusAuthorAvatarUrl(): String?

    // Chat threads ordered by their newest message not deleted for everyone.
    @Query(
        """
        SELECT * FROM inbox_threads
        WHERE kind = 'chat'
        ORDER BY (
            SELECT m.createdAt FROM cached_messages m
            WHERE m.conversationId = inbox_threads.conversationId
              AND m.deletedForEveryone = 0
            ORDER BY m.createdAt DESC
            LIMIT 1
        ) DESC
        LIMIT :limit
        """,
    )
    /**
     * Unlike observeThreads, pinned is ignored here, so a pinned but quiet chat can fall outside
     * the limit.
     */
    suspend fun listRecentChatThreads(limit: Int): List<InboxThreadEntity>

    @Query("UPDATE inbox_threads SET unreadCount = 0 WHERE conversationId = :conversationId")
    suspend fun clearUnread(conversationId: Long)

    @Query("DELETE FROM inbox_threads")
    suspend fun deleteThreads()

    @Transaction
    suspend fun clearInbox() {
        deleteThreads()
        deleteStatuses()
    }
}
