/*
 * Turns a preferences flow into session loads; every collection re-collects upstream and builds
 * each session from its snapshot through the manager.
 */
package com.example.chatmeuser.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SessionLoadFlow(
    private val upstream: Flow<Preferences>,
    private val manager: SessionManager
) : Flow<SessionLoad> {
    override suspend fun collect(collector: FlowCollector<SessionLoad>) {
        upstream.collect(SessionLoadCollector(collector, manager))
    }
}
