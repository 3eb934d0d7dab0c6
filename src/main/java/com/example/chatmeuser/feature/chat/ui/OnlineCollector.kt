package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

/** Once the network is back: resends the offline queue, syncs the offline history and prefetches the conversation's media, in that order. */
internal class OnlineCollector(
    private val viewModel: ChatViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) return
        val repo = viewModel.chatRepository
        val cid = viewModel.route.conversationId
        repo.flushPendingMessages(cid)
        repo.flushPendingHidesForMe(cid)
        // Pending sends and hides always flush first. An inactive group then skips the history
        // sync and the media prefetch.
        if (viewModel.route.isGroup && !viewModel.refreshGroupActive()) return
        repo.syncHistoryForOfflineCache(cid, viewModel.route.groupId)
        viewModel.chatRepository.prefetchConversationMedia(cid)
    }
}
