package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.network.NetworkConnectivity
import com.example.chatmeuser.core.util.DispatcherProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Downloads the media of the user's chats in the background so that it shows offline. */
@Singleton
class ChatMediaBackgroundPrefetch @Inject constructor(
    private val chatRepository: ChatRepository,
    private val sessionManager: SessionManager,
    private val networkConnectivity: NetworkConnectivity,
    dispatchers: DispatcherProvider,
) {
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io)

    /** Once signed in and online, fetches what is missing for every stored conversation. */
    fun start() {
        scope.launch {
            sessionManager.getSession().first { it != null }
            if (networkConnectivity.isOnline()) chatRepository.prefetchAllConversationMedia()
        }
    }
}
