/*
 * Turns incoming push data into system notifications on the single chat_messages channel. show
 * reads the notifications setting and parses the payload. It builds a tap intent for MainActivity
 * and posts a notification with an id derived from its content. Message notifications are also
 * grouped per conversation under a summary whose id comes from notificationIdForConversation.
 * ConversationNotificationRegistry records the posted ids so that clearConversation can dismiss
 * them all later.
 */
package com.example.chatmeuser.core.push

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.core.preferences.AppPreferencesRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/** Builds and clears the chat notifications; one channel, grouped per conversation. */
@Singleton
class PushNotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appPreferences: AppPreferencesRepository,
) {

    /**
     * Safe to call before every notification: creating a channel with an existing id only updates
     * its name and description.
     */
    fun ensureChannel() {
        val channel = NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(context.getString(R.string.push_channel_name))
            .setDescription(context.getString(R.string.push_channel_desc))
            .build()
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }

    /**
     * Shows a push whose data names a conversation or a status; shows nothing while notifications
     * are switched off in settings. The tap intent carries the extras that captureNotificationIntent
     * reads back.
     */
    @SuppressLint("MissingPermission")
    suspend fun show(data: Map<String, String>, title: String?, body: String?) {
        // Reads the setting once, so a switch flipped mid-call takes effect from the next push.
        if (!appPreferences.notificationsEnabled.first()) return
        val pending = parseNotificationData(data) ?: return
        ensureChannel()
        val manager = NotificationManagerCompat.from(context)
        val tap = Intent(context, MainActivity::class.java).apply {
            // With SINGLE_TOP, a MainActivity already on top receives the extras as a new intent
            // instead of being stacked again.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            when (pending) {
                is PendingNotification.Message -> {
                    putExtra("conversation_id", pending.conversationId)
                    pending.messageId?.let { putExtra("message_id", it) }
                    pending.groupId?.let { putExtra("group_id", it) }
                }
                is PendingNotification.Status -> putExtra("status_id", pending.statusId)
            }
        }
        // For conversation 7, message 42, the id is "message:7:42".hashCode(). Without a message
        // id the current time is used, so each such push gets its own id instead of replacing the
        // last one.
        val id = when (pending) {
            is PendingNotification.Message ->
                "message:${pending.conversationId}:${pending.messageId ?: System.currentTimeMillis()}".hashCode()
            is PendingNotification.Status -> "status:${pending.statusId}".hashCode()
        }
        // Using the notification id as request code keeps one PendingIntent per notification;
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id comes back.
        val contentIntent = PendingIntent.getActivity(
            context,
            id,
            tap,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_chat_launcher_mark)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
        // Status notifications stand alone, with no group and no summary.
        if (pending !is PendingNotification.Message) {
            manager.notify(id, notification.build())
            return
        }
        val group = "conversation:${pending.conversationId}"
        manager.notify(id, notification.setGroup(group).build())
        ConversationNotificationRegistry.track(pending.conversationId, id)
        // The payload's unread count wins. Otherwise the active notifications in the
        // conversation's group are counted without the summary, so three messages plus an existing
        // summary give 3.
        val count = pending.unreadCount ?: manager.activeNotifications.count {
            it.notification.group == group && it.id != notificationIdForConversation(pending.conversationId)
        }
        val countText = context.getString(R.string.push_group_message_count, count)
        val summary = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_chat_launcher_mark)
            .setContentTitle(title)
            .setContentText(countText)
            .setStyle(NotificationCompat.InboxStyle().setSummaryText(countText))
            .setNumber(count)
            .setGroup(group)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        // The summary's id is fixed per conversation, so each new message replaces the previous
        // summary instead of adding one.
        manager.notify(notificationIdForConversation(pending.conversationId), summary)
    }

    /** Clears every notification of the conversation, for when its chat is opened. */
    fun clearConversation(conversationId: Long) {
        ConversationNotificationRegistry.dismissAll(context, conversationId)
    }

    companion object {
        /**
         * Changing this id creates a new channel; the user's settings on the old channel do not
         * carry over.
         */
        const val CHANNEL_ID = "chat_messages"

        /** The id of the conversation's group summary. */
        fun notificationIdForConversation(conversationId: Long): Int = "conversation:$conversationId".hashCode()
    }
}
