/*
 * Room data access for the chat_messages table, where rows are grouped by conversation_id and
 * picked out by id. The suspend methods run one-off reads and writes, and observeConversation
 * returns a Flow. Chat listings skip rows flagged deleted_locally and sort by sent_at, using id to
 * break ties. replacePending combines a delete and an upsert in one transaction.
 */
package com.example.chatmeuser.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface ChatMessageDao {

    /**
     * REPLACE deletes any row that clashes on a unique key and writes the new one, so upserting
     * the same rows again overwrites them instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(messages: List<ChatMessageEntity>)

    /**
     * Room emits a fresh list on this Flow whenever the table changes, and the id tiebreak keeps
     * two messages with equal sent_at in a fixed order.
     */
    @Query(
        "SELECT * FROM chat_messages WHERE conversation_id = :conversationId " +
            "AND deleted_locally = 0 ORDER BY sent_at ASC, id ASC"
    )
    fun observeConversation(conversationId: Long): Flow<List<ChatMessageEntity>>

    @Query(
        "SELECT * FROM chat_messages WHERE conversation_id = :conversationId " +
            "AND deleted_locally = 0 ORDER BY sent_at ASC, id ASC"
    )
    suspend fun listConversationMessages(conversationId: Long): List<ChatMessageEntity>

    /**
     * Unlike the chat listings, this query does not check deleted_locally, so outbound rows hidden
     * for this user are still returned.
     */
    @Query(
        "SELECT * FROM chat_messages WHERE conversation_id = :conversationId " +
            "AND is_outbound = 1 AND receipt_state IN ('sent', 'delivered') " +
            "ORDER BY sent_at ASC, id ASC"
    )
    suspend fun listOutbound(conversationId: Long): List<ChatMessageEntity>

    @Query(
        "UPDATE chat_messages SET receipt_state = :receipt " +
            "WHERE conversation_id = :conversationId AND id IN (:ids)"
    )
    suspend fun updateReceipts(
        conversationId: Long,
        ids: List<Long>,
        receipt: String
    )

    @Query(
        "SELECT id FROM chat_messages WHERE conversation_id = :conversationId " +
            "AND id = :messageId LIMIT 1"
    )
    /**
     * Works as an existence check and returns null when the id is not in this conversation.
     */
    suspend fun findMessageId(conversationId: Long, messageId: Long): Long?

    @Query("UPDATE chat_messages SET deleted_locally = 1 WHERE conversation_id = :conversationId AND id IN (:ids)")
    suspend fun markDeletedForMe(conversationId: Long, ids: List<Long>)

    @Query("DELETE FROM chat_messages WHERE conversation_id = :conversationId")
    suspend fun deleteConversation(conversationId: Long)

    /**
     * Includes conversations whose rows are all flagged deleted_locally.
     */
    @Query("SELECT DISTINCT conversation_id FROM chat_messages")
    suspend fun listDistinctConversationIds(): List<Long>

    @Query("SELECT * FROM chat_messages WHERE id = :id LIMIT 1")
    suspend fun getById(id: Long): ChatMessageEntity?

    @Query("SELECT * FROM chat_messages WHERE id IN (:ids)")
    suspend fun getByIds(ids: List<Long>): List<ChatMessageEntity>

    /**
     * MAX over no rows is SQL NULL, which comes back as null for an empty conversation.
     */
    @Query("SELECT MAX(id) FROM chat_messages WHERE conversation_id = :conversationId")
    suspend fun maxServerId(conversationId: Long): Long?

    @Query("SELECT MIN(id) FROM chat_messages WHERE conversation_id = :conversationId")
    suspend fun minServerId(conversationId: Long): Long?

    @Query("DELETE FROM chat_messages WHERE id = :id")
    suspend fun deleteById(id: Long)

    /** A sent pending row gives way to the server's copy in one write, so the chat never shows neither or both. */
    @Transaction
    suspend fun replacePending(pendingId: Long, messages: List<ChatMessageEntity>) {
        // The delete runs first so that a server copy reusing pendingId is the row that remains.
        deleteById(pendingId)
        upsert(messages)
    }

    @Query("DELETE FROM chat_messages WHERE conversation_id = :conversationId AND id IN (:ids)")
    suspend fun deleteByIds(conversationId: Long, ids: List<Long>)

    /**
     * The comparison is strict, so a row with sent_at equal to sinceEpoch is kept.
     */
    @Query("DELETE FROM chat_messages WHERE conversation_id = :conversationId AND sent_at < :sinceEpoch")
    suspend fun deleteOlderThan(conversationId: Long, sinceEpoch: Long)

    /**
     * Newest first, the reverse of the order in observeConversation.
     */
    @Query(
        "SELECT * FROM chat_messages WHERE conversation_id = :conversationId " +
            "AND deleted_locally = 0 AND message_type = 'image' ORDER BY sent_at DESC, id DESC"
    )
    suspend fun listImageMessages(conversationId: Long): List<ChatMessageEntity>

    /** Image/voice/video rows whose files can be kept in a local cache. */
    @Query(
        "SELECT * FROM chat_messages WHERE conversation_id = :conversationId " +
            "AND deleted_locally = 0 AND message_type IN ('image','voice','video')"
    )
    suspend fun listCacheableMediaMessages(conversationId: Long): List<ChatMessageEntity>

    /**
     * Nothing changes if messageId belongs to a different conversation.
     */
    @Query(
        "UPDATE chat_messages SET local_path = :localPath " +
            "WHERE conversation_id = :conversationId AND id = :messageId"
    )
    suspend fun updateMediaLocalPath(conversationId: Long, messageId: Long, localPath: String)

    /**
     * Counts media rows that have no local path.
     */
    @Query(
        "SELECT COUNT(*) FROM chat_messages WHERE conversation_id = :conversationId " +
            "AND deleted_locally = 0 " +
            "AND message_type IN ('image','voice','video') " +
            "AND (local_path IS NULL OR local_path = '')"
    )
    /**
     * A NULL local_path and an empty one both count as missing.
     */
    suspend fun countCacheableMediaMissingLocalPath(conversationId: Long): Int

    /**
     * Clears every conversation at once.
     */
    @Query("DELETE FROM chat_messages")
    suspend fun deleteAll()
}
