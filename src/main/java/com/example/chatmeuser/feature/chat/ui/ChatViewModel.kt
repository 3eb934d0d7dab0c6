package com.example.chatmeuser.feature.chat.ui

import android.content.Context

import androidx.compose.ui.graphics.Color

import com.example.chatmeuser.core.database.ChatMessageEntity
import com.example.chatmeuser.core.util.IsoTime
import com.example.chatmeuser.feature.chat.data.AdminStickers
import com.example.chatmeuser.feature.chat.data.MessageSenderDto
import com.example.chatmeuser.feature.chat.data.ReplyToDto
import com.example.chatmeuser.feature.chat.data.parseGroupEventDisplay
import com.example.chatmeuser.feature.chat.data.parseReactions
import com.example.chatmeuser.feature.chat.data.parseReplySnapshot
import com.example.chatmeuser.feature.chat.data.resolveMessageMediaUrl

import java.io.File

private val Accents = listOf(
    Color(0xFF0866D8),
    Color(0xFF0F9D8E),
    Color(0xFF4F46E5),
    Color(0xFFD97706),
    Color(0xFF8E44AD),
    Color(0xFF16A085),
)

private fun ChatMessageEntity.toItem(currentUserId: Long, context: Context): ChatMessageItem {
    // A non-positive current user id never marks a message as the user's own, even when senderId
    // matches it.
    val senderIsCurrentUser = senderId == currentUserId && currentUserId > 0L
    val reactions = parseReactions(reactionsJson)
    val groupEvent = parseGroupEventDisplay(body, context, currentUserId)
    // Group event text replaces every other preview, including the deleted-message blank.
    val previewText = groupEvent ?: when {
        isDeleted -> ""
        type == "image" -> body?.takeIf { it.isNotBlank() } ?: "Photo"
        type == "audio" -> "Voice message"
        type == "sticker" -> AdminStickers.previewLabel(body)
        else -> body.orEmpty()
    }
    val stickerReference = when {
        type == "sticker" && !body.isNullOrBlank() -> body
        else -> null
    }
    val receipt = when {
        // Receipts show only on the user's own messages once synced. Pending or failed sends show
        // none, and a missing receipt reads as "delivered".
        !senderIsCurrentUser || syncState == "pending" || syncState == "failed" -> null
        receipt == "read" -> "read"
        else -> receipt ?: "delivered"
    }
    return ChatMessageItem(
        id = id,
        type = type,
        body = previewText,
        mediaUrl = mediaUrl,
        playbackMediaUrl = displayMediaUrl(this),
        mediaDurationSeconds = mediaDuration,
        isMe = senderIsCurrentUser,
        senderId = senderId,
        senderName = senderName,
        senderAvatarUrl = senderAvatarUrl,
        isEmojiOnly = !isDeleted && (
            (type == "text" && previewText.isEmojiOnlyMessage()) ||
                (type == "sticker" && body.isEmojiSticker())
            ),
        createdAtLabel = IsoTime.chatBubbleTime(createdAtEpoch),
        createdAtEpoch = createdAtEpoch,
        isPending = syncState == "pending",
        isFailed = syncState == "failed",
        receipt = receipt,
        reactions = reactions,
        replyQuote = entityReplyQuote(this),
        isGroupEvent = groupEvent != null,
        stickerReference = stickerReference,
        isDeleted = isDeleted,
        isEdited = !isDeleted && (editedAtEpoch ?: 0L) > 0L,
    )
}

// Prefers an existing local file, then a media URL that is itself a local file path.
private fun displayMediaUrl(entity: ChatMessageEntity): String? {
    // A stored path is used only while its file still exists. Otherwise lookup falls through to
    // the remote URL.
    val localPath = entity.mediaLocalPath?.takeIf { it.isNotBlank() && File(it).exists() }
    if (localPath != null) return localPath
    val rawLocalUrl = entity.mediaUrl?.takeIf { it.isNotBlank() && File(it).exists() }
    if (rawLocalUrl != null) return rawLocalUrl
    return resolveMessageMediaUrl(entity.mediaUrl, null)
}

private fun entityReplyQuote(entity: ChatMessageEntity): ReplyQuoteUi? {
    val snapshot = parseReplySnapshot(entity.replySnapshotJson) ?: return null
    // A reply whose sender has no name shows "Message" as the quoted sender.
    val senderName = snapshot.sender?.name.orEmpty().ifBlank { "Message" }
    val preview = replyPreview(snapshot.type, snapshot.body, snapshot.isDeleted)
    return ReplyQuoteUi(
        messageId = snapshot.id,
        senderName = senderName,
        preview = preview,
        type = snapshot.type,
    )
}

/**
 * The quote keeps only the sender's name, so the rebuilt sender carries id 0.
 */
private fun ReplyQuoteUi.toSnapshotDto(): ReplyToDto =
    ReplyToDto(
        id = messageId,
        type = type,
        body = when {
            // Placeholder labels are undone by their text, so any preview equal to these labels
            // becomes a null body.
            preview == "Photo" || preview == "Voice message" -> null
            else -> preview
        },
        isDeleted = preview == "This message was deleted",
        sender = MessageSenderDto(id = 0L, name = senderName),
    )

fun accentForKey(key: String): Color {
    // Masking the sign bit keeps the index non-negative for negative hashes. For example, -7
    // becomes 2147483641, and 2147483641 % 6 = 1. A given key always gets the same accent.
    val index = (key.hashCode() and Int.MAX_VALUE) % Accents.size
    return Accents[index]
}

fun initialsFor(name: String): String {
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
    if (parts.isEmpty()) return "?"
    // "ada" gives "AD", "ada lovelace" gives "AL", and only the first two words count.
    if (parts.size == 1) return parts[0].take(2).uppercase()
    return (parts[0].first().toString() + parts[1].first().toString()).uppercase()
}

private val FORWARDABLE_MESSAGE_TYPES = setOf("text", "sticker", "image", "audio", "video")
