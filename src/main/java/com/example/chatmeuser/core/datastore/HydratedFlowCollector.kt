/*
 * Passes each session load's hydrated flag to the wrapped collector and drops the session.
 */
package com.example.chatmeuser.core.datastore

import kotlinx.coroutines.flow.FlowCollector

class HydratedFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<SessionLoad> {
    override suspend fun emit(value: SessionLoad) {
        collector.emit(value.hydrated)
    }
}
