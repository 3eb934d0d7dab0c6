/*
 * Copies each emitted user id into the view model's current user id.
 */
package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentUserCollector(
    private val viewModel: ChatViewModel,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // Zero or negative ids are skipped, so the last positive id stays in place.
        if (value > 0L) {
            viewModel.currentUserId.value = value
        }
    }
}
