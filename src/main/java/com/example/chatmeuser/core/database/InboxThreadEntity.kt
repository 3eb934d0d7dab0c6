package com.example.chatmeuser.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One inbox row: the support thread ("support") or a group ("group:<id>"). */
@Entity(tableName = "inbox_threads")
data class InboxThreadEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "kind") val kind: String,
    @ColumnInfo(name = "conversation_id") val conversationId: Long,
    @ColumnInfo(name = "group_id") val groupId: Long?,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "avatar_url") val avatarUrl: String?,
    @ColumnInfo(name = "preview") val preview: String,
    @ColumnInfo(name = "last_message_at_epoch") val lastMessageAtEpoch: Long,
    @ColumnInfo(name = "unread") val unread: Int,
    @ColumnInfo(name = "is_group") val isGroup: Boolean,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "peer_phone") val peerPhone: String? = null,
    @ColumnInfo(name = "peer_online") val peerOnline: Boolean = false,
)
