package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

internal class ReachedLatestCollector(
    private val onReachedLatest: () -> Unit,
    private val onScrolledAwayFromLatest: () -> Unit,
) : FlowCollector<Boolean> {
    /**
     * Every emitted value calls exactly one callback, including repeats of the same value.
     */
    override suspend fun emit(value: Boolean) {
        // true: the list has reached the latest message; false: it has scrolled away from it.
        if (value) {
            onReachedLatest()
        } else {
            onScrolledAwayFromLatest()
        }
    }
}
