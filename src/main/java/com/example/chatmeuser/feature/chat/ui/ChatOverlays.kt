/*
 * Stateless overlay composables for the chat screen: a jump-to-latest button, a full-screen image
 * viewer, a sheet of who reacted with an emoji, and dialogs for forwarding, group members, profile
 * previews and confirmations. None of them holds whether it is open. The caller composes one while
 * its own state says so and clears that state from `onDismiss`, so every dismiss path (back press,
 * outside tap, Cancel) ends in that callback. `ChatImageViewer` is the only wrapper with behaviour
 * of its own: it binds `FullScreenImage` to a chat image URL and runs the save in a coroutine tied
 * to the viewer's composition. The three list dialogs feed `LazyColumn.items` with key and
 * content-type lookups built over the same list they count.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.ProfileAvatar
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Returns the list to the newest message. */
@Composable
fun JumpToLatestButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Its content fills the button, so the button keeps its own size instead of covering the list.
    SmallFloatingActionButton(onClick = onClick, modifier = modifier.size(40.dp), containerColor = Color.White) {
        // Centres the 26 dp arrow in the 40 dp button, which leaves 7 dp on each side.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Icon(
                Icons.Filled.KeyboardArrowDown,
                contentDescription = stringResource(R.string.chat_jump_latest),
                modifier = Modifier.size(26.dp),
                tint = ChatMeColors.primary,
            )
        }
    }
}

/** A picture on black over the whole screen, with Download and Close. */
@Composable
fun FullScreenImage(
    imageModel: Any?,
    onDownload: () -> Unit,
    onDismiss: () -> Unit,
    downloadDescription: String,
) {
    // Turning off the platform default width lets the dialog span the whole screen instead of the
    // platform's narrower dialog width, so the black background reaches every edge.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // `Fit` scales the whole picture to fit inside the screen without cropping, so any
            // spare space shows the black background. The image has no content description, so
            // accessibility services skip it.
            AsyncImage(
                model = imageModel,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize(),
            )
            // The button row is declared after the image, so it draws on top of it.
            // `statusBarsPadding` keeps the buttons below the status bar, because this full-width
            // dialog starts at the top of the screen.
            Row(Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(8.dp)) {
                // Download leaves the viewer open. Only Close or a dismiss request calls
                // `onDismiss`.
                IconButton(onClick = onDownload) {
                    Icon(Icons.Filled.Download, contentDescription = downloadDescription, tint = Color.White)
                }
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.common_cancel), tint = Color.White)
                }
            }
        }
    }
}

/**
 * Shows one chat image full screen. Download saves that same URL and reports the result as a
 * toast.
 */
@Composable
fun ChatImageViewer(imageUrl: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // This scope is cancelled when the viewer leaves composition, so closing the viewer also stops
    // a save that is still running.
    val scope = rememberCoroutineScope()
    FullScreenImage(
        imageModel = rememberChatImageModel(imageUrl),
        // The result toast is shown on the main thread, whatever dispatcher the composition's scope has.
        onDownload = { scope.launch(Dispatchers.Main) { saveImageAndShowResult(context, imageUrl, context.resources) } },
        onDismiss = onDismiss,
        downloadDescription = stringResource(R.string.chat_download),
    )
}

/**
 * A 40×4 dp pill. Its 2 dp corner radius is half its height, so both ends are fully round.
 */
@Composable
fun SheetDragHandle() {
    Box(
        Modifier
            .padding(top = 10.dp, bottom = 4.dp)
            .size(40.dp, 4.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(Color(0xFFE2E8F0)),
    )
}

/** Who reacted with one emoji. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReactionDetailsSheet(emoji: String, names: List<String>, onDismiss: () -> Unit) {
    // The sheet uses `SheetDragHandle` in place of the Material default handle. Swiping the sheet
    // down or tapping the scrim calls `onDismiss`.
    ModalBottomSheet(onDismissRequest = onDismiss, dragHandle = { SheetDragHandle() }) {
        // Title and emoji are joined with two spaces, as in "Reactions  👍".
        Text(
            stringResource(R.string.chat_reactions_title) + "  " + emoji,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
        )
        // `navigationBarsPadding` keeps the last names above the system navigation bar.
        LazyColumn(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // No key is given, so rows are identified by position. Duplicate names in the list are
            // therefore allowed.
            items(
                count = names.size,
                contentType = ReactionDetailsContentTypeAt(ReactionDetailsNoContentType, names),
                itemContent = { index -> ReactionDetailItem(names).invoke(this, index) },
            )
        }
    }
}

/**
 * Lets the user pick a conversation to forward to, or shows an empty-state text when there are
 * none.
 */
@Composable
fun ForwardDialog(targets: List<ForwardChatTarget>, onPick: (Long) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.chat_forward_title)) },
        text = {
            if (targets.isEmpty()) {
                Text(stringResource(R.string.chat_forward_empty))
            } else {
                // Caps the list at 420 dp, so a long list scrolls inside the dialog instead of
                // pushing the Cancel button off screen.
                LazyColumn(Modifier.heightIn(max = 420.dp)) {
                    // Rows are keyed by `conversationId`, so each row's state follows its
                    // conversation when the list changes. Two targets with the same id would break
                    // `LazyColumn`'s rule that keys must be unique. No confirm button is needed,
                    // because picking a row is the action.
                    items(
                        count = targets.size,
                        key = ForwardKeyAt({ (it as ForwardChatTarget).conversationId }, targets),
                        contentType = ForwardContentTypeAt(ForwardNoContentType, targets),
                        itemContent = { index -> ForwardTargetItem(targets, onPick).invoke(this, index) },
                    )
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
    )
}

/** The group's other members, and leaving the group while the user may still post. */
@Composable
fun GroupMembersDialog(names: List<String>, canLeave: Boolean, onLeave: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.groups_view_members)) },
        text = {
            LazyColumn(Modifier.heightIn(max = 420.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(
                    count = names.size,
                    contentType = GroupMembersContentTypeAt(GroupMembersNoContentType, names),
                    itemContent = { index -> GroupMemberItem(names).invoke(this, index) },
                )
            }
        },
        confirmButton = {
            if (canLeave) {
                // The Leave button appears only when `canLeave` is true. It does not close the
                // dialog itself, so the caller must also clear its own flag.
                TextButton(onClick = onLeave) {
                    Text(stringResource(R.string.groups_exit_action), color = ChatMeColors.error)
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
    )
}

/** A member's name and photo, from a mention or a sender name. */
@Composable
fun ProfilePreviewDialog(name: String, avatarUrl: String?, isAdmin: Boolean, onDismiss: () -> Unit) {
    // Has no title and only one button, labelled Cancel, which closes the preview.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Both the initials and the accent colour are derived from the name, so a member
                // without a photo still gets a placeholder.
                ProfileAvatar(initials = initialsFor(name), accent = accentForKey(name), imageUrl = avatarUrl, size = 72.dp)
                Spacer(Modifier.width(12.dp))
                Text(name, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 12.dp))
                if (isAdmin) Text(stringResource(R.string.chat_mention_admin), color = ChatMeColors.primary)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
    )
}

/**
 * A generic two-button confirmation. The confirm label is drawn in the error colour, so it suits
 * destructive actions. Cancel and outside taps both call `onDismiss`.
 */
@Composable
fun ConfirmDialog(title: String, body: String, confirm: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(body) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirm, color = ChatMeColors.error) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
    )
}
