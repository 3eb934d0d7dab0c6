package com.example.chatmeuser.navigation

import kotlinx.serialization.Serializable

/** Type-safe destinations of the app's NavHost. */
@Serializable
object Login

@Serializable
object Home

/** A conversation; [canSend] is false for a group that is no longer active (read-only). */
@Serializable
data class ChatRoute(
    val conversationId: Long,
    val title: String,
    val avatarUrl: String? = null,
    val isGroup: Boolean = false,
    val groupId: Long = 0L,
    val peerPhone: String? = null,
    val peerOnline: Boolean = false,
    val canSend: Boolean = true,
)
