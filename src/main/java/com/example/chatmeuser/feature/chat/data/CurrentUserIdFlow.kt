package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.datastore.SessionLoad
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits one id per upstream session load, repeats included, and re-collects the upstream on every
 * collect.
 */
internal class CurrentUserIdFlow(
    private val upstream: Flow<SessionLoad>,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect { load ->
            // A missing session or a non-numeric user id is reported as 0.
            collector.emit(load.session?.userId?.toLongOrNull() ?: 0L)
        }
    }
}
