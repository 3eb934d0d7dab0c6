/*
 * Shows a share picker where the user picks one conversation from a filterable list, writes a
 * caption and passes the chosen target, the incoming URIs and the caption to the caller's onSend.
 * ShareToChatScreen holds all the state: the selection, caption, search query and search
 * visibility. It passes values and callbacks down to ShareTopBar, ShareChatRow and
 * ShareComposeFooter, which keep no state of their own. The footer slides up only while a chat is
 * selected, and the list's bottom padding grows from 8 dp to 168 dp then, so the last rows are not
 * hidden behind it. While isSending is true, the screen ignores taps on rows, caption edits, the
 * back button and further sends.
 */
package com.example.chatmeuser.feature.home.ui

import android.net.Uri

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.ProfileAvatar
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.navigation.ChatRoute

import kotlinx.coroutines.launch

/**
 * File-private palette. ScreenBg fills the screen and the Scaffold, Ink colours names and caption
 * text, Muted colours previews, the placeholder and the footer's chat name, SelectedRow tints the
 * chosen row, and ComposeBarBg fills the caption box.
 */
private val ScreenBg = Color(0xFFF0F2F5)
private val Ink = Color(0xFF111827)
private val Muted = Color(0xFF667781)
private val SelectedRow = Color(0xFFE7F8EF)
private val ComposeBarBg = Color(0xFFE9EDEF)

/**
 * Full-screen share flow: pick a conversation, optional caption, then send.
 */
@Composable
fun ShareToChatScreen(
    uris: List<Uri>,
    initialCaption: String,
    chats: List<ChatPreview>,
    isSending: Boolean,
    onDismiss: () -> Unit,
    onWarmUris: (List<Uri>) -> Unit,
    onSend: (target: ChatRoute, uris: List<Uri>, caption: String) -> Unit,
) {
    // Uses plain remember, unlike the fields below, so the selection is lost when the activity is
    // recreated, while caption, query and search state are restored. It holds the whole
    // ChatPreview rather than an id, so the footer keeps working even when the current filter
    // hides the selected row.
    var selected by remember { mutableStateOf<ChatPreview?>(null) }
    // initialCaption only seeds the first value, and the saved value wins after that. The caption
    // is also not reset when the user switches to another chat, so one caption follows whichever
    // chat is selected.
    var caption by rememberSaveable { mutableStateOf(initialCaption) }
    var query by rememberSaveable { mutableStateOf("") }
    var searchOpen by rememberSaveable { mutableStateOf(false) }

    // Keyed on uris, so onWarmUris runs once when the screen first appears and again only when the
    // caller passes a list that is not equal. Ordinary recompositions do not run it.
    LaunchedEffect(uris) { onWarmUris(uris) }

    // Recomputed only when chats or query change. The query is trimmed and lowercased, then
    // matched as a substring of each lowercased name. For example, "  Ann " becomes "ann" and
    // matches "Joanna". A blank or whitespace-only query returns chats unchanged.
    val filteredChats = remember(chats, query) {
        val q = query.trim().lowercase()
        if (q.isEmpty()) chats else chats.filter { it.name.lowercase().contains(q) }
    }

    // A Box stacks the animated footer over the Scaffold instead of using its bottomBar, so the
    // footer floats above the list.
    Box(modifier = Modifier.fillMaxSize().background(ScreenBg)) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                ShareTopBar(
                    selectedCount = if (selected != null) 1 else 0,
                    searchOpen = searchOpen,
                    query = query,
                    onQueryChange = { query = it },
                    onToggleSearch = { searchOpen = !searchOpen },
                    onBack = {
                        when {
                            // Back is ignored while a send is in progress, so the user cannot
                            // leave or change the share mid-send. Otherwise back closes one layer
                            // at a time: first the search, then the selection, and only when
                            // neither is active does it call onDismiss.
                            isSending -> Unit
                            // Closing search here also clears the query, so the full list comes
                            // back.
                            searchOpen -> {
                                searchOpen = false
                                query = ""
                            }
                            selected != null -> selected = null
                            else -> onDismiss()
                        }
                    },
                )
            },
            containerColor = ScreenBg,
        ) { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentPadding = PaddingValues(
                    bottom = if (selected != null) 168.dp else 8.dp,
                ),
            ) {
                // Rows are keyed by chat id, so each item keeps its identity when filtering
                // removes entries; LazyColumn rejects duplicate keys. Tapping the selected row
                // again deselects it, and tapping another row replaces the selection, so at most
                // one chat is ever selected.
                items(filteredChats, key = { it.id }) { chat ->
                    ShareChatRow(
                        chat = chat,
                        selected = selected?.id == chat.id,
                        onClick = {
                            if (!isSending) selected = if (selected?.id == chat.id) null else chat
                        },
                    )
                }
            }
        }

        // The offset lambdas use the footer's own height, so it slides fully in from below the
        // bottom edge and fully back out. navigationBarsPadding keeps it above the system
        // navigation bar.
        AnimatedVisibility(
            visible = selected != null,
            modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding(),
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it }),
        ) {
            // Captures the selection as target, so the send callback routes to the chat named in
            // the footer. toShareRoute converts it to a ChatRoute only when the user sends.
            selected?.let { target ->
                ShareComposeFooter(
                    chatName = target.name,
                    previewUri = uris.firstOrNull(),
                    caption = caption,
                    isSending = isSending,
                    onCaptionChange = {
                        if (!isSending) caption = it
                    },
                    onSend = {
                        if (!isSending) onSend(target.toShareRoute(), uris, caption)
                    },
                )
            }
        }
    }
}

/**
 * The top bar keeps no state of its own. Its row holds the back button, then either a title or a
 * search field, then the search toggle. The title and the field take the same weighted space, so
 * both icon buttons stay in place when they swap.
 */
@Composable
private fun ShareTopBar(
    selectedCount: Int,
    searchOpen: Boolean,
    query: String,
    onQueryChange: (String) -> Unit,
    onToggleSearch: () -> Unit,
    onBack: () -> Unit,
) {
    // statusBarsPadding comes after background, so the primary colour reaches under the status bar
    // while the row sits below it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ChatMeColors.primary)
            .statusBarsPadding(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
            // The search field has transparent borders and containers and white text, so it blends
            // into the coloured bar instead of drawing an outlined box.
            if (searchOpen) {
                OutlinedTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier.weight(1f),
                    placeholder = {
                        Text(
                            text = stringResource(R.string.chat_share_search_hint),
                            color = Color.White.copy(alpha = 0.75f),
                        )
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        cursorColor = Color.White,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                    ),
                )
            } else {
                Text(
                    text = if (selectedCount > 0) {
                        // selectedCount is the format argument. The screen only passes 0 or 1, so
                        // this branch always formats 1.
                        stringResource(R.string.chat_share_selected, selectedCount)
                    } else {
                        stringResource(R.string.chat_share_send_to)
                    },
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // The same button opens and closes search. Closing it here only flips searchOpen and
            // keeps the query, unlike the back button, so the list stays filtered after the field
            // is hidden.
            IconButton(onClick = onToggleSearch) {
                Icon(
                    if (searchOpen) Icons.Default.Close else Icons.Default.Search,
                    contentDescription = null,
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * The whole row is the tap target. The chosen row gets a tinted background and a check badge on
 * the avatar.
 */
@Composable
private fun ShareChatRow(
    chat: ChatPreview,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the touch area and ripple cover the padded space, and
    // background comes before both so the tint fills the full row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) SelectedRow else Color.White)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Box {
            ProfileAvatar(
                initials = chat.initials,
                accent = chat.accent,
                imageUrl = chat.avatarUrl,
                size = 48.dp,
            )
            // The badge is declared after the avatar in the same Box, so it draws on top at the
            // bottom-end corner.
            if (selected) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(ChatMeColors.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Default.Check,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(14.dp),
                    )
                }
            }
        }
        // weight(1f) gives the text the remaining width, so long names and previews are cut to one
        // line with an ellipsis instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                chat.name,
                color = Ink,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                chat.preview,
                color = Muted,
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The footer shows an optional thumbnail, the caption field, the target chat's name and the send
 * button. The opt-in covers the BringIntoViewRequester API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ShareComposeFooter(
    chatName: String,
    previewUri: Uri?,
    caption: String,
    isSending: Boolean,
    onCaptionChange: (String) -> Unit,
    onSend: () -> Unit,
) {
    // One remembered requester is attached to both the thumbnail and the caption field, so focus
    // events always reuse the same instance.
    val bringIntoView = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()

    // imePadding lifts the whole footer above the keyboard while it is open. The inner padding is
    // applied after it, so the keyboard space is added outside the content spacing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .imePadding()
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(ComposeBarBg)
                .padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Only the first URI is previewed. With an empty list no thumbnail is drawn, though
            // the caption and send button still appear.
            if (previewUri != null) {
                AsyncImage(
                    model = previewUri,
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .bringIntoViewRequester(bringIntoView),
                    contentScale = ContentScale.Crop,
                )
            }
            BasicTextField(
                value = caption,
                onValueChange = onCaptionChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .bringIntoViewRequester(bringIntoView)
                    .onFocusEvent { focusState ->
                        if (focusState.isFocused) {
                            // bringIntoView suspends, so it is launched in the composition's
                            // scope, which is cancelled when the footer leaves composition. It
                            // runs on each focus event that reports focus.
                            scope.launch { bringIntoView.bringIntoView() }
                        }
                    }
                    .padding(vertical = 4.dp),
                textStyle = TextStyle(color = Ink, fontSize = 15.sp, lineHeight = 20.sp),
                cursorBrush = SolidColor(ChatMeColors.primary),
                decorationBox = { innerTextField ->
                    if (caption.isEmpty()) {
                        // The placeholder is shown only while the caption is empty. It is drawn
                        // before innerTextField, so the cursor and typed text appear above it.
                        Text(
                            text = stringResource(R.string.chat_share_caption_placeholder),
                            color = Muted,
                            fontSize = 15.sp,
                        )
                    }
                    innerTextField()
                },
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = chatName,
                modifier = Modifier.weight(1f),
                color = Muted,
                fontSize = 14.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // While sending, the button fades to 55% alpha and clickable is disabled. The screen's
            // onSend lambda also checks isSending, so a tap cannot start a second send.
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(CircleShape)
                    .background(
                        if (isSending) ChatMeColors.primary.copy(alpha = 0.55f)
                        else ChatMeColors.primary,
                    )
                    .clickable(enabled = !isSending, onClick = onSend),
                contentAlignment = Alignment.Center,
            ) {
                // The spinner takes the icon's place during a send, so the button's size and
                // position stay the same.
                if (isSending) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(26.dp),
                        color = Color.White,
                        strokeWidth = 2.5.dp,
                    )
                } else {
                    Icon(
                        Icons.AutoMirrored.Filled.Send,
                        contentDescription = stringResource(R.string.chat_share_send),
                        tint = Color.White,
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
        }
    }
}

/**
 * Groups take their enabled flag from isActive, while direct chats are always enabled. An inactive
 * group gives canSend = false, and any one-to-one chat gives true.
 */
private fun ChatPreview.toShareRoute() = ChatRoute(
    conversationId = chatRoomId,
    title = name,
    avatarUrl = avatarUrl,
    isGroup = isGroup,
    groupId = groupId,
    peerPhone = peerPhone,
    peerOnline = peerOnline,
    canSend = if (isGroup) isActive else true,
)
