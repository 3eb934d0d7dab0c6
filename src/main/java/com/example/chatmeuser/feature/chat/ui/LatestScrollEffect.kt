/*
 * Suspends while it animates the list to the last message's index; with no messages it returns at
 * once.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class LatestScrollEffect(
    private val state: ChatUiState,
    private val listState: LazyListState,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Scrolls to the last message when there is one.
        if (state.messages.isNotEmpty()) {
            // lastIndex is size minus one, so 40 messages scroll to item 39.
            listState.animateScrollToItem(state.messages.lastIndex)
        }
    }
}
