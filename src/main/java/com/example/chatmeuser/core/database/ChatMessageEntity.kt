package com.example.chatmeuser.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One cached chat message. Server messages have positive ids; local pending sends use ids of 0 or
 * less until the server numbers them.
 */
@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "conversation_id") val conversationId: Long,
    @ColumnInfo(name = "sender_id") val senderId: Long,
    @ColumnInfo(name = "sender_name") val senderName: String,
    @ColumnInfo(name = "sender_avatar_url") val senderAvatarUrl: String?,
    /** text, image, audio, video or sticker. */
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "body") val body: String?,
    @ColumnInfo(name = "media_url") val mediaUrl: String?,
    @ColumnInfo(name = "media_local_path") val mediaLocalPath: String? = null,
    @ColumnInfo(name = "media_duration") val mediaDuration: Int?,
    /** sent, delivered or read. */
    @ColumnInfo(name = "receipt") val receipt: String?,
    @ColumnInfo(name = "reactions_json") val reactionsJson: String?,
    @ColumnInfo(name = "created_at_epoch") val createdAtEpoch: Long,
    @ColumnInfo(name = "edited_at_epoch") val editedAtEpoch: Long?,
    @ColumnInfo(name = "is_deleted") val isDeleted: Boolean,
    @ColumnInfo(name = "reply_to_id") val replyToId: Long?,
    @ColumnInfo(name = "reply_snapshot_json") val replySnapshotJson: String?,
    /** synced, pending or failed. */
    @ColumnInfo(name = "sync_state") val syncState: String,
)
