package com.example.chatmeuser.core.push

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Message notifications tapped while the app runs. Nothing is replayed: an open published before
 * anyone collects is picked up from [PendingNotificationStore] instead.
 */
object NotificationOpenBus {
    private val _opens = MutableSharedFlow<PendingNotification.Message>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val opens: Flow<PendingNotification.Message> = _opens.asSharedFlow()

    fun publish(message: PendingNotification.Message) {
        _opens.tryEmit(message)
    }
}
