/*
 * Converts each preferences snapshot into a session through the manager and emits it as a load
 * marked hydrated, because a snapshot has been read.
 */
package com.example.chatmeuser.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SessionLoadCollector(
    private val collector: FlowCollector<SessionLoad>,
    private val manager: SessionManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val session = manager.toSession(value)
        collector.emit(SessionLoad(hydrated = true, session = session))
    }
}
