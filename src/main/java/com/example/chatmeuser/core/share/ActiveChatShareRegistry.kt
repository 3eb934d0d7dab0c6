package com.example.chatmeuser.core.share

import javax.inject.Inject
import javax.inject.Singleton

/** The conversation open on screen, which takes shared images straight in. */
@Singleton
class ActiveChatShareRegistry @Inject constructor() {
    @Volatile
    var activeConversationId: Long? = null
        private set

    fun setActive(conversationId: Long) {
        activeConversationId = conversationId
    }

    /** Only the chat that is still registered clears itself; a newer one stays. */
    fun clearActive(conversationId: Long) {
        if (activeConversationId == conversationId) activeConversationId = null
    }

    fun clearAnyActive() {
        activeConversationId = null
    }
}
