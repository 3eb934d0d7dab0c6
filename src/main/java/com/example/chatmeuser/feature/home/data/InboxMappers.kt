/*
 * Turns network DTOs into inbox thread rows and status cache rows, and picks names, avatars and
 * preview text when server values are blank. The support conversation maps to one fixed row id,
 * while each group maps to a row keyed as group:id, so the two kinds never share an id. A group
 * without a conversation id yields no row. Both thread mappers take their preview from toPreview,
 * which callers feed with their own empty and deleted labels.
 */
package com.example.chatmeuser.feature.home.data

import com.example.chatmeuser.core.database.InboxThreadEntity
import com.example.chatmeuser.core.database.StatusCacheEntity
import com.example.chatmeuser.core.util.IsoTime
import com.example.chatmeuser.feature.chat.data.AdminStickers
import com.example.chatmeuser.feature.chat.data.parseGroupEventDisplay

/**
 * Negative unread counts clamp to zero, and a blank or whitespace-only peer phone is stored as
 * null.
 */
fun ConversationDto.toSupportThread(
    supportName: String,
    avatarUrl: String?,
    peerPhone: String?,
    peerOnline: Boolean,
    emptyPreview: String,
    deletedPreview: String,
): InboxThreadEntity {
    return InboxThreadEntity(
        id = SUPPORT_ROW_ID,
        kind = KIND_SUPPORT,
        conversationId = id,
        groupId = null,
        name = supportName,
        avatarUrl = avatarUrl,
        preview = lastMessage.toPreview(emptyPreview, deletedPreview),
        lastMessageAtEpoch = IsoTime.toEpochMillis(lastMessageAt),
        unread = unreadCount.coerceAtLeast(0),
        isActive = true,
        isGroup = false,
        peerPhone = peerPhone?.trim()?.takeIf { it.isNotBlank() },
        peerOnline = peerOnline,
    )
}

fun SupportContactDto.displayName(): String =
    primaryName?.trim()?.takeIf { it.isNotBlank() } ?: name.trim()

/**
 * Tries the support contact name, then the cached thread name, then the status author name, then
 * the generic label. Cached and author names equal to the label, ignoring case, are skipped so a
 * real name wins: a cached "Support" with label "support" falls through to the author name.
 */
internal fun resolveSupportThreadName(
    support: SupportContactDto?,
    existingThread: InboxThreadEntity?,
    statusAuthorName: String?,
    genericLabel: String,
): String =
    support?.displayName()?.takeIf { it.isNotBlank() }
        ?: existingThread?.name?.takeIf { it.isNotBlank() && !it.equals(genericLabel, ignoreCase = true) }
        ?: statusAuthorName?.trim()?.takeIf { it.isNotBlank() && !it.equals(genericLabel, ignoreCase = true) }
        ?: genericLabel

/**
 * Same order as the name lookup but with no label check; the result is null when all three are
 * blank.
 */
internal fun resolveSupportAvatarUrl(
    support: SupportContactDto?,
    existingThread: InboxThreadEntity?,
    statusAuthorAvatarUrl: String?,
): String? =
    support?.avatarUrl?.trim()?.takeIf { it.isNotBlank() }
        ?: existingThread?.avatarUrl?.trim()?.takeIf { it.isNotBlank() }
        ?: statusAuthorAvatarUrl?.trim()?.takeIf { it.isNotBlank() }

fun GroupChatDto.toThread(
    emptyPreview: String,
    deletedPreview: String,
    inactiveSuffix: String,
): InboxThreadEntity? {
    // A group with no conversation id maps to null, so callers drop it from the thread list.
    val cid = conversationId ?: return null
    return InboxThreadEntity(
        id = "group:$id",
        kind = KIND_GROUP,
        conversationId = cid,
        groupId = id,
        name = name.trim(),
        avatarUrl = avatarUrl,
        preview = lastMessage.toPreview(emptyPreview, deletedPreview),
        lastMessageAtEpoch = IsoTime.toEpochMillis(lastMessageAt),
        unread = unreadCount.coerceAtLeast(0),
        isActive = isActive,
        isGroup = true,
    )
}

/**
 * A missing or blank admin name falls back to fallbackName.
 */
fun StatusItemDto.toCache(fallbackName: String): StatusCacheEntity =
    StatusCacheEntity(
        id = id,
        authorName = admin?.name?.trim().orEmpty().ifBlank { fallbackName },
        authorAvatarUrl = admin?.avatarUrl,
        type = type,
        body = body,
        mediaUrl = mediaUrl,
        backgroundColor = backgroundColor,
        expiresAtEpoch = IsoTime.toEpochMillis(expiresAt),
        createdAtEpoch = IsoTime.toEpochMillis(createdAt),
        viewedByMe = viewedByMe,
    )

fun LastMessageDto?.toPreview(emptyPreview: String, deletedPreview: String): String {
    if (this == null) return emptyPreview
    if (isDeleted) return deletedPreview
    // Media and sticker types return fixed labels before any body text is read.
    when (type) {
        "image" -> return "Photo"
        "video" -> return "Video"
        "audio" -> return "Voice message"
        "sticker" -> return AdminStickers.previewLabel(body)
    }
    val text = body?.trim().orEmpty()
    // Body text that parses as a group event shows its display form instead of the raw text.
    parseGroupEventDisplay(text)?.let { return it }
    return text.ifBlank { emptyPreview }
}

internal const val KIND_SUPPORT = "support"
internal const val KIND_GROUP = "group"
/**
 * Same string as KIND_SUPPORT, used as the primary key of the single support row.
 */
internal const val SUPPORT_ROW_ID = "support"
