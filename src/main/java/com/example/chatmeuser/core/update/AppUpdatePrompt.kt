/*
 * Renders the update dialog from AppUpdateViewModel's state, picking one of three AlertDialogs: a
 * progress dialog while downloading, an error dialog with retry and later, or the release-notes
 * prompt. Nothing shows while the state holds no manifest. The buttons call updateNow or later on
 * the view model, which changes the state collected here, so the dialog switches or disappears on
 * the next recomposition.
 */
package com.example.chatmeuser.core.update

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.theme.ChatMeColors

/** The in-app update dialog: the release notes, then download progress, or the error with retry. */
@Composable
fun AppUpdatePrompt(viewModel: AppUpdateViewModel = hiltViewModel()) {
    // Collected with the lifecycle, so updates pause while the host is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Returning early composes no dialog; later() resets the state to one without a manifest,
    // which is how the prompt closes.
    val manifest = state.manifest ?: return
    val error = state.error
    // Order matters: downloading is checked before error, so a retry, which clears the error and
    // sets downloading, shows progress rather than the old error.
    when {
        // The empty onDismissRequest and confirmButton give this dialog no way to close until the
        // download ends or fails.
        state.downloading -> AlertDialog(
            onDismissRequest = {},
            title = { Text(stringResource(R.string.app_update_downloading_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(stringResource(R.string.app_update_downloading_body))
                    // A determinate bar read through a lambda; it starts at 0f because updateNow
                    // resets progress before each download.
                    LinearProgressIndicator(
                        progress = { state.progress },
                        modifier = Modifier.fillMaxWidth(),
                        color = ChatMeColors.primary,
                    )
                }
            },
            confirmButton = {},
        )
        // Retry calls updateNow again with the same manifest; dismissing the dialog or pressing
        // Later snoozes that version.
        error != null -> AlertDialog(
            onDismissRequest = viewModel::later,
            title = { Text(stringResource(R.string.app_update_error_title)) },
            text = { Text(error) },
            confirmButton = { UpdateButton(stringResource(R.string.app_update_retry), viewModel::updateNow) },
            dismissButton = { UpdateButton(stringResource(R.string.app_update_later), viewModel::later) },
        )
        else -> AlertDialog(
            onDismissRequest = viewModel::later,
            title = { Text(stringResource(R.string.app_update_title)) },
            text = { Text(manifest.notes?.takeIf { it.isNotBlank() } ?: stringResource(R.string.app_update_body_default)) },
            confirmButton = { UpdateButton(stringResource(R.string.app_update_now), viewModel::updateNow) },
            dismissButton = { UpdateButton(stringResource(R.string.app_update_later), viewModel::later) },
        )
    }
}

/**
 * Keeps the confirm and dismiss buttons in the same primary color.
 */
@Composable
private fun UpdateButton(label: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(label, color = ChatMeColors.primary)
    }
}
