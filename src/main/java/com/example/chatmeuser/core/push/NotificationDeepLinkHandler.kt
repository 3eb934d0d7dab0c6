package com.example.chatmeuser.core.push

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.example.chatmeuser.navigation.ChatRoute
import com.example.chatmeuser.navigation.Home
import kotlinx.coroutines.flow.collectLatest

@Composable
fun NotificationDeepLinkHandler(
    navController: NavController,
    enabled: Boolean,
    viewModel: NotificationNavViewModel = hiltViewModel(),
) {
    if (!enabled) return

    LaunchedEffect(navController, enabled) {
        suspend fun open(message: PendingNotification.Message) {
            ChatFocusRequestStore.request(message.conversationId, message.messageId)
            // The focus request is stored first, so it stays recorded even when no route is found
            // and navigation is skipped.
            val destination: ChatRoute = viewModel.chatRouteFor(message) ?: return
            // Home stays below the chat, so Back from it returns Home.
            navController.navigate(destination) {
                popUpTo(Home)
                launchSingleTop = true
                restoreState = true
            }
        }

        // Non-message notifications are put back for other handlers.
        PendingNotificationStore.consume()?.let { pending ->
            if (pending is PendingNotification.Message) open(pending) else PendingNotificationStore.set(pending)
        }
        // collectLatest cancels an unfinished open when a newer one arrives, so only the latest
        // notification is navigated to.
        NotificationOpenBus.opens.collectLatest {
            // captureNotificationIntent stored this open too; dropped here, or the next start of this
            // effect would open it again.
            if (PendingNotificationStore.pending == it) PendingNotificationStore.set(null)
            open(it)
        }
    }
}
