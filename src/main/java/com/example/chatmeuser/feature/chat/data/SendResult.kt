package com.example.chatmeuser.feature.chat.data

/** Outcome of a send: nothing to send, sent (or queued until online), or failed with a message. */
sealed interface SendResult {
    data object Empty : SendResult

    data class Sent(val messageId: Long) : SendResult

    data class Failed(val message: String) : SendResult
}
