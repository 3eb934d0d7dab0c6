/*
 * Room DAO for rows that pair a conversationId with a messageId in pending_hide_for_me. Rows are
 * added in bulk, read per conversation, and removed by message list, by conversation or all at
 * once.
 */
package com.example.chatmeuser.core.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PendingHideForMeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(rows: List<PendingHideForMeEntity>)

    @Query("SELECT * FROM pending_hide_for_me WHERE conversationId = :conversationId")
    suspend fun listForConversation(conversationId: Long): List<PendingHideForMeEntity>

    /**
     * DISTINCT lists a conversation once however many rows it holds.
     */
    @Query("SELECT DISTINCT conversationId FROM pending_hide_for_me")
    suspend fun listConversationIds(): List<Long>

    @Query("DELETE FROM pending_hide_for_me WHERE conversationId = :conversationId AND messageId IN (:messageIds)")
    suspend fun delete(conversationId: Long, messageIds: List<Long>)

    @Query("DELETE FROM pending_hide_for_me WHERE conversationId = :conversationId")
    suspend fun deleteConversation(conversationId: Long)

    @Query("DELETE FROM pending_hide_for_me")
    suspend fun deleteAll()
}
