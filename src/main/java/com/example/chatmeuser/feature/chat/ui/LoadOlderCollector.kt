package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

internal class LoadOlderCollector(
    private val state: ChatUiState,
    private val selectionUi: MessageSelectionUi,
    private val onLoadOlderMessages: () -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // 接近列表顶部且不在选择模式时加载更早的消息。
        if (value <= 1 && state.messages.isNotEmpty() && !selectionUi.selectionMode) {
            onLoadOlderMessages()
        }
    }
}
