package com.example.chatmeuser.feature.chat.ui

import android.app.Activity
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
import androidx.compose.runtime.MutableState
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

internal fun setShowJumpLatest(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun setViewerImageUrl(state: MutableState<String?>, value: String) {
    state.value = value
}

internal fun setMentionProfilePreview(state: MutableState<MentionCandidate?>, value: MentionCandidate) {
    state.value = value
}

internal fun setMemberPreview(state: MutableState<ChatMessageItem?>, value: ChatMessageItem) {
    state.value = value
}

internal fun setReactionDetails(state: MutableState<Pair<String, List<String>>?>, value: Pair<String, List<String>>) {
    state.value = value
}

/** One conversation: its messages, newest at the bottom, and the composer. */
@Composable
fun ChatScreen(
    onBack: () -> Unit,
    viewModel: ChatViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val selectionUi by viewModel.selectionUi.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val viewerImageUrl = remember { mutableStateOf<String?>(null) }
    val mentionProfilePreview = remember { mutableStateOf<MentionCandidate?>(null) }
    val memberPreview = remember { mutableStateOf<ChatMessageItem?>(null) }
    val reactionDetails = remember { mutableStateOf<Pair<String, List<String>>?>(null) }
    val showJumpLatest = remember { mutableStateOf(false) }

    LaunchedEffect(viewModel) { viewModel.backEvents.collect(BackCollector(onBack)) }

    val view = LocalView.current
    DisposableEffect(view) {
        val window = (view.context as Activity).window
        val controller = WindowCompat.getInsetsController(window, view)
        val previous = controller.isAppearanceLightStatusBars
        @Suppress("DEPRECATION")
        val previousColor = window.statusBarColor
        @Suppress("DEPRECATION")
        window.statusBarColor = ChatMeColors.primary.toArgb()
        controller.isAppearanceLightStatusBars = false
        StatusBarRestore(controller, previous, window, previousColor)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) viewModel.onScreenStopped()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    val atLatest by remember(listState) {
        derivedStateOf {
            val info = listState.layoutInfo
            val last = info.visibleItemsInfo.lastOrNull()
            last == null || last.index >= info.totalItemsCount - 1
        }
    }
    LaunchedEffect(listState) {
        snapshotFlow { atLatest }
            .distinctUntilChanged()
            .collect(ReachedLatestCollector(viewModel::onReachedLatest, viewModel::onScrolledAwayFromLatest))
    }
    LaunchedEffect(listState, state, selectionUi) {
        snapshotFlow { !atLatest }.collect(JumpLatestCollector(selectionUi, state, showJumpLatest))
    }
    LaunchedEffect(listState, state, selectionUi) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .distinctUntilChanged()
            .collect(LoadOlderCollector(state, selectionUi, viewModel::onLoadOlderMessages))
    }
    LaunchedEffect(state.messages.lastOrNull()?.id) {
        if (state.pinnedToLatest) LatestScrollEffect(state, listState)(this)
    }
    LaunchedEffect(state.scrollToMessageId) {
        val target = state.scrollToMessageId ?: return@LaunchedEffect
        flowOf(state.messages.indexOfFirst { it.id == target })
            .collect(ScrollToMessageCollector(listState, viewModel::onScrollToMessageHandled))
    }

    Scaffold(
        topBar = { ChatTopBar(state = state, onBack = onBack) },
        bottomBar = {
            if (state.canPost) {
                ChatComposer(
                    state = state,
                    onDraftChange = viewModel::onDraftChange,
                    onSend = viewModel::sendMessage,
                    onCancelReply = {},
                    onJumpToReply = viewModel::jumpToMessage,
                    onCancelEdit = {},
                    onToggleAttach = {},
                    onPickGallery = {},
                    onPickCamera = {},
                    onOpenPayments = {},
                    onStartRecording = {},
                )
            } else {
                ChatClosedNotice()
            }
        },
        containerColor = chatMePageBackground(),
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            val messages = state.messages
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                items(
                    count = messages.size,
                    key = ItemKeyLookup({ it.id }, messages),
                    contentType = ItemContentTypeLookup(ItemKeyDefault, messages),
                    itemContent = ChatItemContent(
                        items = messages,
                        selectionUi = selectionUi,
                        state = state,
                        onMessageClick = {},
                        onMessageLongPress = {},
                        onReactionPick = { _, _ -> },
                        onJumpToMessage = viewModel::jumpToMessage,
                        onSwipeReply = {},
                        onRetryMessage = viewModel::retryMessage,
                        reactorNames = { emptyList() },
                        voicePlayback = viewModel.voicePlaybackController,
                        viewerImageUrl = viewerImageUrl,
                        mentionProfilePreview = mentionProfilePreview,
                        memberPreview = memberPreview,
                        reactionDetails = reactionDetails,
                    ),
                )
            }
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
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ChatTopBar(state: ChatUiState, onBack: () -> Unit) {
    TopAppBar(
        colors = TopAppBarDefaults.topAppBarColors(containerColor = ChatMeColors.primary),
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null, tint = Color.White)
            }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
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
                    val subtitle = when {
                        state.isSyncing -> stringResource(R.string.chat_syncing)
                        state.isGroup -> stringResource(R.string.chat_group_subtitle)
                        state.peerOnline -> stringResource(R.string.chat_status_online)
                        else -> stringResource(R.string.chat_status_offline)
                    }
                    Text(subtitle, color = Color(0xCCFFFFFF), fontSize = 12.sp, maxLines = 1)
                }
            }
        },
        actions = {
            if (state.dialPhone != null) {
                IconButton(onClick = {}) {
                    Icon(Icons.Filled.Call, contentDescription = stringResource(R.string.chat_call), tint = Color.White)
                }
            }
            IconButton(onClick = {}) {
                Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.chat_more_options), tint = Color.White)
            }
        },
    )
}
