/*
 * Converts cached inbox thread and status rows into the preview models the home screen draws. Each
 * preview gets avatar initials from its shown name and an accent colour picked from its id, so the
 * same row always keeps the same colour. The unseen-status index from
 * firstUnseenStatusIndexForThread is meant to be passed into the thread mapper as its ring and
 * strip index.
 */
package com.example.chatmeuser.feature.home.ui

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.example.chatmeuser.core.database.InboxThreadEntity
import com.example.chatmeuser.core.database.StatusCacheEntity
import com.example.chatmeuser.core.util.IsoTime
import com.example.chatmeuser.feature.chat.data.sanitizeInboxPreviewLine
import com.example.chatmeuser.feature.home.data.SUPPORT_ROW_ID

/**
 * The order of this palette decides which colour a key maps to, so reordering or resizing it
 * changes every existing avatar colour.
 */
private val Accents = listOf(
    Color(0xFF0866D8),
    Color(0xFF0F9D8E),
    Color(0xFF4F46E5),
    Color(0xFFD97706),
    Color(0xFF8E44AD),
    Color(0xFF16A085),
)

private fun accentFor(key: String): Color {
    // Masking with Int.MAX_VALUE clears the sign bit, so a negative hashCode still yields an index
    // from 0 to 5.
    val idx = (key.hashCode() and Int.MAX_VALUE) % Accents.size
    return Accents[idx]
}

private fun initialsFor(name: String): String {
    // Examples: "Ada Lovelace" gives "AL", "ada" gives "AD", and a blank name gives "?".
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
    if (parts.isEmpty()) return "?"
    if (parts.size == 1) return parts[0].take(2).uppercase()
    return (parts[0].first().toString() + parts[1].first().toString()).uppercase()
}

/**
 * Index in [statuses] of the first unseen status for this inbox row, or -1.
 * Direct chats match by display name; the support thread falls back to the first unseen status.
 */
internal fun firstUnseenStatusIndexForThread(thread: InboxThreadEntity, statuses: List<StatusPreview>): Int {
    // Group rows never get a status match.
    if (thread.isGroup || statuses.isEmpty()) return -1
    val nameKey = thread.name.trim().lowercase()
    val byName = statuses.indexOfFirst { !it.seen && it.name.trim().lowercase() == nameKey }
    if (byName >= 0) return byName
    // Only the support row falls back to any unseen status; other direct chats with no name match
    // return -1.
    if (thread.id == SUPPORT_ROW_ID) {
        return statuses.indexOfFirst { !it.seen }.takeIf { it >= 0 } ?: -1
    }
    return -1
}

internal fun InboxThreadEntity.toPreview(
    context: Context,
    showStatusRing: Boolean = false,
    unseenStatusStartIndex: Int = -1,
): ChatPreview {
    // Initials are built from the stripped name, so the "(inactive)" marker never adds letters.
    val shownName = if (isGroup) name.stripInactiveGroupSuffix() else name
    return ChatPreview(
        id = id,
        chatRoomId = conversationId,
        name = shownName,
        preview = sanitizeInboxPreviewLine(preview, context),
        time = IsoTime.inboxClock(lastMessageAtEpoch),
        unread = unread,
        isGroup = isGroup,
        groupId = groupId ?: 0L,
        initials = initialsFor(shownName),
        accent = accentFor(id),
        avatarUrl = avatarUrl,
        peerPhone = peerPhone,
        peerOnline = peerOnline,
        isActive = isActive,
        hasUnseenStatus = showStatusRing,
        unseenStatusStripIndex = unseenStatusStartIndex,
    )
}

/** Removes a trailing "(inactive)" marker (any case) from a group name. */
internal fun String.stripInactiveGroupSuffix(): String =
    replace(Regex("\\s*\\(inactive\\)\\s*$", RegexOption.IGNORE_CASE), "").trim()

internal fun StatusCacheEntity.toPreview(): StatusPreview {
    // Media statuses get a fixed label. Text statuses use the trimmed body, or "Status" when the
    // body is null or blank.
    val caption = when (type) {
        "image" -> "Photo"
        "video" -> "Video"
        "audio" -> "Voice"
        else -> body?.trim().orEmpty().ifBlank { "Status" }
    }
    return StatusPreview(
        id = id.toString(),
        statusId = id,
        name = authorName,
        caption = caption,
        time = IsoTime.relativeOrClock(createdAtEpoch),
        seen = viewedByMe,
        initials = initialsFor(authorName),
        accent = accentFor(id.toString()),
        avatarUrl = authorAvatarUrl,
        type = type,
        body = body,
        mediaUrl = mediaUrl,
        backgroundColor = backgroundColor,
        expiresAtEpoch = expiresAtEpoch,
    )
}
