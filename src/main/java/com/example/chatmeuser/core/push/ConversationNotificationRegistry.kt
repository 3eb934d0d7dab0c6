/*
 * Remembers the notification ids posted for each conversation so they can all be cancelled
 * together, along with the id PushNotificationHelper derives for that conversation.
 */
package com.example.chatmeuser.core.push

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.ConcurrentHashMap

object ConversationNotificationRegistry {
    private val idsByConversation = ConcurrentHashMap<Long, MutableSet<Int>>()

    fun track(conversationId: Long, notificationId: Int) {
        // Ids of zero or below are never tracked.
        if (conversationId <= 0L) return
        // compute runs atomically for each key, so concurrent calls for one conversation don't
        // lose ids.
        idsByConversation.compute(conversationId) { _, ids ->
            (ids ?: linkedSetOf()).also { it += notificationId }
        }
    }

    fun dismissAll(context: Context, conversationId: Long) {
        if (conversationId <= 0L) return
        val manager = NotificationManagerCompat.from(context)
        // Removing the entry means a later call cancels only ids tracked after this one.
        idsByConversation.remove(conversationId)?.forEach(manager::cancel)
        // Cancelled even when nothing was tracked.
        manager.cancel(PushNotificationHelper.notificationIdForConversation(conversationId))
    }
}
