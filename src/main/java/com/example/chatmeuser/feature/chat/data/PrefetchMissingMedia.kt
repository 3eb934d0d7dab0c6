/*
 * Calls prefetchRowMedia on every given message row, a few rows at a time, and returns once all
 * rows are done.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.database.ChatMessageEntity
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun ChatRepository.prefetchMissingMedia(
    missing: List<ChatMessageEntity>,
    conversationId: Long,
) {
    // Batches run one after another, so 10 rows go as 4, 4, then 2; if one call fails, the scope
    // cancels the rest and rethrows.
    coroutineScope {
        // Rows are prefetched in parallel batches of four.
        missing
            .chunked(4)
            .forEach { batch ->
                batch.map { row ->
                    async { prefetchRowMedia(conversationId, row) }
                }.awaitAll()
            }
    }
}
