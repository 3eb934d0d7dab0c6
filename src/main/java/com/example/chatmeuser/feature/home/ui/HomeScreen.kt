/*
 * Builds the post-login home screen from `HomeViewModel` state. `HomeScreen` collects the state
 * and turns its callbacks into view-model calls or navigation. `HomeContent` lays out the top bar,
 * the tab body, the new-chat button and the bottom navigation. The row with `SUPPORT_ROW_ID`
 * drives the new-chat button, the call button and the settings help link. When a status is opened,
 * a `StatusViewerScreen` is composed after the home content, using a snapshot of the status list
 * taken when it opened. A pending status notification is handled each time the screen resumes.
 */
package com.example.chatmeuser.feature.home.ui

import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DonutLarge
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.example.chatmeuser.R
import com.example.chatmeuser.core.locale.AppLocale
import com.example.chatmeuser.core.preferences.AppThemeMode
import com.example.chatmeuser.core.push.PendingNotification
import com.example.chatmeuser.core.push.PendingNotificationStore
import com.example.chatmeuser.core.ui.components.ProfileAvatar
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.chatMeInk
import com.example.chatmeuser.core.ui.theme.chatMeMuted
import com.example.chatmeuser.core.ui.theme.chatMePageBackground
import com.example.chatmeuser.feature.home.data.SUPPORT_ROW_ID
import com.example.chatmeuser.navigation.ChatRoute
import kotlinx.coroutines.flow.first

/**
 * Home after login: chats, statuses and settings. The view model is scoped to the activity, so
 * [ShareFlowOverlay] shares it.
 */
@Composable
fun HomeScreen(
    onOpenChat: (ChatRoute) -> Unit,
) {
    // setContent's context is the activity itself.
    val viewModel: HomeViewModel = hiltViewModel(LocalContext.current as ComponentActivity)
    // `collectAsStateWithLifecycle` stops collecting while the screen is below STARTED, so
    // background state changes cause no recomposition.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The viewer keeps the list it opened with, so marking a status seen does not reorder it.
    var viewer by remember { mutableStateOf<Pair<List<StatusPreview>, Int>?>(null) }

    // A tapped status notification is taken as Home resumes (a new intent always comes before a
    // resume): the Status tab, then the viewer at that status once the statuses have loaded. One no
    // longer listed (expired) opens no viewer.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // `repeatOnLifecycle` runs the block again on every resume and cancels it on pause, so the
    // wait below never outlives a paused screen.
    LaunchedEffect(lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Any other kind of pending notification is left in the store untouched.
            val status = PendingNotificationStore.pending as? PendingNotification.Status ?: return@repeatOnLifecycle
            // The notification is consumed before the wait below, so a later resume finds nothing
            // and does not reopen the viewer for the same status.
            PendingNotificationStore.consume()
            viewModel.selectTab(HomeTab.Status)
            // Suspends until a state that is done loading and has at least one status. If the list
            // stays empty, the wait lasts until the next pause cancels it.
            val statuses = viewModel.state.first { !it.isLoading && it.statuses.isNotEmpty() }.statuses
            val index = statuses.indexOfFirst { it.statusId == status.statusId }
            // An index of -1 means the status is no longer in the list, so no viewer opens.
            if (index >= 0) viewer = statuses to index
        }
    }

    // Does nothing until the support row is in the list, for example before the first refresh has
    // written it.
    fun openSupport() {
        state.chats.firstOrNull { it.id == SUPPORT_ROW_ID }?.let { onOpenChat(it.toChatRoute()) }
    }

    // `onChatClick` and the help link find a chat by `chatRoomId`, so the first row with that room
    // id wins. A story id that is not in the list opens the viewer at index 0, because of
    // `coerceAtLeast(0)`. `runCatching` swallows a failed dial intent, for example when no app
    // handles `tel:`.
    HomeContent(
        state = state,
        onSelectTab = viewModel::selectTab,
        onFilterChange = viewModel::selectFilter,
        onOpenChat = onOpenChat,
        onSelectSettingsPage = viewModel::selectSettingsPage,
        onSearchClick = viewModel::toggleSearch,
        onNewChatClick = ::openSupport,
        onProfileClick = viewModel::openProfile,
        onLogoutClick = viewModel::logout,
        onChatClick = { id -> state.chats.firstOrNull { it.chatRoomId == id }?.let { onOpenChat(it.toChatRoute()) } },
        onCallClick = {
            state.chats.firstOrNull { it.id == SUPPORT_ROW_ID }?.peerPhone?.let { phone ->
                runCatching { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
            }
        },
        onStoryClick = { id ->
            viewer = state.statuses to state.statuses.indexOfFirst { it.id == id }.coerceAtLeast(0)
        },
        onAvatarPicked = viewModel::updateAvatar,
        onSaveProfile = viewModel::saveProfile,
        onLocaleSelected = viewModel::setLocale,
        onToggleNotifications = viewModel::setNotificationsEnabled,
        onSelectTheme = viewModel::setThemeMode,
        onDismissTabMessage = viewModel::dismissTabMessage,
    )

    // The back handler exists only while the viewer is open. It is composed after the one in
    // `HomeContent`, so back closes the viewer first.
    viewer?.let { (statuses, start) ->
        BackHandler { viewer = null }
        // `onViewed` updates the view model, but the viewer keeps its snapshot, so seen statuses
        // keep their place in it.
        StatusViewerScreen(
            statuses = statuses,
            startIndex = start,
            onClose = { viewer = null },
            onViewed = viewModel::markStatusViewed,
        )
    }
}

/**
 * Draws the whole home screen from the given state and reports every user action through the
 * callbacks, keeping no state of its own.
 */
@Composable
fun HomeContent(
    state: HomeUiState,
    onSelectTab: (HomeTab) -> Unit,
    onFilterChange: (InboxFilter) -> Unit,
    onOpenChat: (ChatRoute) -> Unit,
    onSelectSettingsPage: (SettingsPage) -> Unit,
    onSearchClick: () -> Unit,
    onNewChatClick: () -> Unit,
    onProfileClick: () -> Unit,
    onLogoutClick: () -> Unit,
    onChatClick: (Long) -> Unit,
    onCallClick: () -> Unit,
    onStoryClick: (String) -> Unit,
    onAvatarPicked: (Uri) -> Unit,
    onSaveProfile: (name: String, currentPassword: String, newPassword: String) -> Unit,
    onLocaleSelected: (AppLocale) -> Unit,
    onToggleNotifications: (Boolean) -> Unit,
    onSelectTheme: (AppThemeMode) -> Unit,
    onDismissTabMessage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The host is remembered so a snackbar that is showing survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    // The effect restarts only when `tabMessage` changes. `showSnackbar` suspends until the
    // snackbar is dismissed or times out, and only then is the message cleared. If the same text
    // were set again before that, the effect would not rerun.
    LaunchedEffect(state.tabMessage) {
        val message = state.tabMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        onDismissTabMessage()
    }
    // Back on a settings subpage returns to the settings main page. Elsewhere this handler is
    // disabled, so back goes to the activity.
    BackHandler(enabled = state.selectedTab == HomeTab.Settings && state.settingsPage != SettingsPage.Main) {
        onSelectSettingsPage(SettingsPage.Main)
    }
    // A null phone, either from no support row or no number, hides the call button.
    val supportPhone = state.chats.firstOrNull { it.id == SUPPORT_ROW_ID }?.peerPhone

    // The top bar is hidden on settings subpages and shown on every other tab and page.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = chatMePageBackground(),
        snackbarHost = { SettingsSnackbarHost(snackbarHostState) },
        topBar = {
            if (state.selectedTab != HomeTab.Settings || state.settingsPage == SettingsPage.Main) {
                // `showCall` is derived from `supportPhone`, so the button appears only when
                // `onCallClick` has a number to dial.
                HomeTopBar(
                    state = state,
                    showCall = supportPhone != null,
                    onProfileClick = onProfileClick,
                    onSearchClick = onSearchClick,
                    onCallClick = onCallClick,
                )
            }
        },
        floatingActionButton = {
            if (state.selectedTab == HomeTab.Chats) {
                // The button opens the support thread, which acts as the user's only direct chat.
                FloatingActionButton(onClick = onNewChatClick, containerColor = ChatMeColors.primary) {
                    Icon(Icons.Filled.Add, contentDescription = null, tint = Color.White)
                }
            }
        },
        bottomBar = {
            NavigationBar {
                // The order of `HomeTab.entries` sets the order of the navigation items. A new tab
                // also needs a branch in both `when` blocks here and in the body.
                HomeTab.entries.forEach { tab ->
                    val label = stringResource(
                        when (tab) {
                            HomeTab.Chats -> R.string.tab_chats
                            HomeTab.Status -> R.string.tab_status
                            HomeTab.Settings -> R.string.tab_settings
                        },
                    )
                    // Selecting a tab goes through the view model, so `selectedTab` in state stays
                    // the only source of truth.
                    NavigationBarItem(
                        selected = state.selectedTab == tab,
                        onClick = { onSelectTab(tab) },
                        icon = {
                            Icon(
                                when (tab) {
                                    HomeTab.Chats -> Icons.AutoMirrored.Filled.Chat
                                    HomeTab.Status -> Icons.Filled.DonutLarge
                                    HomeTab.Settings -> Icons.Filled.Settings
                                },
                                contentDescription = null,
                            )
                        },
                        label = { Text(label) },
                    )
                }
            }
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Only the selected tab is composed. The other tabs' local state is lost unless it is
            // saveable.
            when (state.selectedTab) {
                HomeTab.Chats -> ChatsTab(state, onFilterChange, onOpenChat, onStoryClick)
                HomeTab.Status -> StatusTab(state.statuses, onStoryClick)
                // Help goes through `onChatClick` with the support row's room id, so it resolves
                // the chat a second time by `chatRoomId`.
                HomeTab.Settings -> SettingsTab(
                    state = state,
                    onSelectPage = onSelectSettingsPage,
                    onAvatarPicked = onAvatarPicked,
                    onSaveProfile = onSaveProfile,
                    onLocaleSelected = onLocaleSelected,
                    onToggleNotifications = onToggleNotifications,
                    onSelectTheme = onSelectTheme,
                    onHelpClick = { state.chats.firstOrNull { it.id == SUPPORT_ROW_ID }?.let { onChatClick(it.chatRoomId) } },
                    onLogout = onLogoutClick,
                )
            }
        }
    }
}

/**
 * A fixed 64 dp bar under the status bar, with an avatar, a greeting and optional search and call
 * buttons.
 */
@Composable
private fun HomeTopBar(
    state: HomeUiState,
    showCall: Boolean,
    onProfileClick: () -> Unit,
    onSearchClick: () -> Unit,
    onCallClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ChatMeColors.primary)
            .statusBarsPadding()
            .height(64.dp)
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The initials use only the first character of `userName`, so "sam" shows "S", and an
        // empty name shows "?".
        ProfileAvatar(
            initials = state.userName.take(1).uppercase().ifEmpty { "?" },
            accent = Color.White,
            imageUrl = state.avatarUrl,
            size = 40.dp,
            modifier = Modifier.clip(CircleShape).clickable(onClick = onProfileClick),
        )
        // A blank name falls back to the guest label in the greeting.
        Text(
            text = stringResource(R.string.home_hello, state.userName.ifBlank { stringResource(R.string.profile_guest) }),
            modifier = Modifier.weight(1f),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Search appears only on the Chats tab. While searching, the icon turns into a close
        // button that toggles search off.
        if (state.selectedTab == HomeTab.Chats) {
            IconButton(onClick = onSearchClick) {
                Icon(
                    if (state.isSearching) Icons.Filled.Close else Icons.Filled.Search,
                    contentDescription = stringResource(R.string.inbox_search),
                    tint = Color.White,
                )
            }
        }
        if (showCall) {
            IconButton(onClick = onCallClick) {
                Icon(Icons.Filled.Call, contentDescription = stringResource(R.string.profile_help_sub), tint = Color.White)
            }
        }
    }
}

/**
 * Filters the chats by the chip selection and the search text, then lists them with an empty or
 * loading message when nothing matches.
 */
@Composable
private fun ChatsTab(
    state: HomeUiState,
    onFilterChange: (InboxFilter) -> Unit,
    onOpenChat: (ChatRoute) -> Unit,
    onStoryClick: (String) -> Unit,
) {
    // `rememberSaveable` keeps the text across configuration changes. Closing search does not
    // clear it, but the filter below ignores it while `isSearching` is false.
    var query by rememberSaveable { mutableStateOf("") }
    // Like the share sheet: a trimmed, lowercased query matches anywhere in the name.
    val visibleChats = remember(state.chats, state.inboxFilter, state.isSearching, query) {
        // For example, a query of "  Team " becomes "team" and matches "Sales Team". The Groups
        // filter keeps only rows with `isGroup` set.
        val q = if (state.isSearching) query.trim().lowercase() else ""
        state.chats
            .filter { state.inboxFilter == InboxFilter.All || it.isGroup }
            .filter { q.isEmpty() || it.name.lowercase().contains(q) }
    }
    // Row ids serve as lazy-list keys, so they must be unique within `visibleChats`, or the list
    // throws at layout.
    val keyLookup = ItemKeyLookup(key = { (it as ChatPreview).id }, items = visibleChats)
    Column(Modifier.fillMaxSize()) {
        if (state.isSearching) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                placeholder = { Text(stringResource(R.string.inbox_search)) },
                singleLine = true,
                shape = CircleShape,
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = ChatMeColors.primary),
            )
        }
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            InboxFilter.entries.forEach { filter ->
                FilterChip(
                    selected = state.inboxFilter == filter,
                    onClick = { onFilterChange(filter) },
                    label = {
                        Text(
                            stringResource(
                                if (filter == InboxFilter.All) R.string.inbox_filter_all else R.string.inbox_filter_groups,
                            ),
                        )
                    },
                )
            }
        }
        // The message is drawn above an empty list. "Loading" shows only while the view model
        // still reports loading.
        if (visibleChats.isEmpty()) {
            Text(
                text = stringResource(if (state.isLoading) R.string.inbox_loading else R.string.inbox_empty),
                modifier = Modifier.fillMaxWidth().padding(32.dp),
                color = chatMeMuted(),
            )
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // The `!!` throws if the lookup yields no key for an index.
            items(
                count = visibleChats.size,
                key = { keyLookup(it)!! },
                contentType = ItemContentTypeLookup(contentType = DefaultItemContentType, items = visibleChats),
            ) { index ->
                val chat = visibleChats[index]
                // `unseenStatusStripIndex` points into `state.statuses`. `getOrNull` turns -1, or
                // an index past the end, into a no-op.
                ChatRow(
                    chat = chat,
                    onClick = { onOpenChat(chat.toChatRoute()) },
                    onAvatarClick = {
                        state.statuses.getOrNull(chat.unseenStatusStripIndex)?.let { onStoryClick(it.id) }
                    },
                )
            }
        }
    }
}

/**
 * One inbox row: an avatar with an optional status ring, the name and time, and the preview with
 * an unread badge.
 */
@Composable
private fun ChatRow(
    chat: ChatPreview,
    onClick: () -> Unit,
    onAvatarClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // The avatar's own click is enabled only while the ring is shown.
        ProfileAvatar(
            initials = chat.initials,
            accent = chat.accent,
            imageUrl = chat.avatarUrl,
            size = 50.dp,
            ring = chat.hasUnseenStatus,
            modifier = Modifier.clip(CircleShape).clickable(enabled = chat.hasUnseenStatus, onClick = onAvatarClick),
        )
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = chat.name,
                    modifier = Modifier.weight(1f),
                    color = chatMeInk(),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The time turns the primary colour when the chat has unread messages.
                Text(
                    text = chat.time,
                    color = if (chat.unread > 0) ChatMeColors.primary else chatMeMuted(),
                    fontSize = 12.sp,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An inactive group shows the inactive label instead of its last message.
                Text(
                    text = if (chat.isGroup && !chat.isActive) stringResource(R.string.inbox_inactive) else chat.preview,
                    modifier = Modifier.weight(1f),
                    color = chatMeMuted(),
                    fontSize = 14.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The badge prints the raw count, so 120 shows as "120" in the 22 dp circle.
                if (chat.unread > 0) {
                    Box(
                        modifier = Modifier.size(22.dp).clip(CircleShape).background(ChatMeColors.primary),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(chat.unread.toString(), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/**
 * Lists statuses under one header, with a ring on unseen ones and the hours left until each
 * expires.
 */
@Composable
private fun StatusTab(
    statuses: List<StatusPreview>,
    onStoryClick: (String) -> Unit,
) {
    // Status ids double as lazy keys and as the ids passed to `onStoryClick`.
    val keyLookup = ItemKeyLookup(key = { (it as StatusPreview).id }, items = statuses)
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Text(
                text = stringResource(if (statuses.isEmpty()) R.string.status_empty else R.string.status_recent),
                modifier = Modifier.padding(16.dp),
                color = chatMeMuted(),
                fontWeight = FontWeight.SemiBold,
            )
        }
        // The `index` here counts within this `items` block, so the header item above does not
        // shift it.
        items(
            count = statuses.size,
            key = { keyLookup(it)!! },
            contentType = ItemContentTypeLookup(contentType = DefaultItemContentType, items = statuses),
        ) { index ->
            val status = statuses[index]
            // Integer division truncates toward zero. 90 minutes left gives 1, and a status 30
            // minutes past expiry still gives 0. The value is computed at composition and does not
            // tick on its own.
            val hoursLeft = ((status.expiresAtEpoch - System.currentTimeMillis()) / 3_600_000L).toInt()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onStoryClick(status.id) }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                ProfileAvatar(
                    initials = status.initials,
                    accent = status.accent,
                    imageUrl = status.avatarUrl,
                    size = 50.dp,
                    ring = !status.seen,
                )
                Column(Modifier.weight(1f)) {
                    Text(status.name, color = chatMeInk(), fontSize = 17.sp, fontWeight = FontWeight.Medium)
                    Text(
                        text = if (status.seen) status.caption else stringResource(R.string.status_tap_to_view),
                        color = chatMeMuted(),
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Column(horizontalAlignment = Alignment.End) {
                    Text(status.time, color = chatMeMuted(), fontSize = 12.sp)
                    // No label appears when `expiresAtEpoch` is 0 or less, or when `hoursLeft` is
                    // negative.
                    if (status.expiresAtEpoch > 0L && hoursLeft >= 0) {
                        Text(stringResource(R.string.status_hours_left, hoursLeft), color = chatMeMuted(), fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/**
 * A group chat allows sending only while it is active. Direct chats always allow it.
 */
private fun ChatPreview.toChatRoute() = ChatRoute(
    conversationId = chatRoomId,
    title = name,
    avatarUrl = avatarUrl,
    isGroup = isGroup,
    groupId = groupId,
    peerPhone = peerPhone,
    peerOnline = peerOnline,
    canSend = if (isGroup) isActive else true,
)
