/*
 * Converts network message objects into database rows and reads the stored JSON columns back into
 * reply and reaction objects. toEntity flattens the sender, picks a media location, clamps the
 * duration, and serializes reactions and the quoted reply with the shared Json instance, which
 * both parsers later use to decode.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.database.ChatMessageEntity
import com.example.chatmeuser.core.util.IsoTime
import kotlin.math.max
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * ignoreUnknownKeys lets stored JSON that carries extra fields still decode.
 */
private val storedJson = Json { ignoreUnknownKeys = true }

const val SYNC_SYNCED = "synced"
const val SYNC_PENDING = "pending"
const val SYNC_FAILED = "failed"

/** Receipt tokens. */
const val RECEIPT_SENT = "sent"
const val RECEIPT_DELIVERED = "delivered"
const val RECEIPT_READ = "read"

/**
 * A non-blank mediaUrl wins; otherwise mediaPath is used, so "" plus "a.jpg" gives "a.jpg". A
 * duration of -3 becomes 0. Reactions with count 0 are dropped, and if none remain the column is
 * null. A missing sender gives id 0 and an empty name.
 */
fun MessageDto.toEntity(conversationId: Long, syncState: String = SYNC_SYNCED): ChatMessageEntity =
    ChatMessageEntity(
        id = id,
        conversationId = conversationId,
        senderId = sender?.id ?: 0L,
        senderName = sender?.name.orEmpty(),
        senderAvatarUrl = sender?.avatarUrl,
        type = type,
        body = body,
        mediaUrl = mediaUrl?.takeIf { it.isNotBlank() } ?: mediaPath?.takeIf { it.isNotBlank() },
        mediaDuration = mediaDuration?.let { max(it.toInt(), 0) },
        receipt = receipt,
        reactionsJson = reactions.filter { it.count > 0 }.takeIf { it.isNotEmpty() }?.let { storedJson.encodeToString(it) },
        createdAtEpoch = IsoTime.toEpochMillis(createdAt),
        editedAtEpoch = editedAt?.trim()?.takeIf { it.isNotBlank() }?.let { IsoTime.toEpochMillis(it) }?.takeIf { it > 0 },
        isDeleted = isDeleted,
        replyToId = replyToId ?: replyTo?.id,
        /** Snapshot of the quoted message. */
        replySnapshotJson = replyTo?.let { storedJson.encodeToString(it) },
        syncState = syncState,
    )

/** Parse persisted reply context JSON. */
fun parseReplySnapshot(raw: String?): ReplyToDto? {
    if (raw.isNullOrBlank()) return null
    // Malformed JSON returns null instead of throwing.
    return runCatching { storedJson.decodeFromString<ReplyToDto>(raw) }.getOrNull()
}

fun encodeReplySnapshot(quote: ReplyToDto): String = storedJson.encodeToString(quote)

/** Parses persisted [ChatMessageEntity.reactionsJson] JSON. */
fun parseReactions(raw: String?): List<ReactionDto> {
    if (raw.isNullOrBlank()) return emptyList()
    // Corrupt JSON gives an empty list, the same as null or blank input.
    return runCatching { storedJson.decodeFromString<List<ReactionDto>>(raw) }.getOrNull().orEmpty()
}
