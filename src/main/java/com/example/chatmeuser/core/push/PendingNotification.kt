package com.example.chatmeuser.core.push

/** What a tapped notification opens: a chat message or a status. */
sealed interface PendingNotification {
    data class Message(
        val conversationId: Long,
        val messageId: Long?,
        val groupId: Long?,
        val unreadCount: Int?,
    ) : PendingNotification

    data class Status(val statusId: Long) : PendingNotification
}
