/*
 * Draws the bar that replaces the composer during voice recording. It keeps no state: the caller
 * passes the elapsed seconds and the paused flag and reacts to the four callbacks. From start to
 * end the row holds a discard button, a status dot, the clock with its label taking the spare
 * width, one pause or resume toggle, and a round send button.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.chatComposerSurface
import com.example.chatmeuser.core.ui.theme.chatMeInk

/** In place of the composer while a voice message records: discard, time, pause or resume, send. */
@Composable
fun VoiceRecordingBar(
    seconds: Int,
    paused: Boolean,
    onDiscard: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onSend: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().background(chatComposerSurface()).navigationBarsPadding().padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Discard uses the shared cancel string as its content description.
        IconButton(onClick = onDiscard) {
            Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.common_cancel), tint = ChatMeColors.error)
        }
        // The dot uses the error colour while recording and turns grey when paused.
        Box(Modifier.size(10.dp).background(if (paused) Color.Gray else ChatMeColors.error, CircleShape))
        Spacer(Modifier.width(8.dp))
        // Minutes are not padded but seconds are. For example, 65 shows as "1:05" and 600 as
        // "10:00".
        Text(
            "%d:%02d".format(seconds / 60, seconds % 60) + "  " + stringResource(R.string.chat_recording),
            color = chatMeInk(),
            fontSize = 15.sp,
            modifier = Modifier.weight(1f),
        )
        // A single button swaps roles on paused: PlayArrow calls onResume, and Pause calls
        // onPause.
        IconButton(onClick = if (paused) onResume else onPause) {
            Icon(
                if (paused) Icons.Filled.PlayArrow else Icons.Filled.Pause,
                contentDescription = stringResource(if (paused) R.string.chat_resume_recording else R.string.chat_pause_recording),
                tint = ChatMeColors.primary,
            )
        }
        // The send icon sits in a 44dp primary-coloured circle inside the IconButton.
        IconButton(onClick = onSend) {
            Box(Modifier.size(44.dp).background(ChatMeColors.primary, CircleShape), contentAlignment = Alignment.Center) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.chat_send), tint = Color.White)
            }
        }
    }
}
