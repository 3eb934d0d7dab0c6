package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class JumpToMessageHighlightReset(
    private val model: ChatViewModel,
    private val messageId: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The highlight stays 2200 ms; a newer jump in that time keeps its own highlight.
        delay(2200L)
        // Only clear the highlight if it still points at this message.
        if (model.highlightMessageId.value == messageId) {
            model.highlightMessageId.value = null
        }
    }
}
