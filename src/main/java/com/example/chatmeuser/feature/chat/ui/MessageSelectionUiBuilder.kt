/*
 * Wraps the selection mode, the selected message ids and an optional reaction id into a
 * MessageSelectionUi, unchanged.
 */
package com.example.chatmeuser.feature.chat.ui

internal class MessageSelectionUiBuilder :
    suspend (
        Boolean,
        Set<Long>,
        Long?,
    ) -> MessageSelectionUi {
    override suspend fun invoke(
        mode: Boolean,
        ids: Set<Long>,
        reactionId: Long?,
    ) = MessageSelectionUi(mode, ids, reactionId)
}
