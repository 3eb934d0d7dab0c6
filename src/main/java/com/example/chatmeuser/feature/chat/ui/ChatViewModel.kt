/*
 * Drives one chat screen. Message rows from the repository's local store are filtered for group
 * membership, turned into bubble items and given day separators. Many small state flows for the
 * composer, recording, selection, dialogs, payments and group posting are combined in nested
 * stages into a single ChatUiState. User actions write those flows and launch repository calls in
 * viewModelScope. Failures come back either as sendError or as one-off texts on the notices
 * channel. Construction starts the collectors and marks the conversation active for realtime and
 * sharing, and onCleared undoes that marking.
 */
package com.example.chatmeuser.feature.chat.ui

import android.content.Context
import android.net.Uri

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute

import com.example.chatmeuser.R
import com.example.chatmeuser.core.database.ChatMessageEntity
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.push.ChatFocusRequestStore
import com.example.chatmeuser.core.push.ConversationNotificationRegistry
import com.example.chatmeuser.core.share.ActiveChatShareRegistry
import com.example.chatmeuser.core.share.ShareIncomingCoordinator
import com.example.chatmeuser.core.util.ConnectivityObserver
import com.example.chatmeuser.core.util.IsoTime
import com.example.chatmeuser.core.util.PhoneCallDetector
import com.example.chatmeuser.feature.chat.data.AdminStickers
import com.example.chatmeuser.feature.chat.data.ChatDraftRepository
import com.example.chatmeuser.feature.chat.data.ChatRealtimeService
import com.example.chatmeuser.feature.chat.data.ChatRepository
import com.example.chatmeuser.feature.chat.data.ChatVoicePlaybackController
import com.example.chatmeuser.feature.chat.data.MentionCandidate
import com.example.chatmeuser.feature.chat.data.MessageSenderDto
import com.example.chatmeuser.feature.chat.data.PaymentLinkItem
import com.example.chatmeuser.feature.chat.data.PaymentLinksRepository
import com.example.chatmeuser.feature.chat.data.ReplyToDto
import com.example.chatmeuser.feature.chat.data.SendResult
import com.example.chatmeuser.feature.chat.data.VoiceRecorder
import com.example.chatmeuser.feature.chat.data.buildMentionCandidates
import com.example.chatmeuser.feature.chat.data.filterMessagesForViewerMembershipPeriods
import com.example.chatmeuser.feature.chat.data.mergeSupportIntoMentionCandidates
import com.example.chatmeuser.feature.chat.data.mentionNamesForMatching
import com.example.chatmeuser.feature.chat.data.parseGroupEventDisplay
import com.example.chatmeuser.feature.chat.data.parseReactions
import com.example.chatmeuser.feature.chat.data.parseReplySnapshot
import com.example.chatmeuser.feature.chat.data.resolveMessageMediaUrl
import com.example.chatmeuser.feature.chat.data.viewerHasLeftOrRemovedGroup
import com.example.chatmeuser.feature.home.data.AdminSupportContactRepository
import com.example.chatmeuser.feature.home.data.GroupChatDto
import com.example.chatmeuser.feature.home.data.InboxRepository
import com.example.chatmeuser.feature.home.data.SupportContactDial
import com.example.chatmeuser.navigation.ChatRoute

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Palette used by accentForKey. Its size is the modulus there, so adding or removing a color
 * changes which color every existing key gets.
 */
private val Accents = listOf(
    Color(0xFF0866D8),
    Color(0xFF0F9D8E),
    Color(0xFF4F46E5),
    Color(0xFFD97706),
    Color(0xFF8E44AD),
    Color(0xFF16A085),
)

/**
 * Maps a stored row to its bubble. A message counts as the user's own only when the ids match and
 * the id is positive, so nothing is shown as mine while currentUserId still holds its starting 0.
 */
private fun ChatMessageEntity.toItem(currentUserId: Long, context: Context): ChatMessageItem {
    val senderIsCurrentUser = senderId == currentUserId && currentUserId > 0L
    val reactions = parseReactions(reactionsJson)
    // When parseGroupEventDisplay returns text, it replaces the type-based preview below and also
    // marks the item as a group event.
    val groupEvent = parseGroupEventDisplay(body, context, currentUserId)
    val previewText = groupEvent ?: when {
        isDeleted -> ""
        // An image shows its caption when there is one; a null or blank body falls back to
        // "Photo".
        type == "image" -> body?.takeIf { it.isNotBlank() } ?: "Photo"
        type == "audio" -> "Voice message"
        type == "sticker" -> AdminStickers.previewLabel(body)
        else -> body.orEmpty()
    }
    // Only a sticker with a non-blank body carries a reference; every other case, a blank sticker
    // included, gets null.
    val stickerReference = when {
        type == "sticker" && !body.isNullOrBlank() -> body
        else -> null
    }
    // Receipts appear only on the user's own messages that are neither pending nor failed. For
    // example, an own message with a null stored receipt and any other sync state shows
    // "delivered".
    val receipt = when {
        !senderIsCurrentUser || syncState == "pending" || syncState == "failed" -> null
        receipt == "read" -> "read"
        else -> receipt ?: "delivered"
    }
    // isEmojiOnly tests previewText for text messages and the raw body for stickers, and a deleted
    // message is never emoji-only. isEdited needs a positive editedAtEpoch, with null treated as
    // 0.
    return ChatMessageItem(
        id = id,
        type = type,
        body = previewText,
        mediaUrl = mediaUrl,
        playbackMediaUrl = displayMediaUrl(this),
        mediaDurationSeconds = mediaDuration,
        isMe = senderIsCurrentUser,
        senderId = senderId,
        senderName = senderName,
        senderAvatarUrl = senderAvatarUrl,
        isEmojiOnly = !isDeleted && (
            (type == "text" && isEmojiOnlyMessage(previewText)) ||
                (type == "sticker" && isEmojiSticker(body))
            ),
        createdAtLabel = IsoTime.chatBubbleTime(createdAtEpoch),
        createdAtEpoch = createdAtEpoch,
        isPending = syncState == "pending",
        isFailed = syncState == "failed",
        receipt = receipt,
        reactions = reactions,
        replyQuote = entityReplyQuote(this),
        isGroupEvent = groupEvent != null,
        stickerReference = stickerReference,
        isDeleted = isDeleted,
        isEdited = !isDeleted && (editedAtEpoch ?: 0L) > 0L,
    )
}

// Prefers an existing local file, then a media URL that is itself a local file path.
private fun displayMediaUrl(entity: ChatMessageEntity): String? {
    // mediaLocalPath is used only if that file still exists; otherwise the lookup falls through to
    // the URL checks.
    val localPath = entity.mediaLocalPath?.takeIf { it.isNotBlank() && File(it).exists() }
    if (localPath != null) return localPath
    // A mediaUrl that names an existing file on disk is returned as is.
    val rawLocalUrl = entity.mediaUrl?.takeIf { it.isNotBlank() && File(it).exists() }
    if (rawLocalUrl != null) return rawLocalUrl
    // Otherwise resolveMessageMediaUrl decides the playback URL, which may be null.
    return resolveMessageMediaUrl(entity.mediaUrl, null)
}

/**
 * Builds the quote block from the stored reply snapshot, and returns null when the snapshot does
 * not parse. A missing or blank sender name shows as "Message".
 */
private fun entityReplyQuote(entity: ChatMessageEntity): ReplyQuoteUi? {
    val snapshot = parseReplySnapshot(entity.replySnapshotJson) ?: return null
    val senderName = snapshot.sender?.name.orEmpty().ifBlank { "Message" }
    val preview = replyPreview(snapshot.type, snapshot.body, snapshot.isDeleted)
    return ReplyQuoteUi(
        messageId = snapshot.id,
        senderName = senderName,
        preview = preview,
        type = snapshot.type,
    )
}

/**
 * Rebuilds the reply snapshot sent with a new message from what the quote displays. The "Photo"
 * and "Voice message" previews become a null body, and a preview equal to the deleted text sets
 * isDeleted. The sender goes out with id 0, since the quote keeps only a name.
 */
private fun ReplyQuoteUi.toSnapshotDto(): ReplyToDto =
    ReplyToDto(
        id = messageId,
        type = type,
        body = when {
            preview == "Photo" || preview == "Voice message" -> null
            else -> preview
        },
        isDeleted = preview == "This message was deleted",
        sender = MessageSenderDto(id = 0L, name = senderName),
    )

/**
 * Masking with Int.MAX_VALUE clears the sign bit, so a negative hash still gives a valid index.
 * For example, a hash of -7 becomes 2147483641, and 2147483641 % 6 = 1. String.hashCode is fixed
 * by its contract, so a key keeps its color.
 */
fun accentForKey(key: String): Color {
    val index = (key.hashCode() and Int.MAX_VALUE) % Accents.size
    return Accents[index]
}

/**
 * Gives the first letters of the first two words, or the first two characters of a single word,
 * uppercased; blank input gives "?". For example, "blue sky team" gives "BS" and "x" gives "X".
 */
fun initialsFor(name: String): String {
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
    if (parts.isEmpty()) return "?"
    if (parts.size == 1) return parts[0].take(2).uppercase()
    return (parts[0].first().toString() + parts[1].first().toString()).uppercase()
}

/**
 * The message types openForward accepts. A selection holding any other type, or any deleted
 * message, is refused with a notice.
 */
private val FORWARDABLE_MESSAGE_TYPES = setOf("text", "sticker", "image", "audio", "video")

/**
 * How many recent chats are requested for the forward list, before this chat and inactive groups
 * are filtered out.
 */
private const val FORWARD_TARGET_LIMIT = 50

/**
 * Turns a network result into the text shown to the user: null on success, otherwise the message
 * the result carries.
 */
private fun NetworkResult<*>.errorMessage(): String? = when (this) {
    is NetworkResult.Success -> null
    is NetworkResult.Error -> message
    is NetworkResult.Exception -> message
}

/** Labels the first message of each day: Today, Yesterday, a weekday within the week, else the date. */
private fun List<ChatMessageItem>.withDaySeparators(context: Context): List<ChatMessageItem> {
    // Holds the date label of the previous item across the map. Only an item whose label differs
    // from the one before it gets daySeparatorLabel, so items must arrive in time order.
    var previousDay: String? = null
    return map { item ->
        val day = IsoTime.chatDateLabel(item.createdAtEpoch)
        // chatDateLabel is the comparison key; the day kind only decides how the separator reads.
        val label = when (IsoTime.chatDayKind(item.createdAtEpoch)) {
            IsoTime.ChatDayKind.TODAY -> context.getString(R.string.chat_day_today)
            IsoTime.ChatDayKind.YESTERDAY -> context.getString(R.string.chat_day_yesterday)
            IsoTime.ChatDayKind.WEEKDAY -> IsoTime.chatWeekdayName(item.createdAtEpoch)
            IsoTime.ChatDayKind.DATE -> day
        }
        val labelled = if (day != previousDay) item.copy(daySeparatorLabel = label) else item
        previousDay = day
        labelled
    }
}

/**
 * ViewModel for the conversation named by the ChatRoute in saved state. Each private
 * MutableStateFlow is one piece of screen state. They are combined in nested groups of at most
 * five, which is the most kotlinx combine takes with typed parameters, and the groups are then
 * merged into uiState.
 */
@HiltViewModel
class ChatViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val chatRepository: ChatRepository,
    private val chatDraftRepository: ChatDraftRepository,
    private val inboxRepository: InboxRepository,
    private val adminSupportContactRepository: AdminSupportContactRepository,
    private val paymentLinksRepository: PaymentLinksRepository,
    private val chatRealtime: ChatRealtimeService,
    private val connectivityObserver: ConnectivityObserver,
    val voiceRecorder: VoiceRecorder,
    val voicePlaybackController: ChatVoicePlaybackController,
    private val shareIncomingCoordinator: ShareIncomingCoordinator,
    private val activeChatShareRegistry: ActiveChatShareRegistry,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {
    /**
     * The five composer values. InputChrome carries the same values plus the attach panel flag and
     * the staged attachments.
     */
    data class InputCore(
        val draft: String,
        val syncing: Boolean,
        val sendError: String?,
        val currentUserId: Long,
        val emojiPanelOpen: Boolean,
    )

    data class InputChrome(
        val draft: String,
        val syncing: Boolean,
        val sendError: String?,
        val currentUserId: Long,
        val emojiPanelOpen: Boolean,
        val attachPanelOpen: Boolean,
        val stagedAttachments: List<String>,
    )

    /**
     * The reaction target and recording part. RecordingChrome repeats these fields and adds
     * selection, reply, scroll, pin and dialog state.
     */
    data class RecordingHead(
        val reactionId: Long?,
        val recording: Boolean,
        val recordingPaused: Boolean,
        val recSec: Int,
    )

    data class RecordingChrome(
        val reactionId: Long?,
        val recording: Boolean,
        val recordingPaused: Boolean,
        val recSec: Int,
        val selectionMode: Boolean,
        val selectedIds: Set<Long>,
        val reply: ReplyQuoteUi?,
        val highlight: Long?,
        val scrollId: Long?,
        val pin: Boolean,
        val clearChatDialog: Boolean,
        val deleteMessagesDialog: Boolean,
        val deleteConfirmCount: Int,
        val deleteForEveryoneDialog: Boolean,
    )

    /**
     * Group info, edit and forward values, passed through to ChatUiState unchanged.
     */
    data class AuxChromeState(
        val otherMemberNames: List<String>,
        val showExitGroupDialog: Boolean,
        val bubbleActionFocusRequestKey: Int,
        val editingMessageId: Long?,
        val showForwardDialog: Boolean,
        val forwardTargets: List<ForwardChatTarget>,
    )

    /**
     * mention pairs the candidates with the names from mentionNamesForMatching. uiState uses the
     * first as profile candidates and the second as display names.
     */
    data class MentionRecordingPhone(
        val mention: Pair<List<MentionCandidate>, List<String>>,
        val recording: RecordingChrome,
        val dialPhone: String?,
        val dialDisplay: String?,
        val online: Boolean,
    )

    /**
     * Parsed from the navigation arguments. Its title, avatar, group flag, peer phone, online
     * flag, canSend and groupId seed the state below.
     */
    val route: ChatRoute = savedStateHandle.toRoute()
    private val conversationId = route.conversationId

    /**
     * Stays 0 until the repository's user id arrives, and toItem treats 0 as nobody.
     */
    val currentUserId = MutableStateFlow(0L)
    val highlightMessageId = MutableStateFlow<Long?>(null)
    private val recording = MutableStateFlow(false)
    val isRecording: StateFlow<Boolean> = recording.asStateFlow()
    val recordingSeconds = MutableStateFlow(0)

    private val draft = MutableStateFlow("")
    private val syncing = MutableStateFlow(false)
    private val sendError = MutableStateFlow<String?>(null)
    private val emojiPanelOpen = MutableStateFlow(false)
    private val attachPanelOpen = MutableStateFlow(false)
    private val stagedAttachments = MutableStateFlow(emptyList<String>())
    private val selectionMode = MutableStateFlow(false)
    private val selectedIds = MutableStateFlow(emptySet<Long>())
    private val reactionTargetId = MutableStateFlow<Long?>(null)
    private val recordingPaused = MutableStateFlow(false)
    private val clearChatDialog = MutableStateFlow(false)
    private val deleteMessagesDialog = MutableStateFlow(false)
    private val deleteForEveryoneDialog = MutableStateFlow(false)
    private val replyQuote = MutableStateFlow<ReplyQuoteUi?>(null)
    private val scrollToMessageId = MutableStateFlow<Long?>(null)
    /**
     * True while the list should follow new messages. It starts true and is set true again on
     * every send.
     */
    private val pinnedToLatest = MutableStateFlow(true)
    private val otherMemberNames = MutableStateFlow(emptyList<String>())
    private val showExitGroupDialog = MutableStateFlow(false)
    /**
     * Only ever incremented, so each edit or reply start is a new value the screen can observe,
     * even when the same one repeats.
     */
    private val bubbleActionFocusRequestKey = MutableStateFlow(0)
    private val editingMessageId = MutableStateFlow<Long?>(null)
    private val showForwardDialog = MutableStateFlow(false)
    private val forwardTargets = MutableStateFlow(emptyList<ForwardChatTarget>())
    private val paymentLinks = MutableStateFlow(emptyList<PaymentLinkItem>())
    private val paymentSheetOpen = MutableStateFlow(false)
    private val paymentScannerItem = MutableStateFlow<PaymentLinkItem?>(null)
    private val mentionCandidates = MutableStateFlow(emptyList<MentionCandidate>())
    /**
     * Seeded from the route's peer phone. init replaces a null value with the support contact's
     * number.
     */
    private val dialPhone = MutableStateFlow(SupportContactDial.resolveDial(route.peerPhone, null))
    private val dialDisplay = MutableStateFlow(route.peerPhone?.let(SupportContactDial::formatDisplayMobile))
    private val peerOnline = MutableStateFlow(route.peerOnline)
    /**
     * Starts from the route's canSend. refreshGroupActive updates it, and a successful leave sets
     * it false.
     */
    private val groupServerActive = MutableStateFlow(route.canSend)
    /**
     * Assumed true until the server says otherwise. It also feeds the membership filter in items.
     */
    private val groupIsMember = MutableStateFlow(true)

    /**
     * Buffered channels hold events sent while nothing collects. receiveAsFlow hands each event to
     * a single collector.
     */
    private val backChannel = Channel<Unit>(Channel.BUFFERED)
    val backEvents: Flow<Unit> = backChannel.receiveAsFlow()
    private val noticeChannel = Channel<String>(Channel.BUFFERED)

    /** One-off messages the screen shows as toasts. */
    val notices: Flow<String> = noticeChannel.receiveAsFlow()

    /**
     * Held between newCameraFile and onCameraResult.
     */
    private var pendingCameraFile: File? = null
    /**
     * Maps id to name for the admins and members of the last fetched group. It stays empty until
     * applyGroupMembers runs.
     */
    private var memberNames: Map<Long, String> = emptyMap()

    /**
     * Pagination guards: loadingOlder blocks overlapping loads, and once hasOlder goes false no
     * further load starts.
     */
    private var loadingOlder = false
    private var hasOlder = true

    /**
     * Started eagerly, so rows.value is current for the synchronous lookups in selection, reply,
     * reactor names and leftGroup.
     */
    private val rows: StateFlow<List<ChatMessageEntity>> = chatRepository.observeMessages(conversationId)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Recomputed on the Default dispatcher when rows, the user id or membership change. Group rows
     * pass through the membership-period filter first, then each row becomes an item and day
     * separators are added.
     */
    private val items: Flow<List<ChatMessageItem>> = combine(rows, currentUserId, groupIsMember) { list, uid, member ->
        val visible = if (route.isGroup) {
            filterMessagesForViewerMembershipPeriods(list, uid, member, apiJoinedAtIso = null)
        } else {
            list
        }
        visible.map { it.toItem(uid, appContext) }.withDaySeparators(appContext)
    }.flowOn(Dispatchers.Default)

    private val inputChrome = combine(
        combine(draft, syncing, sendError, currentUserId, emojiPanelOpen, ::inputCore),
        combine(attachPanelOpen, stagedAttachments, InputChromeAttach()),
        InputChromeBuilder(),
    )

    /**
     * Has its own StateFlow; the same three flows also feed recordingChrome.
     */
    val selectionUi: StateFlow<MessageSelectionUi> =
        combine(selectionMode, selectedIds, reactionTargetId, MessageSelectionUiBuilder())
            .stateIn(viewModelScope, SharingStarted.Eagerly, MessageSelectionUi())

    /**
     * Built in two layers. The first holds recording, selection and delete-dialog state; the
     * second adds reply, highlight, scroll target and pin. deleteConfirmCount is the size of
     * selectedIds, so it follows the selection live.
     */
    private val recordingChrome = combine(
        combine(reactionTargetId, recording, recordingPaused, recordingSeconds, RecordingHeadBuilder()),
        combine(
            combine(selectionMode, selectedIds, clearChatDialog, RecordingSelectionStep()::invoke),
            combine(deleteMessagesDialog, selectedIds.map { it.size }, deleteForEveryoneDialog, RecordingDeleteStep()::invoke),
            RecordingChromeMerge()::invoke,
        ),
        RecordingHeadApply()::invoke,
    ).let { chrome ->
        combine(
            chrome,
            combine(replyQuote, highlightMessageId, scrollToMessageId, pinnedToLatest, ReplyQuoteQuad()::invoke),
            RecordingChromeWithReply()::invoke,
        )
    }

    private val auxChrome = combine(
        combine(otherMemberNames, showExitGroupDialog, bubbleActionFocusRequestKey, ::auxListTriple),
        combine(editingMessageId, showForwardDialog, forwardTargets, ::forwardTriple),
        ::auxChromeState,
    )

    /**
     * recordingChrome is carried in here because uiState's own combine already takes five flows.
     */
    private val mentionRecordingPhone = combine(
        mentionCandidates.map { it to mentionNamesForMatching(it) },
        recordingChrome,
        dialPhone,
        dialDisplay,
        peerOnline,
        MentionRecordingPhoneBuilder(),
    )

    /**
     * For groups, viewerHasLeftOrRemovedGroup decides from the stored rows and the user id. This
     * is never true for one-to-one chats.
     */
    private val leftGroup = combine(rows, currentUserId) { list, uid ->
        route.isGroup && viewerHasLeftOrRemovedGroup(list, uid)
    }

    /**
     * The payment triple and the posting triple (server active, member, left) reach uiState as one
     * Pair.
     */
    private val paymentAndPosting = combine(
        combine(paymentLinks, paymentSheetOpen, paymentScannerItem, PaymentChromeTriple()),
        combine(groupServerActive, groupIsMember, leftGroup, ::groupPostingState),
    ) { payment, posting -> payment to posting }

    /**
     * Started eagerly with an initial value that holds only the route's title, avatar and group
     * flag. That value stays until every inner flow has emitted, because combine waits for a first
     * value from each.
     */
    val uiState: StateFlow<ChatUiState> = combine(
        items,
        inputChrome,
        mentionRecordingPhone,
        auxChrome,
        paymentAndPosting,
    ) { messages, input, mentionRecordingPhone, aux, (payment, posting) ->
        val chrome = mentionRecordingPhone.recording
        ChatUiState(
            title = route.title,
            avatarUrl = route.avatarUrl,
            isGroup = route.isGroup,
            messages = messages,
            currentUserId = input.currentUserId,
            draft = input.draft,
            isSyncing = input.syncing,
            sendError = input.sendError,
            emojiPanelOpen = input.emojiPanelOpen,
            attachPanelOpen = input.attachPanelOpen,
            stagedAttachments = input.stagedAttachments,
            highlightMessageId = chrome.highlight,
            scrollToMessageId = chrome.scrollId,
            pinnedToLatest = chrome.pin,
            replyQuote = chrome.reply,
            isRecording = chrome.recording,
            recordingPaused = chrome.recordingPaused,
            recordingSeconds = chrome.recSec,
            showClearChatDialog = chrome.clearChatDialog,
            showDeleteMessagesDialog = chrome.deleteMessagesDialog,
            deleteConfirmCount = chrome.deleteConfirmCount,
            showDeleteForEveryoneDialog = chrome.deleteForEveryoneDialog,
            mentionProfileCandidates = mentionRecordingPhone.mention.first,
            mentionDisplayNames = mentionRecordingPhone.mention.second,
            dialPhone = mentionRecordingPhone.dialPhone,
            dialDisplay = mentionRecordingPhone.dialDisplay,
            peerOnline = mentionRecordingPhone.online,
            otherMemberNames = aux.otherMemberNames,
            showExitGroupDialog = aux.showExitGroupDialog,
            bubbleActionFocusRequestKey = aux.bubbleActionFocusRequestKey,
            editingMessageId = aux.editingMessageId,
            showForwardDialog = aux.showForwardDialog,
            forwardTargets = aux.forwardTargets,
            paymentLinks = payment.first,
            showPaymentSheet = payment.second,
            paymentScannerItem = payment.third,
            // A group takes posts while the server has it active, the user is a member and has not left.
            canPost = !route.isGroup || (posting.first && posting.second && !posting.third),
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        ChatUiState(title = route.title, avatarUrl = route.avatarUrl, isGroup = route.isGroup),
    )

    /**
     * The launched blocks run on viewModelScope. The three calls at the end run synchronously and
     * mark this conversation open for realtime, sharing and notifications.
     */
    init {
        viewModelScope.launch { chatRepository.currentUserId.collect(CurrentUserCollector(this@ChatViewModel)) }
        // Restores the saved draft for this conversation.
        viewModelScope.launch { draft.value = chatDraftRepository.read(conversationId) }
        viewModelScope.launch {
            val onOnline = OnlineCollector(this@ChatViewModel)
            // For each connectivity change, syncing takes the online value while the handler runs
            // and is reset to false afterwards, so it is true only during an online pass.
            connectivityObserver.isOnline.collect { online ->
                syncing.value = online
                onOnline.emit(online)
                syncing.value = false
            }
        }
        // Newest first, so the latest peer messages are the ones reported read; again once the user is known.
        viewModelScope.launch { combine(rows, currentUserId) { list, _ -> list.asReversed() }.collect(PeerReadCollector(this@ChatViewModel)) }
        viewModelScope.launch { shareIncomingCoordinator.inlineShareImages.collect(ImageShareCollector(this@ChatViewModel)) }
        viewModelScope.launch {
            // Without the peer's number, the header calls the support contact.
            val phone = dialPhone.value ?: adminSupportContactRepository.dialPhone() ?: return@launch
            dialPhone.value = phone
            dialDisplay.value = SupportContactDial.formatDisplayMobile(phone)
        }
        // A tapped notification's message is jumped to once the messages have loaded, as a quote's jump does.
        viewModelScope.launch {
            uiState.first { it.messages.isNotEmpty() }
            // When consume returns null, no jump happens.
            ChatFocusRequestStore.consume(conversationId)?.let(::jumpToMessage)
        }
        chatRealtime.enterConversation(conversationId)
        activeChatShareRegistry.setActive(conversationId)
        ConversationNotificationRegistry.dismissAll(appContext, conversationId)
    }

    fun onDraftChange(text: String) {
        draft.value = text
        // Typing clears any earlier send error.
        sendError.value = null
        // Leaving the chat right after typing must not cancel the write.
        viewModelScope.launch { withContext(NonCancellable) { chatDraftRepository.write(conversationId, text) } }
    }

    /** Sends the draft (or saves the edit); a blank draft sends nothing. */
    fun sendMessage() {
        // The trimmed text is what gets sent. A draft of only spaces returns before any state
        // changes.
        val text = draft.value.trim()
        if (text.isEmpty()) return
        // The reply and edit target are read before being cleared, so the launched coroutine still
        // has them.
        val reply = replyQuote.value
        val editing = editingMessageId.value
        draft.value = ""
        replyQuote.value = null
        editingMessageId.value = null
        // Sending pins the list to the newest message so the new bubble comes into view.
        pinnedToLatest.value = true
        viewModelScope.launch {
            chatDraftRepository.write(conversationId, "")
            // An edit reports its NetworkResult's message. A new text reports only a
            // SendResult.Failed message, and any other result resets sendError to null. A reply
            // quote is ignored while editing.
            sendError.value = if (editing != null) {
                chatRepository.editMessage(conversationId, editing, text).errorMessage()
            } else {
                (chatRepository.sendText(conversationId, text, reply?.toSnapshotDto()) as? SendResult.Failed)?.message
            }
        }
    }

    fun retryMessage(messageId: Long) {
        viewModelScope.launch { chatRepository.retryMessage(messageId) }
    }

    fun onLoadOlderMessages() {
        if (loadingOlder || !hasOlder) return
        loadingOlder = true
        viewModelScope.launch {
            // loadOlder's result becomes hasOlder, and false stops all later calls.
            hasOlder = chatRepository.loadOlder(conversationId)
            loadingOlder = false
        }
    }

    fun onReachedLatest() {
        pinnedToLatest.value = true
    }

    fun onScrolledAwayFromLatest() {
        pinnedToLatest.value = false
    }

    /**
     * Called after the screen has scrolled, so the same id can be requested again later.
     */
    fun onScrollToMessageHandled() {
        scrollToMessageId.value = null
    }

    /** Scrolls to a message and highlights it for a moment. */
    fun jumpToMessage(messageId: Long) {
        highlightMessageId.value = messageId
        scrollToMessageId.value = messageId
        viewModelScope.launch(block = JumpToMessageHighlightReset(this, messageId))
    }

    /** Reads the group from the server; false when it is closed or the user is no longer in it. */
    suspend fun refreshGroupActive(): Boolean {
        // Only a Success changes state; after an error the previous flags stay and are returned. A
        // Success with null data counts as no longer a member and also sets groupServerActive
        // false, so the result is false.
        val result = chatRepository.fetchGroup(route.groupId)
        if (result is NetworkResult.Success) {
            val group = result.data
            groupIsMember.value = group != null
            groupServerActive.value = group?.isActive == true
            if (group != null) applyGroupMembers(group)
        }
        return groupServerActive.value && groupIsMember.value
    }

    /** Member names for group info and reactions; mention candidates with the support contact on top. */
    private suspend fun applyGroupMembers(group: GroupChatDto) {
        val uid = currentUserId.value
        // Both admins and members feed reactorNames. For a duplicate id, associate keeps the last
        // entry, which is the member's.
        memberNames = (group.admins + group.members).associate { it.id to it.name }
        // Lists only members other than the user; admins are not included.
        otherMemberNames.value = group.members.filter { it.id != uid }.map { it.name }
        // The support contact is refreshed on every call.
        mentionCandidates.value = mergeSupportIntoMentionCandidates(
            groupCandidates = group.buildMentionCandidates(uid),
            support = adminSupportContactRepository.refresh(),
            excludeUserId = uid,
        )
    }

    /**
     * If the import yields nothing, a notice is shown and nothing is sent. Otherwise the image
     * goes out as JPEG, resized, without a caption.
     */
    fun sendImage(uri: Uri) {
        viewModelScope.launch {
            val file = chatRepository.importImage(uri) ?: return@launch notice(R.string.chat_share_image_missing)
            chatRepository.sendImage(conversationId, file, "image/jpeg", resize = true, caption = null)
        }
    }

    /** A file for the camera app to write into, kept until the capture comes back. */
    fun newCameraFile(): File = chatRepository.newCameraFile().also { pendingCameraFile = it }

    fun onCameraResult(saved: Boolean) {
        // Proceeds only for a saved capture whose file is not empty. Otherwise it returns with
        // pendingCameraFile unchanged; the reference is cleared only when the image is sent.
        val file = pendingCameraFile?.takeIf { saved && it.length() > 0L } ?: return
        pendingCameraFile = null
        viewModelScope.launch {
            chatRepository.sendImage(conversationId, file, "image/jpeg", resize = true, caption = null, fromCamera = true)
        }
    }

    fun toggleAttachPanel() {
        attachPanelOpen.value = !attachPanelOpen.value
    }

    fun closeAttachPanel() {
        attachPanelOpen.value = false
    }

    /** Starts a voice message, unless a phone call is going on or the microphone can't be had. */
    fun startRecording() {
        // A start while already recording is ignored.
        if (recording.value) return
        if (PhoneCallDetector.isInPhoneCall(appContext)) return notice(R.string.chat_voice_record_blocked_during_call)
        if (!voiceRecorder.start()) return notice(R.string.error_generic)
        // The counter and paused flag reset only after the recorder has started, so a failed start
        // leaves them as they were.
        recordingSeconds.value = 0
        recordingPaused.value = false
        recording.value = true
        viewModelScope.launch { RecordingTimer(this@ChatViewModel).tick() }
    }

    fun pauseRecording() {
        voiceRecorder.pause()
        recordingPaused.value = true
    }

    fun resumeRecording() {
        voiceRecorder.resume()
        recordingPaused.value = false
    }

    fun discardRecording() {
        voiceRecorder.cancel()
        recording.value = false
        recordingPaused.value = false
    }

    /** Stops and sends the voice message; [autoStopped] means it reached the ten-minute cap. */
    fun finishRecording(autoStopped: Boolean) {
        // recording is set false at once, so a second call, for example a user stop racing the
        // auto-stop, returns here and nothing is sent twice.
        if (!recording.value) return
        recording.value = false
        recordingPaused.value = false
        // The too-long notice comes before sending; the clip is still sent.
        if (autoStopped) notice(R.string.chat_voice_recording_too_long)
        // A null result from stop, or one under one second, sends nothing. For example, (file, 0)
        // is dropped and (file, 1) is sent.
        val (file, seconds) = voiceRecorder.stop()?.takeIf { it.second >= 1 }
            ?: return notice(R.string.chat_voice_recording_too_short)
        // The reply quote is used up by the voice message, as with text.
        val reply = replyQuote.value
        replyQuote.value = null
        viewModelScope.launch { chatRepository.sendVoice(conversationId, file, seconds, reply?.toSnapshotDto()) }
    }

    fun onMessageLongPress(messageId: Long) {
        // Ids of 0 or less are not selectable. A long press selects only this message and makes it
        // the reaction target.
        if (messageId <= 0L) return
        selectionMode.value = true
        selectedIds.value = setOf(messageId)
        reactionTargetId.value = messageId
    }

    fun onMessageClick(messageId: Long) {
        if (!selectionMode.value) return
        // Taps toggle membership only while selecting. Removing the last message ends selection.
        // The reaction target exists only while exactly one message is selected: selecting 5 then
        // 7 clears it, and removing 7 sets it back to 5.
        val next = if (messageId in selectedIds.value) selectedIds.value - messageId else selectedIds.value + messageId
        if (next.isEmpty()) return clearSelection()
        selectedIds.value = next
        reactionTargetId.value = next.singleOrNull()
    }

    fun startSelection() {
        selectionMode.value = true
    }

    fun clearSelection() {
        selectionMode.value = false
        selectedIds.value = emptySet()
        reactionTargetId.value = null
    }

    fun onReactionPick(messageId: Long, emoji: String) {
        // Selection closes before the request; an error message from the result becomes a notice.
        clearSelection()
        viewModelScope.launch { chatRepository.react(conversationId, messageId, emoji).errorMessage()?.let(::notice) }
    }

    /** Who reacted: "You", member names, or "Member" for anyone not known here. */
    fun reactorNames(userIds: List<Long>): List<String> = userIds.map { id ->
        when (id) {
            // Matched in order: the current user first, then the group member map, then a sender
            // name found in the loaded rows.
            currentUserId.value -> appContext.getString(R.string.chat_reaction_you)
            else -> memberNames[id]
                ?: rows.value.firstOrNull { it.senderId == id }?.senderName
                ?: appContext.getString(R.string.chat_reaction_member)
        }
    }

    /**
     * Keeps row order, not the order of selection, and skips selected ids that are no longer in
     * rows.
     */
    private fun selectedRows(): List<ChatMessageEntity> =
        rows.value.filter { it.id in selectedIds.value }

    /** The selected messages' text, oldest first, for the clipboard. */
    fun copySelected(): String {
        // Deleted and blank messages are left out. An empty result still clears the selection and
        // shows the copied notice.
        val text = selectedRows().filter { !it.isDeleted }.mapNotNull { it.body?.takeIf(String::isNotBlank) }
            .joinToString("\n")
        clearSelection()
        notice(R.string.chat_copied)
        return text
    }

    /** Puts the one selected own text message into the composer for editing. */
    fun startEditSelected() {
        // Proceeds only if exactly one row is selected and it is a non-deleted text with a
        // positive id, sent by the user. Otherwise it returns and the selection stays.
        val row = selectedRows().singleOrNull()
            ?.takeIf { it.type == "text" && !it.isDeleted && it.id > 0L && it.senderId == currentUserId.value }
            ?: return
        clearSelection()
        editingMessageId.value = row.id
        draft.value = row.body.orEmpty()
        bubbleActionFocusRequestKey.value++
    }

    fun cancelEdit() {
        // Clears the composer text along with the edit target.
        editingMessageId.value = null
        draft.value = ""
    }

    fun setReply(messageId: Long) {
        // A message not among the loaded rows sets no reply. The preview comes from replyPreview,
        // as with stored quotes.
        val row = rows.value.firstOrNull { it.id == messageId } ?: return
        replyQuote.value = ReplyQuoteUi(
            messageId = row.id,
            senderName = row.senderName,
            preview = replyPreview(row.type, row.body, row.isDeleted),
            type = row.type,
        )
        bubbleActionFocusRequestKey.value++
    }

    fun cancelReply() {
        replyQuote.value = null
    }

    fun requestDeleteForMe() {
        deleteMessagesDialog.value = true
    }

    fun requestDeleteForEveryone() {
        deleteForEveryoneDialog.value = true
    }

    fun requestClearChat() {
        clearChatDialog.value = true
    }

    /**
     * Closes all four confirmation dialogs. Each confirm action calls this before starting its
     * work.
     */
    fun dismissDialogs() {
        deleteMessagesDialog.value = false
        deleteForEveryoneDialog.value = false
        clearChatDialog.value = false
        showExitGroupDialog.value = false
    }

    fun confirmDeleteForMe() {
        // The ids are copied first, because clearSelection empties selectedIds.
        val ids = selectedIds.value.toList()
        dismissDialogs()
        clearSelection()
        viewModelScope.launch { chatRepository.deleteForMe(conversationId, ids) }
    }

    /** Deletes for everyone; only the user's own sent messages qualify. */
    fun confirmDeleteForEveryone() {
        // Other people's messages and non-positive ids are left out of the request. Any result
        // other than Success shows the failure notice.
        val ids = selectedRows().filter { it.senderId == currentUserId.value && it.id > 0L }.map { it.id }
        dismissDialogs()
        clearSelection()
        viewModelScope.launch {
            if (chatRepository.deleteForEveryone(conversationId, ids) !is NetworkResult.Success) {
                notice(R.string.chat_delete_failed)
            }
        }
    }

    fun confirmClearChat() {
        dismissDialogs()
        viewModelScope.launch {
            val cleared = chatRepository.clearChat(conversationId) is NetworkResult.Success
            notice(if (cleared) R.string.chat_cleared else R.string.chat_clear_failed)
        }
    }

    /** Opens the forward list with the user's other chats. */
    fun openForward() {
        // A single deleted or unsupported message blocks the whole forward, and the dialog does
        // not open.
        if (selectedRows().any { it.isDeleted || it.type !in FORWARDABLE_MESSAGE_TYPES }) {
            return notice(R.string.chat_forward_unsupported)
        }
        showForwardDialog.value = true
        viewModelScope.launch {
            // The dialog opens before the targets arrive. The list leaves out this conversation
            // and groups that are not active.
            forwardTargets.value = inboxRepository.recentChats(FORWARD_TARGET_LIMIT)
                .filter { it.conversationId != conversationId && (!it.isGroup || it.isActive) }
                .map { ForwardChatTarget(it.conversationId, it.name, it.avatarUrl) }
        }
    }

    fun closeForward() {
        showForwardDialog.value = false
    }

    fun forwardTo(targetConversationId: Long) {
        // Forwards the selected positive ids in row order; the dialog and the selection close
        // before the request.
        val ids = selectedRows().map { it.id }.filter { it > 0L }
        showForwardDialog.value = false
        clearSelection()
        viewModelScope.launch {
            val done = chatRepository.forward(targetConversationId, ids) is NetworkResult.Success
            notice(if (done) R.string.chat_forward_done else R.string.chat_forward_failed)
        }
    }

    fun requestLeaveGroup() {
        showExitGroupDialog.value = true
    }

    /** Leaves the group on the server; posting closes once it has. */
    fun confirmLeaveGroup() {
        dismissDialogs()
        viewModelScope.launch {
            val result = chatRepository.leaveGroup(route.groupId)
            if (result is NetworkResult.Success) {
                // Both flags go false, so canPost turns false at once without waiting for a group
                // refresh.
                groupServerActive.value = false
                groupIsMember.value = false
            } else {
                notice(R.string.groups_exit_failed)
            }
        }
    }

    fun openPayments() {
        paymentSheetOpen.value = true
        // The sheet opens at once and the links fill in when the fetch returns; each open fetches
        // again.
        viewModelScope.launch { paymentLinks.value = paymentLinksRepository.fetchLinks() }
    }

    fun closePayments() {
        paymentSheetOpen.value = false
        // Closing the sheet also drops any open scanner item.
        paymentScannerItem.value = null
    }

    fun showScanner(item: PaymentLinkItem?) {
        paymentScannerItem.value = item
    }

    private fun notice(resId: Int) = notice(appContext.getString(resId))

    private fun notice(text: String) {
        // trySend never suspends. When the buffer is full, the text is not queued.
        noticeChannel.trySend(text)
    }

    /** The screen went out of sight: voice playback stops. */
    fun onScreenStopped() {
        voicePlaybackController.stop()
    }

    override fun onCleared() {
        // Undoes init's enterConversation and setActive, and stops any playback or recording still
        // running.
        chatRealtime.leaveConversation(conversationId)
        activeChatShareRegistry.clearActive(conversationId)
        voicePlaybackController.stop()
        voiceRecorder.cancel()
    }
}
