/*
 * Renders one conversation: the top bar, the message list and a bottom bar that is either the
 * composer, the voice-recording bar or a notice that posting is closed. `ChatViewModel` owns the
 * data through `uiState` and `selectionUi`, and it also owns the flags for the forward, payment
 * and confirmation dialogs. Screen-local `MutableState` holders own the lighter overlays (image
 * viewer, profile previews, reaction sheet, members dialog, overflow menu), and some of these are
 * handed down to each message item so a tap there can open them. Scrolling runs in both
 * directions. `snapshotFlow` collectors report reaching the latest message, scrolling away from it
 * and nearing older history. The ViewModel in turn drives scrolling through `pinnedToLatest` and
 * `scrollToMessageId`. Two disposable effects colour the status bar while the screen is shown and
 * tell the ViewModel when the screen stops.
 */
package com.example.chatmeuser.feature.chat.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.automirrored.filled.Forward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.FileProvider
import com.example.chatmeuser.core.ui.components.ChatCompactMenuItem
import com.example.chatmeuser.core.ui.components.ChatOverflowMenuAnchor
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.ProfileAvatar
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.chatMePageBackground
import com.example.chatmeuser.feature.chat.data.MentionCandidate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/** One conversation: its messages, newest at the bottom, and the composer. */
@Composable
fun ChatScreen(
    onBack: () -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    // `collectAsStateWithLifecycle` pauses collection while the lifecycle is below STARTED, so a
    // hidden screen does not recompose.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val selectionUi by viewModel.selectionUi.collectAsStateWithLifecycle()
    // The list, the scroll effects and the jump button all share this one list state.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Each holder means "closed" while it is null. The image viewer, both preview holders and the
    // reaction holder are passed into `ChatItemContent`, so a tap on a message opens an overlay by
    // setting one of them. The overlays below clear them again on dismiss.
    val viewerImageUrl = remember { mutableStateOf<String?>(null) }
    val mentionProfilePreview = remember { mutableStateOf<MentionCandidate?>(null) }
    val memberPreview = remember { mutableStateOf<ChatMessageItem?>(null) }
    val reactionDetails = remember { mutableStateOf<Pair<String, List<String>>?>(null) }
    // `JumpLatestCollector` writes this flag, and only the jump button reads it.
    val showJumpLatest = remember { mutableStateOf(false) }

    // The collection is tied to the ViewModel key, so it survives recompositions and restarts only
    // if a different ViewModel is supplied.
    LaunchedEffect(viewModel) { viewModel.backEvents.collect(BackCollector(onBack)) }

    val view = LocalView.current
    DisposableEffect(view) {
        // This cast requires the view's context to be the Activity itself. A wrapped context would
        // throw here.
        val window = (view.context as Activity).window
        val controller = WindowCompat.getInsetsController(window, view)
        // The current icon style and bar colour are saved before they are changed, so the dispose
        // step can put them back for whatever screen comes next.
        val previous = controller.isAppearanceLightStatusBars
        @Suppress("DEPRECATION")
        val previousColor = window.statusBarColor
        @Suppress("DEPRECATION")
        window.statusBarColor = ChatMeColors.primary.toArgb()
        // A non-light appearance means white status bar icons, which stay readable on the
        // primary-coloured bar.
        controller.isAppearanceLightStatusBars = false
        // The lambda must end with a dispose result. `StatusBarRestore` is that result, built from
        // the saved values.
        StatusBarRestore(controller, previous, window, previousColor)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keying on both the owner and the ViewModel re-registers the observer whenever either one
    // changes. Only ON_STOP is forwarded.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) viewModel.onScreenStopped()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The returned disposable removes the observer when the effect leaves, so stale observers
        // do not pile up on the lifecycle.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Counts as "at latest" when nothing is visible (for example an empty list) or when the last
    // visible index is the final item. With 50 items, a last visible index of 49 gives true and 48
    // gives false. `derivedStateOf` lets readers react only when this Boolean flips, not on every
    // scroll frame.
    val atLatest by remember(listState) {
        derivedStateOf {
            val info = listState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()
            last == null || last.index >= info.totalItemsCount - 1
        }
    }
    LaunchedEffect(listState) {
        // `distinctUntilChanged` turns the Boolean into edge events, so each callback fires once
        // per transition instead of on every recomposition.
        snapshotFlow { atLatest }
            .distinctUntilChanged()
            .collect(ReachedLatestCollector(viewModel::onReachedLatest, viewModel::onScrolledAwayFromLatest))
    }
    // Restarting on `state` and `selectionUi` gives the collector their current values, because it
    // captures them when it is built.
    LaunchedEffect(listState, state, selectionUi) {
        snapshotFlow { !atLatest }.collect(JumpLatestCollector(selectionUi, state, showJumpLatest))
    }
    LaunchedEffect(listState, state, selectionUi) {
        // Only changes of the first visible index reach `LoadOlderCollector`, which decides from
        // `state` and `selectionUi` whether to ask for older messages.
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect(LoadOlderCollector(state, selectionUi, viewModel::onLoadOlderMessages))
    }
    // Keyed on the newest message id, so this runs when the list first loads or a new message
    // arrives at the bottom, and the key is null for an empty list. It scrolls only while
    // `pinnedToLatest` is true, which leaves a user who is reading history where they are.
    LaunchedEffect(state.messages.lastOrNull()?.id) {
        if (state.pinnedToLatest) LatestScrollEffect(state, listState)(this)
    }
    LaunchedEffect(state.scrollToMessageId) {
        // Nothing happens when no scroll target is set. A new target id restarts this effect.
        val target = state.scrollToMessageId ?: return@LaunchedEffect
        // `indexOfFirst` gives -1 when the target is not among the loaded messages, and that value
        // goes to the collector as is. `flowOf` emits once, so the collector runs a single time
        // per target.
        flowOf(state.messages.indexOfFirst { it.id == target })
            .collect(ScrollToMessageCollector(listState, viewModel::onScrollToMessageHandled))
    }

    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    LaunchedEffect(viewModel) {
        // Each notice from the ViewModel becomes a short toast, using the context captured from
        // composition.
        viewModel.notices.collect { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
    // The panel closes whether or not a picture was chosen. A null URI means the picker was
    // cancelled, so nothing is sent.
    val galleryPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        viewModel.closeAttachPanel()
        uri?.let(viewModel::sendImage)
    }
    // `TakePicture` writes into the URI passed at launch and reports only whether it saved. The
    // ViewModel pairs that result with the file it created in `newCameraFile`.
    val cameraCapture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        viewModel.onCameraResult(saved)
    }
    // Recording starts only from this result, so a denied permission leaves the composer as it
    // was.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.startRecording()
    }
    var showMenu by remember { mutableStateOf(false) }
    var showMembers by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            if (selectionUi.selectionMode) {
                SelectionTopBar(
                    count = selectionUi.selectedIds.size,
                    canEdit = selectionUi.selectedIds.size == 1 && state.messages.any {
                        it.id in selectionUi.selectedIds && it.isMe && it.type == "text" && !it.isDeleted
                    },
                    canDeleteForEveryone = selectionUi.selectedIds.isNotEmpty() && state.messages
                        .filter { it.id in selectionUi.selectedIds }
                        .all { it.isMe && !it.isDeleted },
                    onClose = viewModel::clearSelection,
                    onEdit = viewModel::startEditSelected,
                    onForward = viewModel::openForward,
                    onCopy = { clipboard.setText(AnnotatedString(viewModel.copySelected())) },
                    onDeleteForEveryone = viewModel::requestDeleteForEveryone,
                    onDeleteForMe = viewModel::requestDeleteForMe,
                )
            } else {
                ChatTopBar(
                    state = state,
                    onBack = onBack,
                    onTitleClick = { if (state.isGroup) showMembers = true },
                    onCall = {
                        state.dialPhone?.let { phone ->
                            runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
                        }
                    },
                    onMore = { showMenu = true },
                    menu = {
                        ChatOverflowMenuAnchor(expanded = showMenu, onDismiss = { showMenu = false }) {
                            // Each menu item closes the menu before acting, so the menu is not
                            // left open behind a dialog.
                            ChatCompactMenuItem(stringResource(R.string.chat_select_messages), onClick = {
                                showMenu = false
                                viewModel.startSelection()
                            })
                            if (state.isGroup) {
                                ChatCompactMenuItem(stringResource(R.string.groups_view_members), onClick = {
                                    showMenu = false
                                    showMembers = true
                                })
                            }
                            ChatCompactMenuItem(
                                stringResource(R.string.chat_clear_chat),
                                onClick = {
                                    showMenu = false
                                    viewModel.requestClearChat()
                                },
                                labelColor = ChatMeColors.error,
                            )
                        }
                    },
                )
            }
        },
        bottomBar = {
            when {
                // Order matters: a conversation that cannot be posted to shows the notice even
                // while recording, and recording replaces the composer entirely.
                !state.canPost -> ChatClosedNotice()
                state.isRecording -> VoiceRecordingBar(
                    seconds = state.recordingSeconds,
                    paused = state.recordingPaused,
                    onDiscard = viewModel::discardRecording,
                    onPause = viewModel::pauseRecording,
                    onResume = viewModel::resumeRecording,
                    onSend = { viewModel.finishRecording(autoStopped = false) },
                )
                else -> ChatComposer(
                    state = state,
                    onDraftChange = viewModel::onDraftChange,
                    onSend = viewModel::sendMessage,
                    onCancelReply = viewModel::cancelReply,
                    onJumpToReply = viewModel::jumpToMessage,
                    onCancelEdit = viewModel::cancelEdit,
                    onToggleAttach = viewModel::toggleAttachPanel,
                    onPickGallery = { galleryPicker.launch("image/*") },
                    onPickCamera = {
                        viewModel.closeAttachPanel()
                        val file = viewModel.newCameraFile()
                        cameraCapture.launch(FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file))
                    },
                    onOpenPayments = viewModel::openPayments,
                    onStartRecording = { micPermission.launch(Manifest.permission.RECORD_AUDIO) },
                    mentionPanel = {
                        MentionSuggestions(state = state, onPick = viewModel::onDraftChange)
                    },
                )
            }
        },
        containerColor = chatMePageBackground(),
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Reading the list once means the item count, keys, content types and item content all
            // see the same snapshot.
            val messages = state.messages
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                items(
                    count = messages.size,
                    key = ItemKeyLookup({ it.id }, messages),
                    contentType = ItemContentTypeLookup(ItemContentTypeDefault, messages),
                    itemContent = { index -> ChatItemContent(
                        items = messages,
                        selectionUi = selectionUi,
                        state = state,
                        onMessageClick = viewModel::onMessageClick,
                        onMessageLongPress = viewModel::onMessageLongPress,
                        onReactionPick = viewModel::onReactionPick,
                        onJumpToMessage = viewModel::jumpToMessage,
                        onSwipeReply = viewModel::setReply,
                        onRetryMessage = viewModel::retryMessage,
                        reactorNames = viewModel::reactorNames,
                        voicePlayback = viewModel.voicePlaybackController,
                        viewerImageUrl = viewerImageUrl,
                        mentionProfilePreview = mentionProfilePreview,
                        memberPreview = memberPreview,
                        reactionDetails = reactionDetails,
                    )(this, index) },
                )
            }
            // Shown only while `showJumpLatest` is set by the collector above.
            if (showJumpLatest.value) {
                JumpToLatestButton(
                    onClick = {
                        scope.launch { listState.animateScrollToItem(messages.lastIndex.coerceAtLeast(0)) }
                        viewModel.onReachedLatest()
                    },
                    modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
                )
            }
        }
    }

    // These overlays sit outside the Scaffold. Each shows while its holder is non-null and closes
    // by setting the holder back to null.
    viewerImageUrl.value?.let { url -> ChatImageViewer(imageUrl = url, onDismiss = { viewerImageUrl.value = null }) }
    reactionDetails.value?.let { (emoji, names) ->
        ReactionDetailsSheet(emoji = emoji, names = names, onDismiss = { reactionDetails.value = null })
    }
    mentionProfilePreview.value?.let { candidate ->
        ProfilePreviewDialog(candidate.name, candidate.avatarUrl, candidate.isAdmin, onDismiss = { mentionProfilePreview.value = null })
    }
    // A sender preview never shows the admin label, because the message item carries only a name
    // and an avatar.
    memberPreview.value?.let { item ->
        ProfilePreviewDialog(item.senderName, item.senderAvatarUrl, isAdmin = false, onDismiss = { memberPreview.value = null })
    }
    // Leaving is offered only while the user can still post. Tapping it closes this dialog first,
    // then passes the request to the ViewModel.
    if (showMembers) {
        GroupMembersDialog(
            names = state.otherMemberNames,
            canLeave = state.canPost,
            onLeave = {
                showMembers = false
                viewModel.requestLeaveGroup()
            },
            onDismiss = { showMembers = false },
        )
    }
    // The forward and payment sheets open and close through ViewModel flags, not local state.
    if (state.showForwardDialog) {
        ForwardDialog(targets = state.forwardTargets, onPick = viewModel::forwardTo, onDismiss = viewModel::closeForward)
    }
    if (state.showPaymentSheet) {
        PaymentLinksSheet(
            links = state.paymentLinks,
            scannerItem = state.paymentScannerItem,
            onShowScanner = viewModel::showScanner,
            onDismiss = viewModel::closePayments,
        )
    }
    when {
        // Only one confirmation shows at a time. If several flags are set, the first true branch
        // wins, in the order delete-for-me, delete-for-everyone, clear chat, leave group.
        state.showDeleteMessagesDialog -> ConfirmDialog(
            title = stringResource(R.string.chat_delete_for_me_title),
            body = if (state.deleteConfirmCount > 1) {
                stringResource(R.string.chat_delete_for_me_body_count, state.deleteConfirmCount)
            } else {
                stringResource(R.string.chat_delete_for_me_body)
            },
            confirm = stringResource(R.string.chat_delete_for_me),
            onConfirm = viewModel::confirmDeleteForMe,
            onDismiss = viewModel::dismissDialogs,
        )
        state.showDeleteForEveryoneDialog -> ConfirmDialog(
            title = stringResource(R.string.chat_delete_for_everyone_title),
            body = stringResource(R.string.chat_delete_for_everyone_body),
            confirm = stringResource(R.string.chat_delete_for_everyone),
            onConfirm = viewModel::confirmDeleteForEveryone,
            onDismiss = viewModel::dismissDialogs,
        )
        state.showClearChatDialog -> ConfirmDialog(
            title = stringResource(R.string.chat_clear_title),
            body = stringResource(R.string.chat_clear_message),
            confirm = stringResource(R.string.chat_clear_chat),
            onConfirm = viewModel::confirmClearChat,
            onDismiss = viewModel::dismissDialogs,
        )
        state.showExitGroupDialog -> ConfirmDialog(
            title = stringResource(R.string.groups_exit_title),
            body = stringResource(R.string.groups_exit_body),
            confirm = stringResource(R.string.groups_exit_action),
            onConfirm = viewModel::confirmLeaveGroup,
            onDismiss = viewModel::dismissDialogs,
        )
    }
}

/** Members matching the @name being typed, admins and the support contact first. */
@Composable
private fun MentionSuggestions(state: ChatUiState, onPick: (String) -> Unit) {
    // Only group chats get suggestions. The query is looked up at the end of the draft, so only an
    // `@` word being typed at the end of the draft counts. A null query hides the panel.
    if (!state.isGroup) return
    val query = mentionQuery(state.draft, state.draft.length) ?: return
    val suggestions = filterMentionSuggestions(state.mentionProfileCandidates, query.query)
    // A plain scrolling Column capped at 220 dp holds the suggestions, which keeps the panel short
    // above the composer.
    Column(Modifier.heightIn(max = 220.dp).verticalScroll(rememberScrollState())) {
        suggestions.forEach { candidate ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onPick(state.draft.substring(0, query.start) + "@" + candidate.name + " ") }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ProfileAvatar(
                    initials = initialsFor(candidate.name),
                    accent = accentForKey(candidate.name),
                    imageUrl = candidate.avatarUrl,
                    size = 32.dp,
                )
                Spacer(Modifier.width(10.dp))
                // Weight 1 lets the name take the free width, which pushes the admin label to the
                // far end of the row.
                Text(candidate.name, fontSize = 15.sp, modifier = Modifier.weight(1f))
                if (candidate.isAdmin) {
                    Text(stringResource(R.string.chat_mention_admin), fontSize = 12.sp, color = ChatMeColors.primary)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SelectionTopBar(
    count: Int,
    canEdit: Boolean,
    canDeleteForEveryone: Boolean,
    onClose: () -> Unit,
    onEdit: () -> Unit,
    onForward: () -> Unit,
    onCopy: () -> Unit,
    onDeleteForEveryone: () -> Unit,
    onDeleteForMe: () -> Unit,
) {
    // `count` drives the title, and when it is 0 the actions block returns early, so only Close
    // and the title show.
    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(containerColor = ChatMeColors.primary),
        navigationIcon = {
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.common_cancel), tint = Color.White)
            }
        },
        title = { Text(stringResource(R.string.chat_selected_count, count), color = Color.White, fontSize = 17.sp) },
        actions = {
            if (count == 0) return@TopAppBar
            if (canEdit) {
                IconButton(onClick = onEdit) {
                    Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.chat_edit), tint = Color.White)
                }
            }
            IconButton(onClick = onForward) {
                Icon(Icons.AutoMirrored.Filled.Forward, contentDescription = stringResource(R.string.chat_forward), tint = Color.White)
            }
            IconButton(onClick = onCopy) {
                Icon(Icons.Filled.ContentCopy, contentDescription = stringResource(R.string.chat_copy), tint = Color.White)
            }
            if (canDeleteForEveryone) {
                IconButton(onClick = onDeleteForEveryone) {
                    Icon(
                        Icons.Filled.Delete,
                        contentDescription = stringResource(R.string.chat_delete_for_everyone),
                        tint = ChatMeColors.error,
                    )
                }
            }
            IconButton(onClick = onDeleteForMe) {
                Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.chat_delete_for_me), tint = Color.White)
            }
        },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ChatTopBar(
    state: ChatUiState,
    onBack: () -> Unit,
    onTitleClick: () -> Unit,
    onCall: () -> Unit,
    onMore: () -> Unit,
    menu: @Composable () -> Unit,
) {
    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(containerColor = ChatMeColors.primary),
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null, tint = Color.White)
            }
        },
        title = {
            Row(Modifier.clickable(onClick = onTitleClick), verticalAlignment = Alignment.CenterVertically) {
                ProfileAvatar(
                    initials = initialsFor(state.title),
                    accent = Color.White,
                    imageUrl = state.avatarUrl,
                    size = 36.dp,
                )
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(
                        state.title,
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The first matching case wins: a group that is syncing shows the syncing
                    // text, and online status is shown only in one-to-one chats.
                    val subtitle = when {
                        state.isSyncing -> stringResource(R.string.chat_syncing)
                        state.isGroup -> stringResource(R.string.chat_group_subtitle)
                        state.peerOnline -> stringResource(R.string.chat_status_online)
                        else -> stringResource(R.string.chat_status_offline)
                    }
                    // The 0xCC alpha makes the subtitle 80% opaque white, so it reads as secondary
                    // to the title.
                    Text(subtitle, color = Color(0xCCFFFFFF), fontSize = 12.sp, maxLines = 1)
                }
            }
        },
        actions = {
            if (state.dialPhone != null) {
                IconButton(onClick = onCall) {
                    Icon(Icons.Filled.Call, contentDescription = stringResource(R.string.chat_call), tint = Color.White)
                }
            }
            Box {
                IconButton(onClick = onMore) {
                    Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.chat_more_options), tint = Color.White)
                }
                menu()
            }
        },
    )
}
