/*
 * Shows a share-to-chat sheet over the current screen whenever the activity-scoped HomeViewModel
 * holds pending shared images. A new pending share reloads the view model and resets navigation to
 * Home. Back presses and the sheet's own dismiss close it only while no send is running. A
 * successful send hands the chosen chat to the caller.
 */
package com.example.chatmeuser.feature.home.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.example.chatmeuser.core.share.PendingShareImages
import com.example.chatmeuser.navigation.ChatRoute
import com.example.chatmeuser.navigation.Home

@Composable
fun ShareFlowOverlay(
    navController: NavController,
    onOpenChatAfterShare: (ChatRoute) -> Unit,
) {
    // Without a ComponentActivity there is no activity scope for the view model, so nothing is
    // drawn.
    val activity = LocalContext.current as? ComponentActivity ?: return
    // Scoping to the activity rather than the nav entry lets every activity-scoped caller share
    // one view model instance, whatever destination is on screen.
    val viewModel: HomeViewModel = hiltViewModel(activity)
    val state by viewModel.state.collectAsStateWithLifecycle()
    val pendingShare by viewModel.pendingShareImages.collectAsStateWithLifecycle()
    val shareSending by viewModel.isShareSending.collectAsStateWithLifecycle()

    // An incoming share returns the user to a fresh Home screen.
    LaunchedEffect(pendingShare) {
        // The effect also runs when the share is cleared, so this check keeps that null change
        // from navigating.
        if (pendingShare != null) {
            viewModel.refresh()
            navController.navigate(Home) {
                // Popping Home inclusively and then using single-top leaves exactly one Home entry
                // with nothing above it.
                popUpTo(Home) { inclusive = true }
                launchSingleTop = true
            }
        }
    }

    val imagesForSheet = pendingShare
    // Back is left to normal handling while a send is in flight, so the sheet cannot vanish
    // mid-send.
    val canDismiss = imagesForSheet != null && !shareSending

    BackHandler(enabled = canDismiss) {
        viewModel.dismissSharePicker()
    }

    if (imagesForSheet != null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            ShareToChatScreen(
                uris = imagesForSheet.uris,
                initialCaption = imagesForSheet.initialCaption,
                chats = state.chats,
                isSending = shareSending,
                onDismiss = {
                    if (!shareSending) viewModel.dismissSharePicker()
                },
                onWarmUris = { viewModel.warmShareUris(it) },
                onSend = { chat, uris, caption ->
                    viewModel.sendShareToChat(chat, uris, caption) { success ->
                        if (success) onOpenChatAfterShare(chat)
                    }
                },
            )
        }
    }
}
