package com.example.chatmeuser.core.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One cached status of the strip on Home. */
@Entity(tableName = "statuses")
data class StatusCacheEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "author_name") val authorName: String,
    @ColumnInfo(name = "author_avatar_url") val authorAvatarUrl: String?,
    @ColumnInfo(name = "type") val type: String,
    @ColumnInfo(name = "body") val body: String?,
    @ColumnInfo(name = "media_url") val mediaUrl: String?,
    @ColumnInfo(name = "background_color") val backgroundColor: String?,
    @ColumnInfo(name = "expires_at_epoch") val expiresAtEpoch: Long,
    @ColumnInfo(name = "created_at_epoch") val createdAtEpoch: Long,
    @ColumnInfo(name = "viewed_by_me") val viewedByMe: Boolean,
)
