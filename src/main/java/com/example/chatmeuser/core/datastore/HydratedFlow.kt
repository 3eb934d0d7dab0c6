/*
 * Maps each session load from the upstream flow to its hydrated flag, wrapping the downstream
 * collector on every collection.
 */
package com.example.chatmeuser.core.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HydratedFlow(
    private val upstream: Flow<SessionLoad>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(HydratedFlowCollector(collector))
    }
}
