package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

/** 网络恢复后依次补发离线队列、同步离线历史并预取会话媒体。 */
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
