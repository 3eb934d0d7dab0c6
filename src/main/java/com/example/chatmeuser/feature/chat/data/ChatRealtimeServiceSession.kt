/*
 * Drives the realtime connection from session state; collecting suspends the caller until the
 * session flow completes.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.datastore.SessionManager
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

// Connects while a non-blank session token is present and disconnects otherwise.
internal suspend fun ChatRealtimeService.collectSessionTokens(sessionManager: SessionManager) {
    sessionManager.getSession()
        .map { it?.token }
        .distinctUntilChanged()
        .collect { token ->
            if (!token.isNullOrBlank()) {
                connectInternal(token)
            } else {
                disconnectInternal()
            }
        }
}
