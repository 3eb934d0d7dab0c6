package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.RupeeComposerIcon
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.chatComposerSurface
import com.example.chatmeuser.core.ui.theme.chatMeInk
import com.example.chatmeuser.core.ui.theme.chatMessageMuted

/** The message box: reply or edit banner, attach panel, text field, payments, send or record. */
@Composable
fun ChatComposer(
    state: ChatUiState,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    onCancelReply: () -> Unit,
    onJumpToReply: (Long) -> Unit,
    onCancelEdit: () -> Unit,
    onToggleAttach: () -> Unit,
    onPickGallery: () -> Unit,
    onPickCamera: () -> Unit,
    onOpenPayments: () -> Unit,
    onStartRecording: () -> Unit,
    modifier: Modifier = Modifier,
    mentionPanel: @Composable () -> Unit = {},
) {
    // The background and navigation-bar padding sit on the outer column, so every optional row
    // shares the surface and the whole stack clears the system bar.
    Column(modifier.fillMaxWidth().background(chatComposerSurface()).navigationBarsPadding()) {
        // Shown whenever replyQuote is non-null. Nothing here excludes the editing row, so both
        // appear if the state sets both.
        state.replyQuote?.let { quote ->
            ComposerReplyBanner(quote = quote, onClose = onCancelReply, onJump = { onJumpToReply(quote.messageId) })
        }
        // This row depends only on editingMessageId being non-null. The draft is not touched here,
        // so any change to it on cancel happens through onCancelEdit.
        if (state.editingMessageId != null) {
            Row(
                Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the label take the free width, which pushes the close button to
                // the end.
                Text(
                    stringResource(R.string.chat_editing_message),
                    color = ChatMeColors.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                IconButton(onClick = onCancelEdit) {
                    Icon(Icons.Filled.Close, contentDescription = null, tint = chatMessageMuted())
                }
            }
        }
        // The mention slot renders nothing by default. It sits after the reply and edit banners
        // and before the attach choices.
        mentionPanel()
        // attachPanelOpen comes from state and is only requested through onToggleAttach. Picking
        // gallery or camera does not close the panel here.
        if (state.attachPanelOpen) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                AttachChoice(label = stringResource(R.string.chat_gallery), onClick = onPickGallery) {
                    Icon(Icons.Filled.Image, contentDescription = null, tint = ChatMeColors.primary)
                }
                AttachChoice(label = stringResource(R.string.chat_camera), onClick = onPickCamera) {
                    Icon(Icons.Filled.CameraAlt, contentDescription = null, tint = ChatMeColors.primary)
                }
            }
        }
        // The error stays above the input row until the state clears sendError.
        if (state.sendError != null) {
            Text(
                state.sendError,
                color = ChatMeColors.error,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onToggleAttach) {
                Icon(Icons.Filled.AttachFile, contentDescription = stringResource(R.string.chat_attach_title), tint = chatMessageMuted())
            }
            // weight(1f) makes the white field fill whatever width the three icon buttons in the
            // row leave.
            Surface(
                shape = RoundedCornerShape(22.dp),
                color = Color.White,
                modifier = Modifier.weight(1f),
            ) {
                Box(Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                    // The hint is drawn beneath the text field in the same Box, and only while the
                    // draft is empty, acting as the placeholder BasicTextField lacks. A draft of
                    // only spaces hides the hint.
                    if (state.draft.isEmpty()) {
                        Text(stringResource(R.string.chat_hint), color = chatMessageMuted(), fontSize = 16.sp)
                    }
                    // With maxLines = 5 the field grows to five lines and scrolls after that.
                    BasicTextField(
                        value = state.draft,
                        onValueChange = onDraftChange,
                        textStyle = TextStyle(color = chatMeInk(), fontSize = 16.sp),
                        cursorBrush = SolidColor(ChatMeColors.primary),
                        maxLines = 5,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // The rupee icon is centred in a Box inside the button; pressing it only calls
            // onOpenPayments.
            IconButton(onClick = onOpenPayments) {
                Box(contentAlignment = Alignment.Center) {
                    RupeeComposerIcon(size = 28.dp)
                }
            }
            // isNotBlank decides the button: "  " gives false and shows the mic, while "hi " gives
            // true and shows send.
            val canSend = state.draft.isNotBlank()
            // The action, icon and content description all switch together on canSend, so the icon
            // always matches what a press does.
            IconButton(
                onClick = if (canSend) onSend else onStartRecording,
                modifier = Modifier.size(44.dp).background(ChatMeColors.primary, CircleShape),
            ) {
                Icon(
                    if (canSend) Icons.AutoMirrored.Filled.Send else Icons.Filled.Mic,
                    contentDescription = stringResource(if (canSend) R.string.chat_send else R.string.chat_voice),
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Places the icon above its label in a clickable column; the whole padded column is the touch
 * target.
 */
@Composable
private fun AttachChoice(label: String, onClick: () -> Unit, icon: @Composable () -> Unit) {
    Column(
        Modifier.clickable(onClick = onClick).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon()
        Spacer(Modifier.width(4.dp))
        Text(label, fontSize = 12.sp, color = chatMeInk())
    }
}

/** Shown instead of the composer when the group no longer takes the user's posts. */
@Composable
fun ChatClosedNotice(modifier: Modifier = Modifier) {
    // Uses the same surface colour and navigation-bar padding as ChatComposer, so the bottom of
    // the screen matches whichever one is shown.
    Surface(color = chatComposerSurface(), modifier = modifier.fillMaxWidth()) {
        Text(
            stringResource(R.string.chat_group_closed_notice),
            color = chatMessageMuted(),
            fontSize = 14.sp,
            modifier = Modifier.navigationBarsPadding().padding(16.dp),
        )
    }
}
