/*
 * Runs joinActiveConversationLocked while holding the service mutex, serializing it with other
 * locked work.
 */
package com.example.chatmeuser.feature.chat.data

import kotlinx.coroutines.sync.withLock

internal suspend fun ChatRealtimeService.joinActiveConversationUnderLock() {
    mutex.withLock {
        joinActiveConversationLocked()
    }
}
