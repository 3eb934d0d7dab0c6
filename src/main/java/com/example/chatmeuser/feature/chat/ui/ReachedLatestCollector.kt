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
        // true：列表已到达最新消息；false：列表离开了最新消息。
        if (value) {
            onReachedLatest()
        } else {
            onScrolledAwayFromLatest()
        }
    }
}
