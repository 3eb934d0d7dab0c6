package com.example.chatmeuser.core.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * FCM calls both methods on its own worker thread and may stop the service once they return, so
 * each finishes its work before returning.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class ChatFirebaseMessagingService : Hilt_ChatFirebaseMessagingService() {

    @Inject
    lateinit var pushTokenRepository: PushTokenRepository

    override fun onNewToken(token: String) {
        runBlocking { pushTokenRepository.onNewToken(token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        runBlocking { pushTokenRepository.onMessageReceived(message) }
    }
}
