/*
 * Turns each emitted Boolean into the jump-to-latest button's visibility, keeping it hidden during
 * selection mode or when there are no messages.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class JumpLatestCollector(
    private val selectionUi: MessageSelectionUi,
    private val state: ChatUiState,
    private val showJumpLatest: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val shouldShow = !selectionUi.selectionMode && state.messages.isNotEmpty() && value
        showJumpLatest.value = shouldShow
    }
}
