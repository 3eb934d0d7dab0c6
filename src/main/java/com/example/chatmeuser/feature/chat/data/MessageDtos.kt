/*
 * Serializable shapes for message traffic. MessageDto, with its sender, reactions and quoted
 * reply, arrives on its own, in a paged list, or inside a realtime event. The request classes
 * carry sends, edits, reactions and batches of message ids. Defaults let fields that are missing
 * from the JSON decode to null, an empty list, false or the type "text".
 */
package com.example.chatmeuser.feature.chat.data

import kotlinx.serialization.Serializable

@Serializable
data class MessageSenderDto(
    val id: Long,
    val name: String? = null,
    val avatarUrl: String? = null,
)

/**
 * count and userIds decode separately, defaulting to 0 and an empty list; the code here does not
 * tie count to userIds.size.
 */
@Serializable
data class ReactionDto(
    val emoji: String,
    val count: Int = 0,
    val userIds: List<Long> = emptyList(),
)

/** The quoted message a reply carries. */
@Serializable
data class ReplyToDto(
    val id: Long,
    val type: String = "text",
    val body: String? = null,
    val isDeleted: Boolean = false,
    val sender: MessageSenderDto? = null,
)

/** A message as the server sends it; [mediaDuration] is in seconds. */
@Serializable
data class MessageDto(
    val id: Long,
    val sender: MessageSenderDto? = null,
    val type: String = "text",
    val body: String? = null,
    val mediaUrl: String? = null,
    val mediaPath: String? = null,
    val mediaDuration: Int? = null,
    val receipt: String? = null,
    val reactions: List<ReactionDto> = emptyList(),
    val createdAt: String? = null,
    val editedAt: String? = null,
    val isDeleted: Boolean = false,
    val replyToId: Long? = null,
    val replyTo: ReplyToDto? = null,
    val clientId: String? = null,
)

/**
 * When the hasMore flag is absent it decodes as false.
 */
@Serializable
data class MessagesEnvelopeDto(
    val data: List<MessageDto> = emptyList(),
    val hasMore: Boolean = false,
)

@Serializable
data class MessageEnvelopeDto(
    val data: MessageDto,
)

/**
 * type is the only field without a default; every other field may be left out and is then null.
 */
@Serializable
data class SendMessageRequestDto(
    val type: String,
    val body: String? = null,
    val replyToId: Long? = null,
    val mediaKey: String? = null,
    val mediaDuration: Int? = null,
    val clientId: String? = null,
)

/**
 * Holds the ids that a single request acts on.
 */
@Serializable
data class MessageIdsRequestDto(
    val messageIds: List<Long>,
)

@Serializable
data class EditMessageRequestDto(
    val body: String,
)

@Serializable
data class ReactionRequestDto(
    val emoji: String,
)

/** A realtime event about one message: new, edited, deleted or reacted to. */
@Serializable
data class RealtimeMessageDto(
    val conversationId: Long,
    val message: MessageDto,
)
