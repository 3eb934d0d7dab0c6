package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollToMessageCollector(
    private val listState: LazyListState,
    private val onScrollToMessageHandled: () -> Unit,
) : FlowCollector<Int> {
    override suspend fun emit(index: Int) {
        // A negative index means there is no message to scroll to.
        if (index >= 0) {
            // The -120 offset leaves 120 pixels above the target item; handled fires only after
            // the animation.
            listState.animateScrollToItem(index, scrollOffset = -120)
            onScrollToMessageHandled()
        }
    }
}
