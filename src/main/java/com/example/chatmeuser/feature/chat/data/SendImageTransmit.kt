package com.example.chatmeuser.feature.chat.data

import kotlinx.coroutines.CoroutineScope

// Runs the transmit step inside a coroutine scope; its result is discarded.
internal fun transmitImage(transmit: suspend () -> SendResult): suspend CoroutineScope.() -> Unit = {
    transmit()
}
