/*
 * Drives the home screen by merging screen-local flags, held in one mutable flow, with inbox
 * threads, statuses, the stored session and stored settings into a single HomeUiState that the UI
 * collects. User actions either change the local flags directly or launch a coroutine that calls a
 * repository or preference store and then posts a message. Stored values come back through the
 * combined flows and are never written into the local flags. Sharing images into a chat goes
 * through the coordinator's picker, an optional warm-up that copies the files early, and a guarded
 * send.
 */
package com.example.chatmeuser.feature.home.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chatmeuser.R
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.locale.AppLocale
import com.example.chatmeuser.core.locale.LocaleManager
import com.example.chatmeuser.core.location.UserLocationRepository
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.preferences.AppPreferencesRepository
import com.example.chatmeuser.core.preferences.AppThemeMode
import com.example.chatmeuser.core.share.PendingShareImages
import com.example.chatmeuser.core.share.ShareIncomingCoordinator
import com.example.chatmeuser.core.share.ShareOutboundPreparer
import com.example.chatmeuser.core.share.ShareOutboundSender
import com.example.chatmeuser.feature.auth.domain.AuthRepository
import com.example.chatmeuser.feature.chat.data.ChatMediaBackgroundPrefetch
import com.example.chatmeuser.feature.chat.data.SendResult
import com.example.chatmeuser.feature.home.data.InboxRepository
import com.example.chatmeuser.feature.user.data.UserRepository
import com.example.chatmeuser.navigation.ChatRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

enum class HomeTab { Chats, Status, Settings }

enum class InboxFilter { All, Groups }

/**
 * One inbox row ready to draw. unseenStatusStripIndex defaults to -1; the state mapping below
 * pairs a non-negative index with a shown status ring.
 */
data class ChatPreview(
    val id: String,
    val chatRoomId: Long,
    val name: String,
    val preview: String,
    val time: String,
    val unread: Int,
    val isGroup: Boolean,
    val groupId: Long = 0L,
    val initials: String,
    val accent: Color,
    val avatarUrl: String? = null,
    val peerPhone: String? = null,
    val peerOnline: Boolean = false,
    val isActive: Boolean = true,
    val hasUnseenStatus: Boolean = false,
    val unseenStatusStripIndex: Int = -1,
)

data class StatusPreview(
    val id: String,
    val statusId: Long,
    val name: String,
    val caption: String,
    val time: String,
    val seen: Boolean,
    val initials: String,
    val accent: Color,
    val avatarUrl: String?,
    val type: String,
    val body: String?,
    val mediaUrl: String?,
    val backgroundColor: String?,
    val expiresAtEpoch: Long,
)

/**
 * The local flow fills the tab, filter, page, loading, saving, upload and search flags and
 * tabMessage. The state combine replaces chats, statuses, userName, avatarUrl, locale,
 * notificationsEnabled and themeMode on every emission, so those defaults show only until it first
 * emits.
 */
data class HomeUiState(
    val selectedTab: HomeTab = HomeTab.Chats,
    val inboxFilter: InboxFilter = InboxFilter.All,
    val settingsPage: SettingsPage = SettingsPage.Main,
    val chats: List<ChatPreview> = emptyList(),
    val statuses: List<StatusPreview> = emptyList(),
    val userName: String = "",
    val avatarUrl: String? = null,
    val locale: AppLocale = AppLocale.fromTag(null),
    val notificationsEnabled: Boolean = true,
    val themeMode: AppThemeMode = AppThemeMode.fromStorage(null),
    val isLoading: Boolean = false,
    val tabMessage: String? = null,
    val isSearching: Boolean = false,
    val isSaving: Boolean = false,
    val isUploadingAvatar: Boolean = false,
)

/**
 * Groups the three stored settings so the state combine below takes five flows instead of seven.
 */
private data class HomeSettings(
    val locale: AppLocale,
    val notificationsEnabled: Boolean,
    val themeMode: AppThemeMode,
)

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val sessionManager: SessionManager,
    private val localeManager: LocaleManager,
    private val appPreferences: AppPreferencesRepository,
    private val authRepository: AuthRepository,
    private val inboxRepository: InboxRepository,
    private val userRepository: UserRepository,
    private val userLocationRepository: UserLocationRepository,
    private val shareIncomingCoordinator: ShareIncomingCoordinator,
    private val shareOutboundPreparer: ShareOutboundPreparer,
    private val shareOutboundSender: ShareOutboundSender,
    private val chatMediaBackgroundPrefetch: ChatMediaBackgroundPrefetch,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    // Tab, page, flags and messages; the rest of the state comes from storage below.
    private val ui = MutableStateFlow(HomeUiState())

    private val settings = combine(
        localeManager.locale,
        appPreferences.notificationsEnabled,
        appPreferences.themeMode,
    ) { locale, notifications, theme -> HomeSettings(locale, notifications, theme) }

    // combine waits until each of the five flows has emitted once, so collectors see the default
    // HomeUiState from stateIn until then. Eagerly starts collecting when the view model is
    // created, not when the screen subscribes. Any emission, such as a new thread or a changed
    // setting, rebuilds the whole state from the latest value of each flow.
    val state: StateFlow<HomeUiState> = combine(
        ui,
        inboxRepository.observeThreads(),
        inboxRepository.observeStatuses(),
        sessionManager.getSession(),
        settings,
    ) { ui, threads, statusRows, session, settings ->
        val statuses = statusRows.map { it.toPreview() }
        ui.copy(
            chats = threads.map { thread ->
                val unseenIndex = firstUnseenStatusIndexForThread(thread, statuses)
                thread.toPreview(
                    context,
                    showStatusRing = unseenIndex >= 0,
                    unseenStatusStartIndex = unseenIndex,
                )
            },
            statuses = statuses,
            userName = session?.name.orEmpty(),
            avatarUrl = session?.avatarUrl,
            locale = settings.locale,
            notificationsEnabled = settings.notificationsEnabled,
            themeMode = settings.themeMode,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, HomeUiState())

    val pendingShareImages: StateFlow<PendingShareImages?> = shareIncomingCoordinator.picker

    // Set to true for the whole share send, and cleared just before onDone runs.
    private val _isShareSending = MutableStateFlow(false)
    val isShareSending: StateFlow<Boolean> = _isShareSending.asStateFlow()

    // Files copied by warmShareUris, reused by the send that follows.
    private var warmedShare: Pair<List<Uri>, List<File>>? = null

    init {
        // Starts a network refresh at once; the observed flows feed state whether or not it
        // succeeds.
        refresh()
    }

    // isLoading covers the call. An Error's message wins, then an Exception's. On success both
    // casts give null, so any earlier tabMessage is kept.
    fun refresh() {
        viewModelScope.launch {
            ui.update { it.copy(isLoading = true) }
            val result = inboxRepository.refresh()
            ui.update {
                it.copy(
                    isLoading = false,
                    tabMessage = (result as? NetworkResult.Error)?.message
                        ?: (result as? NetworkResult.Exception)?.message
                        ?: it.tabMessage,
                )
            }
        }
    }

    // Switching tabs always resets the settings page, so coming back to Settings never lands on a
    // sub page.
    fun selectTab(tab: HomeTab) = ui.update { it.copy(selectedTab = tab, settingsPage = SettingsPage.Main) }

    fun selectFilter(filter: InboxFilter) = ui.update { it.copy(inboxFilter = filter) }

    fun selectSettingsPage(page: SettingsPage) = ui.update { it.copy(settingsPage = page) }

    fun toggleSearch() = ui.update { it.copy(isSearching = !it.isSearching) }

    fun openProfile() = ui.update { it.copy(selectedTab = HomeTab.Settings, settingsPage = SettingsPage.Profile) }

    fun dismissTabMessage() = ui.update { it.copy(tabMessage = null) }

    fun markStatusViewed(statusId: Long) {
        viewModelScope.launch { inboxRepository.markStatusViewed(statusId) }
    }

    /**
     * Blank passwords save the name; otherwise the password changes (the page checks the
     * confirmation before calling).
     */
    fun saveProfile(name: String, currentPassword: String, newPassword: String) {
        // Both passwords empty means a name-only save. A name of "  x  " is sent as "x"; a name of
        // only spaces shows the required message and sends nothing.
        if (currentPassword.isEmpty() && newPassword.isEmpty()) {
            if (name.isBlank()) return showMessage(R.string.profile_name_required)
            runSave(R.string.profile_name_updated) { userRepository.updateName(name.trim()) }
        } else {
            // Any non-empty password field selects this branch. Current "" with new "abc" asks for
            // the current password, current "   " is rejected the same way, and the name is never
            // sent here.
            if (currentPassword.isBlank()) return showMessage(R.string.profile_enter_current_password)
            runSave(R.string.profile_password_updated) {
                userRepository.changePassword(currentPassword, newPassword)
            }
        }
    }

    // While isUploadingAvatar is set, the avatar can't be picked again. Every non-Success result
    // shows the same generic failure text, so the server's message is dropped, unlike in runSave.
    fun updateAvatar(uri: Uri) {
        viewModelScope.launch {
            ui.update { it.copy(isUploadingAvatar = true) }
            val result = userRepository.updateAvatar(uri)
            ui.update {
                it.copy(
                    isUploadingAvatar = false,
                    tabMessage = if (result is NetworkResult.Success) {
                        context.getString(R.string.profile_photo_updated)
                    } else {
                        context.getString(R.string.profile_avatar_failed)
                    },
                )
            }
        }
    }

    // The message is posted only after the store call returns. The new locale itself reaches state
    // through localeManager.locale; the theme and notification setters below work the same way.
    fun setLocale(locale: AppLocale) {
        viewModelScope.launch {
            localeManager.setLocale(locale)
            showMessage(R.string.profile_language_updated)
        }
    }

    fun setThemeMode(mode: AppThemeMode) {
        viewModelScope.launch {
            appPreferences.setThemeMode(mode)
            showMessage(R.string.settings_theme_updated)
        }
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        viewModelScope.launch {
            appPreferences.setNotificationsEnabled(enabled)
            // The message follows the requested value, not a value read back from storage.
            showMessage(if (enabled) R.string.settings_notifications_on else R.string.settings_notifications_off)
        }
    }

    /** Clears the session and local data; MainActivity then opens Login. */
    fun logout() {
        // Resetting ui clears the tab, page and flags. The session and settings fields in state
        // follow whatever their flows emit after logout.
        viewModelScope.launch {
            authRepository.logout()
            ui.value = HomeUiState()
        }
    }

    // Drops the warmed files first, so a later share can't reuse them.
    fun dismissSharePicker() {
        warmedShare = null
        shareIncomingCoordinator.dismissPickerWithoutSend()
    }

    // Copies the URIs ahead of time so sendShareToChat can skip that step. Each call overwrites
    // warmedShare when its copy finishes, so the last one to finish is kept.
    fun warmShareUris(uris: List<Uri>) {
        viewModelScope.launch {
            warmedShare = uris to shareOutboundPreparer.materializeForSend(uris)
        }
    }

    fun sendShareToChat(route: ChatRoute, uris: List<Uri>, caption: String, onDone: (Boolean) -> Unit) {
        // While a send is running, later calls return at once and their onDone is never called.
        if (_isShareSending.value) return
        viewModelScope.launch {
            _isShareSending.value = true
            // Warmed files are reused only when the URI list matches in content and order. Warmed
            // [a, b] serves a send of [a, b], but [b, a] copies the files again.
            val files = warmedShare?.takeIf { it.first == uris }?.second
                ?: shareOutboundPreparer.materializeForSend(uris)
            val result = shareOutboundSender.sendPreparedImages(route.conversationId, files, caption)
            val success = result is SendResult.Sent
            if (success) {
                // Success clears the warm cache and ends the share session. Failure keeps both, so
                // a retry with the same URIs reuses the copied files.
                warmedShare = null
                shareIncomingCoordinator.completeShareSessionAfterSend()
            } else {
                // Nothing could be read, or an image went missing before it was sent.
                val message = (result as? SendResult.Failed)?.message ?: context.getString(R.string.chat_share_image_missing)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
            // The flag is cleared before onDone, so the callback can start another send.
            _isShareSending.value = false
            onDone(success)
        }
    }

    // Used by both name and password saves. isSaving covers the call. Success returns to the main
    // settings list and shows successMessage. An Error or Exception keeps the page open and shows
    // its message.
    private fun runSave(successMessage: Int, block: suspend () -> NetworkResult<*>) {
        viewModelScope.launch {
            ui.update { it.copy(isSaving = true) }
            val result = block()
            ui.update {
                when (result) {
                    is NetworkResult.Success -> it.copy(
                        isSaving = false,
                        settingsPage = SettingsPage.Main,
                        tabMessage = context.getString(successMessage),
                    )
                    is NetworkResult.Error -> it.copy(isSaving = false, tabMessage = result.message)
                    is NetworkResult.Exception -> it.copy(isSaving = false, tabMessage = result.message)
                }
            }
        }
    }

    // Returns Unit, which lets saveProfile write return showMessage(...).
    private fun showMessage(resId: Int) {
        ui.update { it.copy(tabMessage = context.getString(resId)) }
    }
}
