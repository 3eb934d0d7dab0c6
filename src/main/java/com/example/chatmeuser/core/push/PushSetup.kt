/*
 * Requests notification permission where needed before running a token sync, and records the
 * intent of an opened notification. The composable checks once in a LaunchedEffect: with the
 * permission held, or below Android 13, it calls onSyncToken at once, otherwise it launches the
 * system request and syncs only on a grant. captureNotificationIntent parses the intent, stores
 * it, and for message notifications also records a focus request and publishes it.
 */
package com.example.chatmeuser.core.push

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

/** Asks for [Manifest.permission.POST_NOTIFICATIONS] on Android 13+ and syncs the token. */
@Composable
fun PushPermissionAndSync(
    enabled: Boolean,
    onSyncToken: () -> Unit,
) {
    // When disabled, no permission is asked and onSyncToken never runs.
    if (!enabled) return
    val context = LocalContext.current
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> if (granted) onSyncToken() }
    // Keyed on enabled, which is always true past the early return, so the check runs once each
    // time this enters composition.
    LaunchedEffect(enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val granted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
            if (granted) {
                onSyncToken()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            onSyncToken()
        }
    }
}

fun captureNotificationIntent(intent: Intent?) {
    // Reopened from Recents, the activity gets the long-handled notification intent again.
    if (intent != null && intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) return
    // When parsing yields null, nothing is stored or published.
    val pending = parseIntentNotification(intent) ?: return
    PendingNotificationStore.set(pending)
    if (pending is PendingNotification.Message) {
        ChatFocusRequestStore.request(pending.conversationId, pending.messageId)
        NotificationOpenBus.publish(pending)
    }
}
