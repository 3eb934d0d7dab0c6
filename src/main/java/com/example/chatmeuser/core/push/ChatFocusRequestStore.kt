package com.example.chatmeuser.core.push

import java.util.concurrent.ConcurrentHashMap

/** The message a notification asked the chat to scroll to, per conversation. */
object ChatFocusRequestStore {
    private val messageIds = ConcurrentHashMap<Long, Long>()

    fun request(conversationId: Long, messageId: Long?) {
        if (messageId == null) messageIds.remove(conversationId) else messageIds[conversationId] = messageId
    }

    /** Returns the requested message id once, for the chat screen that opens the conversation. */
    fun consume(conversationId: Long): Long? = messageIds.remove(conversationId)
}
