/*
 * Maps each session load from the upstream flow to its session, wrapping the downstream collector
 * on every collection.
 */
package com.example.chatmeuser.core.datastore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SessionFlow(
    private val upstream: Flow<SessionLoad>
) : Flow<Session?> {
    override suspend fun collect(collector: FlowCollector<Session?>) {
        upstream.collect(SessionFlowCollector(collector))
    }
}
