package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

internal class LoadOlderCollector(
    private val state: ChatUiState,
    private val selectionUi: MessageSelectionUi,
    private val onLoadOlderMessages: () -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Near the top of the list and outside selection mode, loads older messages.
        if (value <= 1 && state.messages.isNotEmpty() && !selectionUi.selectionMode) {
            onLoadOlderMessages()
        }
    }
}
