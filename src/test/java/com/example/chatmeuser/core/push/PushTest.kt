package com.example.chatmeuser.core.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ActivityScenario
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.core.datastore.Session
import com.example.chatmeuser.feature.home.HomeRun
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Pushes played into ChatFirebaseMessagingService as FCM would, and their notifications opened in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PushTest : HomeRun() {
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    private val atul get() = server.store().users[2L]!!
    private val chatHint get() = text(R.string.chat_hint)

    private fun service() = Robolectric.setupService(ChatFirebaseMessagingService::class.java)

    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage.Builder("chatme").setData(mapOf(*data)).build())

    private fun notifications(): List<Notification> = shadowOf(manager).allNotifications

    private fun tapIntent(group: String?): Intent = shadowOf(
        notifications().first { it.group == group && it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }.contentIntent,
    ).savedIntent

    /** Atul's session stored as a sign-in stores it, with his inbox not loaded on this device. */
    private fun storedSession() = ActivityScenario.launch(MainActivity::class.java).use { launched ->
        val token = server.store().login("9876543210", "atul@123")["token"] as String
        launched.onActivity {
            runBlocking { it.sessionManager.saveSession(Session(token, userId = "2", name = "Atul Sharma", avatarUrl = null)) }
        }
    }

    @Test
    fun tokenGoesToTheServerForTheSignedInUserOnly() {
        service().onNewToken("fcm-1")
        assertEquals(emptySet<String>(), server.store().users.values.flatMap { it.deviceTokens }.toSet())
        signIn()
        waitUntil { "fcm-1" in atul.deviceTokens }
        service().onNewToken("fcm-2")
        assertTrue("fcm-2" in atul.deviceTokens)

        // Started again signed in, once notifications are allowed, the app sends its token again.
        atul.deviceTokens.clear()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitUntil { "fcm-2" in atul.deviceTokens }
    }

    @Test
    fun messagePushesShowInTheirChannelGroupedPerConversationWithTheirCount() {
        push("conversation_id" to "200", "message_id" to "31", "title" to "Ravi Kumar", "body" to "Sale at 6")
        push("conversation_id" to "200", "message_id" to "32", "title" to "Ravi Kumar", "body" to "Bring bags")
        push("conversation_id" to "100", "message_id" to "33", "title" to "ChatMe Support", "body" to "Hello")

        val (summaries, messages) = notifications().partition { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }
        assertEquals(
            setOf(
                listOf("conversation:200", "Ravi Kumar", "Sale at 6"),
                listOf("conversation:200", "Ravi Kumar", "Bring bags"),
                listOf("conversation:100", "ChatMe Support", "Hello"),
            ),
            messages.map { listOf(it.group, it.extras.getString(NotificationCompat.EXTRA_TITLE), it.extras.getString(NotificationCompat.EXTRA_TEXT)) }.toSet(),
        )
        assertEquals(
            mapOf("conversation:200" to text(R.string.push_group_message_count, 2), "conversation:100" to text(R.string.push_group_message_count, 1)),
            summaries.associate { it.group to it.extras.getString(NotificationCompat.EXTRA_TEXT) },
        )
        assertEquals(setOf(text(R.string.push_channel_name)), messages.map { manager.getNotificationChannel(it.channelId).name }.toSet())
    }

    /** Home stays on screen: no chat opens while the app runs on for two seconds. */
    private fun staysHome() {
        waitFor(text(R.string.tab_chats))
        assertThrows(ComposeTimeoutException::class.java) { waitUntil(2_000) { count(chatHint) > 0 } }
    }

    @Test
    fun aTappedNotificationOpensItsChatOnceAboveHome() {
        storedSession()
        // An older message, off screen at the newest one.
        val deal = message("Deal of the day #20")
        push("conversation_id" to "200", "message_id" to "${deal.id}", "title" to "Weekend Deals", "body" to deal.body)
        push("status_id" to "1", "title" to "ChatMe Support", "body" to "New status")
        // Opening the chat clears its notification, so the intents are taken first.
        val (chatTap, statusTap) = tapIntent("conversation:200") to tapIntent(null)

        // Not yet in the local inbox, the chat is found after one refresh and goes to the notified
        // message; Back returns Home, and the restored activity does not open it again.
        val launched = Robolectric.buildActivity(MainActivity::class.java, chatTap).setup()
        val chatOpensOnceAboveHome = {
            waitFor(chatHint)
            waitFor(deal.body)
            launched.get().onBackPressedDispatcher.onBackPressed()
            waitFor(text(R.string.tab_chats))
            launched.recreate()
            staysHome()
        }
        chatOpensOnceAboveHome()

        // Tapped while the app runs: opened once, and kept for no later start.
        launched.newIntent(chatTap)
        chatOpensOnceAboveHome()

        // A status notification (a new intent comes to a paused activity, as on a device) opens the
        // viewer on that status, which the server then has as seen.
        launched.pause().newIntent(statusTap).resume()
        waitFor("Festive offers are live: https://example.com/offers")
        waitUntil { 2L in server.store().statuses[1L]!!.viewers }
    }

    @Test
    fun openingAChatClearsItsNotifications() {
        push("conversation_id" to "201", "message_id" to "37", "title" to "Family", "body" to "Dinner at 8")
        push("conversation_id" to "100", "message_id" to "38", "title" to "ChatMe Support", "body" to "Hello")
        openChat("Family")
        waitUntil { notifications().none { it.group == "conversation:201" } }
        assertEquals(setOf("conversation:100"), notifications().map { it.group }.toSet())
    }
}
