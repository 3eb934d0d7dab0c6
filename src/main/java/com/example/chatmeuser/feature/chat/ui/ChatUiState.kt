/*
 * Holds the immutable state of one chat screen and the small value types the chat UI passes
 * around. ChatUiState gathers the header, the message list, the draft, panel and dialog flags,
 * voice recording progress, mention, forward and payment data. Every field has a default, so
 * ChatUiState() describes an empty screen with no panel or dialog open and posting allowed.
 * ChatMessageItem is the display-ready form of one message that MessageBubble draws, and the other
 * classes carry reply quotes, forward targets, multi-select state and text span positions.
 */
package com.example.chatmeuser.feature.chat.ui

import com.example.chatmeuser.feature.chat.data.MentionCandidate
import com.example.chatmeuser.feature.chat.data.PaymentLinkItem
import com.example.chatmeuser.feature.chat.data.ReactionDto

/**
 * recordingSeconds and recordingPaused are the values VoiceRecordingBar shows as its clock and
 * pause state, and paymentScannerItem is the item PaymentLinksSheet opens full screen when it is
 * not null.
 */
data class ChatUiState(
    val title: String = "",
    val avatarUrl: String? = null,
    val isGroup: Boolean = false,
    val messages: List<ChatMessageItem> = emptyList(),
    val currentUserId: Long = 0L,
    val draft: String = "",
    val isSyncing: Boolean = false,
    val sendError: String? = null,
    val emojiPanelOpen: Boolean = false,
    val attachPanelOpen: Boolean = false,
    val stagedAttachments: List<String> = emptyList(),
    val highlightMessageId: Long? = null,
    val scrollToMessageId: Long? = null,
    val pinnedToLatest: Boolean = true,
    val replyQuote: ReplyQuoteUi? = null,
    val isRecording: Boolean = false,
    val recordingPaused: Boolean = false,
    val recordingSeconds: Int = 0,
    val showClearChatDialog: Boolean = false,
    val showDeleteMessagesDialog: Boolean = false,
    val deleteConfirmCount: Int = 0,
    val showDeleteForEveryoneDialog: Boolean = false,
    val mentionProfileCandidates: List<MentionCandidate> = emptyList(),
    val mentionDisplayNames: List<String> = emptyList(),
    val dialPhone: String? = null,
    val dialDisplay: String? = null,
    val peerOnline: Boolean = false,
    val otherMemberNames: List<String> = emptyList(),
    val showExitGroupDialog: Boolean = false,
    val bubbleActionFocusRequestKey: Int = 0,
    val editingMessageId: Long? = null,
    val showForwardDialog: Boolean = false,
    val forwardTargets: List<ForwardChatTarget> = emptyList(),
    val paymentLinks: List<PaymentLinkItem> = emptyList(),
    val showPaymentSheet: Boolean = false,
    val paymentScannerItem: PaymentLinkItem? = null,
    val canPost: Boolean = true,
)

/**
 * Each field is already resolved for display: createdAtLabel is the text shown in MessageMeta,
 * while createdAtEpoch keeps the numeric time. In MessageBubble an item whose id is 0 or below is
 * never offered swipe-to-reply, and isGroupEvent items are drawn only as a centred caption.
 */
data class ChatMessageItem(
    val id: Long,
    val type: String,
    val body: String,
    val mediaUrl: String?,
    val playbackMediaUrl: String?,
    val mediaDurationSeconds: Int?,
    val isMe: Boolean,
    val senderId: Long,
    val senderName: String,
    val senderAvatarUrl: String?,
    val isEmojiOnly: Boolean,
    val createdAtLabel: String,
    val createdAtEpoch: Long,
    val isPending: Boolean,
    val isFailed: Boolean,
    val receipt: String?,
    val reactions: List<ReactionDto>,
    val replyQuote: ReplyQuoteUi?,
    val isGroupEvent: Boolean,
    val stickerReference: String?,
    val isDeleted: Boolean,
    val isEdited: Boolean,
    val daySeparatorLabel: String? = null,
)

/**
 * messageId names the quoted message, and type and preview let the quote be shown without loading
 * that message.
 */
data class ReplyQuoteUi(
    val messageId: Long,
    val senderName: String,
    val preview: String,
    val type: String,
)

data class ForwardChatTarget(
    val conversationId: Long,
    val title: String,
    val avatarUrl: String?,
)

/**
 * Selection is kept apart from ChatUiState. selectedIds is a Set, so selecting the same message
 * twice holds it only once.
 */
data class MessageSelectionUi(
    val selectionMode: Boolean = false,
    val selectedIds: Set<Long> = emptySet(),
    val reactionTargetId: Long? = null,
)

data class Quad<A, B, C, D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
)

data class ActiveMentionQuery(
    val start: Int,
    val query: String,
)

internal enum class SpanKind { Mention, Email, Url, Phone }

/**
 * kind tells which of the four SpanKind categories the range start to end matched, and uri carries
 * the value to open for it.
 */
internal data class TextSpanHighlight(
    val start: Int,
    val end: Int,
    val kind: SpanKind,
    val uri: String,
)
