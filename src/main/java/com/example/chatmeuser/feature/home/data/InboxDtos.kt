/*
 * Serializable shapes of the inbox API's replies: three envelopes wrap a `data` list of
 * conversations, groups or statuses, and a fourth wraps one support contact. Every field with a
 * default may be missing from the JSON. Fields without one (ids, and the names of groups, members
 * and the contact) must be present, or decoding fails. The repositories map these objects into
 * cached rows and preferences and never hand them to the screens.
 */
package com.example.chatmeuser.feature.home.data

import kotlinx.serialization.Serializable

@Serializable
data class ConversationEnvelopeDto(
    val data: List<ConversationDto> = emptyList(),
)

/**
 * Only `id` is required. A conversation with no `lastMessage` decodes with null, and the
 * repository then shows its own empty preview text.
 */
@Serializable
data class ConversationDto(
    val id: Long,
    val lastMessage: LastMessageDto? = null,
    val lastMessageAt: String? = null,
    val unreadCount: Int = 0,
)

@Serializable
data class LastMessageDto(
    val type: String? = null,
    val body: String? = null,
    val isDeleted: Boolean = false,
)

@Serializable
data class GroupsEnvelopeDto(
    val data: List<GroupChatDto> = emptyList(),
)

/**
 * Admin data can come in four shapes (`admins`, `admin`, `adminId`, `adminIds`) plus `createdBy`.
 * Each has a default, so the server can send any mix of them.
 */
@Serializable
data class GroupChatDto(
    val id: Long,
    val conversationId: Long? = null,
    val name: String,
    val avatarUrl: String? = null,
    val lastMessage: LastMessageDto? = null,
    val lastMessageAt: String? = null,
    val unreadCount: Int = 0,
    val isActive: Boolean = true,
    val members: List<GroupMemberDto> = emptyList(),
    val admins: List<GroupMemberDto> = emptyList(),
    val admin: GroupLeaderDto? = null,
    val adminId: Long? = null,
    val adminIds: List<Long> = emptyList(),
    val createdBy: Long? = null,
)

@Serializable
data class GroupMemberDto(
    val id: Long,
    val name: String,
    val primaryName: String? = null,
    val adminName: String? = null,
    val avatarUrl: String? = null,
    val isAdmin: Boolean = false,
    val role: String? = null,
)

@Serializable
data class GroupLeaderDto(
    val id: Long? = null,
    val name: String? = null,
    val primaryName: String? = null,
    val avatarUrl: String? = null,
)

@Serializable
data class StatusesEnvelopeDto(
    val data: List<StatusItemDto> = emptyList(),
)

/**
 * `type` falls back to "text" when the server leaves it out. `expiresAt` and `createdAt` stay as
 * strings here.
 */
@Serializable
data class StatusItemDto(
    val id: Long,
    val admin: StatusAuthorDto? = null,
    val type: String = "text",
    val body: String? = null,
    val mediaUrl: String? = null,
    val backgroundColor: String? = null,
    val expiresAt: String? = null,
    val createdAt: String? = null,
    val viewedByMe: Boolean = false,
)

@Serializable
data class StatusAuthorDto(
    val name: String? = null,
    val avatarUrl: String? = null,
)

/**
 * `data` is null when the server has no contact. Callers then store nothing and fall back to
 * earlier values.
 */
@Serializable
data class SupportEnvelopeDto(
    val data: SupportContactDto? = null,
)

/**
 * The repositories read the number to dial through `dialPhone()`, not straight from `mobile` or
 * `phone`.
 */
@Serializable
data class SupportContactDto(
    val id: Long,
    val name: String,
    val primaryName: String? = null,
    val avatarUrl: String? = null,
    val mobile: String? = null,
    val phone: String? = null,
)
