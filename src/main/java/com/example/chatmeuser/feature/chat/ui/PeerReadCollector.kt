/*
 * Each emitted message list becomes one read report to the repository for the route's
 * conversation, built from the view model's current user id.
 */
package com.example.chatmeuser.feature.chat.ui

import com.example.chatmeuser.core.database.ChatMessageEntity
import kotlinx.coroutines.flow.FlowCollector

/** Read reports cover only the other side's messages, at most 120 at a time. */
internal class PeerReadCollector(
    private val viewModel: ChatViewModel,
) : FlowCollector<List<ChatMessageEntity>> {
    override suspend fun emit(value: List<ChatMessageEntity>) {
        val uid = viewModel.currentUserId.value
        // With no known user (id 0 or below), the collector cannot separate its own messages, so
        // it reports nothing.
        if (uid <= 0L) return
        // Unsaved (id 0 or below) and deleted messages are skipped; with 200 eligible messages,
        // the sequence stops after the first 120 in list order.
        val ids = value.asSequence()
            .filter { it.id > 0L && !it.isDeleted && it.senderId != uid }
            .map { it.id }
            .take(120)
            .toList()
        // The repository is still called when no message qualifies, with an empty list.
        viewModel.chatRepository.markPeerMessagesRead(viewModel.route.conversationId, ids)
    }
}
