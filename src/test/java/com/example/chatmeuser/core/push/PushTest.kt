package com.example.chatmeuser.core.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.chatmeuser.ChatApp
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.core.datastore.Session
import com.example.chatmeuser.core.network.ApiHosts
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/** Pushes played into ChatFirebaseMessagingService, and their notifications opened in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(ApiHosts.API_BASE_URL_PROPERTY, server.baseUrl())
            System.setProperty(ApiHosts.UPDATE_MANIFEST_URL_PROPERTY, server.manifestUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
        }

        /** The support chat's first message: shown in the chat, never as the inbox preview. */
        private const val SUPPORT_CHAT_TEXT = "Welcome to ChatMe! How can we help you today?"
    }

    /** Effects run on the main thread, as in the app (the test default resumes them anywhere). */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    private val app = ApplicationProvider.getApplicationContext<ChatApp>()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val atul get() = server.store().users[2L]!!

    /** Robolectric's network gets internet, so the inbox refreshes. */
    @Before
    fun online() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    private fun waitForText(text: String) = compose.waitUntil(15_000) { count(text) > 0 }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun service() = Robolectric.setupService(ChatFirebaseMessagingService::class.java)

    private fun push(vararg data: Pair<String, String>) =
        service().onMessageReceived(RemoteMessage.Builder("chatme").setData(mapOf(*data)).build())

    private fun notifications(): List<Notification> =
        shadowOf(manager).allNotifications

    private fun tapIntent(group: String): Intent = shadowOf(
        notifications().first { it.group == group && it.flags and Notification.FLAG_GROUP_SUMMARY == 0 }.contentIntent,
    ).savedIntent

    /** Atul's session, stored as a sign-in stores it, with the inbox not yet loaded. */
    private fun signInAsAtul() {
        val login = server.store().login("9876543210", "atul@123")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity {
                runBlocking {
                    it.sessionManager.saveSession(
                        Session(token = login["token"] as String, userId = "2", name = "Atul Sharma", avatarUrl = null),
                    )
                }
            }
        }
    }

    @Test
    fun tokenGoesToTheServerForTheSignedInUserOnly() {
        service().onNewToken("fcm-1")
        assertTrue(server.store().users.values.none { "fcm-1" in it.deviceTokens })

        ActivityScenario.launch(MainActivity::class.java)
        waitForText(text(R.string.login_action))
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("9876543210")
        fields[1].performTextReplacement("atul@123")
        compose.onNodeWithText(text(R.string.login_action)).performClick()
        compose.waitUntil(15_000) { idle(); "fcm-1" in atul.deviceTokens }

        service().onNewToken("fcm-2")
        assertTrue("fcm-2" in atul.deviceTokens)
    }

    @Test
    fun messagePushesShowPerConversationWithTheirCountUnlessSwitchedOff() {
        push("conversation_id" to "200", "message_id" to "31", "title" to "Ravi Kumar", "body" to "Sale at 6")
        push("conversation_id" to "200", "message_id" to "32", "title" to "Ravi Kumar", "body" to "Bring bags")
        push("conversation_id" to "100", "message_id" to "33", "title" to "ChatMe Support", "body" to "Hello")

        val (summaries, messages) = notifications().partition { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }
        assertEquals(
            setOf(
                Triple("conversation:200", "Ravi Kumar", "Sale at 6"),
                Triple("conversation:200", "Ravi Kumar", "Bring bags"),
                Triple("conversation:100", "ChatMe Support", "Hello"),
            ),
            messages.map {
                Triple(it.group, it.extras.getString(NotificationCompat.EXTRA_TITLE), it.extras.getString(NotificationCompat.EXTRA_TEXT))
            }.toSet(),
        )
        assertEquals(
            mapOf("conversation:200" to text(R.string.push_group_message_count, 2), "conversation:100" to text(R.string.push_group_message_count, 1)),
            summaries.associate { it.group to it.extras.getString(NotificationCompat.EXTRA_TEXT) },
        )
        val channel = manager.getNotificationChannel(messages[0].channelId)
        assertEquals(text(R.string.push_channel_name), channel.name)

        ActivityScenario.launch(MainActivity::class.java).onActivity {
            runBlocking { it.appPreferences.setNotificationsEnabled(false) }
        }
        push("conversation_id" to "100", "message_id" to "34", "title" to "ChatMe Support", "body" to "Muted")
        assertEquals(5, notifications().size)
    }

    @Test
    fun tappingANotificationOpensItsChatAndBackReturnsHome() {
        signInAsAtul()
        push("conversation_id" to "100", "message_id" to "35", "title" to "ChatMe Support", "body" to "Hello")
        push("status_id" to "1", "title" to "ChatMe Support", "body" to "New status")

        // The inbox is not loaded yet: the chat is found after one refresh.
        val scenario = ActivityScenario.launch<MainActivity>(tapIntent("conversation:100"))
        waitForText(SUPPORT_CHAT_TEXT)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText(text(R.string.tab_chats))
        assertEquals(0, count(SUPPORT_CHAT_TEXT))
        scenario.close()

        // A status notification opens Home and leaves the status for the status viewer.
        val status = notifications().first { it.group == null }
        ActivityScenario.launch<MainActivity>(shadowOf(status.contentIntent).savedIntent)
        waitForText(text(R.string.tab_chats))
        assertEquals(PendingNotification.Status(statusId = 1), PendingNotificationStore.consume())
    }

    @Test
    fun aNotificationTappedWhileTheAppRunsOpensOnceAndIsNotKeptForLater() {
        signInAsAtul()
        push("conversation_id" to "100", "message_id" to "36", "title" to "ChatMe Support", "body" to "Hello")
        val running = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitForText(text(R.string.tab_chats))
        running.newIntent(tapIntent("conversation:100"))
        waitForText(SUPPORT_CHAT_TEXT)
        assertNull(PendingNotificationStore.pending)
    }

    @Test
    fun openingAChatClearsItsNotifications() {
        signInAsAtul()
        push("conversation_id" to "200", "message_id" to "37", "title" to "Ravi Kumar", "body" to "Sale at 6")
        push("conversation_id" to "100", "message_id" to "38", "title" to "ChatMe Support", "body" to "Hello")
        ActivityScenario.launch(MainActivity::class.java)
        waitForText("Support Desk")
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Weekend Deals"))
        compose.onNodeWithText("Weekend Deals").performClick()
        compose.waitUntil(15_000) { idle(); notifications().none { it.group == "conversation:200" } }
        assertEquals(setOf("conversation:100"), notifications().map { it.group }.toSet())
    }
}
