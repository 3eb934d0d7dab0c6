/*
 * Resolves a message notification into a chat route by finding its thread in the inbox repository,
 * refreshing the inbox once when the thread is missing.
 */
package com.example.chatmeuser.core.push

import androidx.lifecycle.ViewModel
import com.example.chatmeuser.feature.home.data.InboxRepository
import com.example.chatmeuser.navigation.ChatRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NotificationNavViewModel @Inject constructor(
    private val inboxRepository: InboxRepository,
) : ViewModel() {

    suspend fun chatRouteFor(message: PendingNotification.Message): ChatRoute? {
        // Refresh the inbox once when the thread is not known locally yet.
        val thread = inboxRepository.findThreadByConversationId(message.conversationId)
            ?: run {
                // The lookup is retried after the refresh, and a second miss gives a null route,
                // so callers must handle null.
                inboxRepository.refresh()
                inboxRepository.findThreadByConversationId(message.conversationId)
            }
        return thread?.toChatRoute()
    }
}
