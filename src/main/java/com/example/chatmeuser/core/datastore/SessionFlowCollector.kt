/*
 * Passes each session load's session to the wrapped collector and drops the hydrated flag.
 */
package com.example.chatmeuser.core.datastore

import kotlinx.coroutines.flow.FlowCollector

class SessionFlowCollector(
    private val collector: FlowCollector<Session?>
) : FlowCollector<SessionLoad> {
    override suspend fun emit(value: SessionLoad) {
        collector.emit(value.session)
    }
}
