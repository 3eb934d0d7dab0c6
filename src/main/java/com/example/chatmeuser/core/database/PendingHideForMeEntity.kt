package com.example.chatmeuser.core.database

import androidx.room.Entity

/** A "delete for me" that still has to reach the server. */
@Entity(tableName = "pending_hide_for_me", primaryKeys = ["conversationId", "messageId"])
data class PendingHideForMeEntity(
    val conversationId: Long,
    val messageId: Long,
)
