/*
 * Renders one LazyColumn row for the message at a given index: an optional day separator, then a
 * MessageBubble. Selection flags come from MessageSelectionUi and chat-wide data comes from
 * ChatUiState. Each callback that takes an id is wrapped in a lambda bound to this item. The
 * lambda is remembered so it is reused while the item and the callback stay the same. The row does
 * not open viewers or previews itself. Instead it writes the tapped image URL, mention profile,
 * member item or reaction details into the MutableState holders it was given.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.chatmeuser.feature.chat.data.ChatVoicePlaybackController
import com.example.chatmeuser.feature.chat.data.MentionCandidate

// Each message's content in the LazyColumn: an optional day separator, then the bubble.
internal class ChatItemContent(
    private val items: List<ChatMessageItem>,
    private val selectionUi: MessageSelectionUi,
    private val state: ChatUiState,
    private val onMessageClick: (Long) -> Unit,
    private val onMessageLongPress: (Long) -> Unit,
    private val onReactionPick: (Long, String) -> Unit,
    private val onJumpToMessage: (Long) -> Unit,
    private val onSwipeReply: (Long) -> Unit,
    private val onRetryMessage: (Long) -> Unit,
    private val reactorNames: (List<Long>) -> List<String>,
    private val voicePlayback: ChatVoicePlaybackController,
    private val viewerImageUrl: MutableState<String?>,
    private val mentionProfilePreview: MutableState<MentionCandidate?>,
    private val memberPreview: MutableState<ChatMessageItem?>,
    private val reactionDetails: MutableState<Pair<String, List<String>>?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items; an out-of-range index throws from the list lookup.
        val item = items[index]
        item.daySeparatorLabel?.let { dayLabel ->
            // An item with a day label shows the day separator.
            ChatDaySeparator(label = dayLabel)
        }

        // canReact holds only when selection mode has exactly one selected id and that id is this
        // message's reactionTargetId. For example, selected {5} with target 5 on item 5 gives
        // true, but selected {5, 7} gives false.
        val isSelected = selectionUi.selectedIds.contains(item.id)
        val canReact = selectionUi.selectionMode && selectionUi.selectedIds.size == 1 && selectionUi.reactionTargetId == item.id
        val isHighlightedMessage = state.highlightMessageId == item.id
        // Keys include item, so a new item object at this row gets a fresh lambda bound to its id
        // instead of the previous one.
        val onBubbleClick = remember(onMessageClick, item) { { onMessageClick(item.id) } }
        val onBubbleLongPress = remember(onMessageLongPress, item) { { onMessageLongPress(item.id) } }
        // Both reaction lambdas send the emoji with this message's id to onReactionPick; they
        // differ only in which MessageBubble parameter receives them.
        val onReaction = remember(onReactionPick, item) { { emoji: String -> onReactionPick(item.id, emoji) } }
        val onQuickReaction = remember(onReactionPick, item) { { emoji: String -> onReactionPick(item.id, emoji) } }
        val onJump = remember(item, onJumpToMessage) {
            {
                // Without a reply quote the tap does nothing; with one it jumps to the quoted
                // message's id, not to this message's id.
                item.replyQuote?.let { quote -> onJumpToMessage(quote.messageId) }
                // The trailing Unit makes the lambda return Unit instead of the nullable result of
                // let.
                Unit
            }
        }
        val onSwipeToReply = remember(onSwipeReply, item) { { onSwipeReply(item.id) } }
        val onRetry = remember(onRetryMessage, item) { { onRetryMessage(item.id) } }
        val onOpenImage = remember { { imageUrl: String -> viewerImageUrl.value = imageUrl } }

        // Sender names, mention display names and mention candidates are used only in group chats;
        // otherwise both mention lists are empty.
        MessageBubble(
            item = item,
            currentUserId = state.currentUserId,
            isSelected = isSelected,
            isHighlighted = isHighlightedMessage,
            selectionMode = selectionUi.selectionMode,
            canReact = canReact,
            onClick = onBubbleClick,
            onLongPress = onBubbleLongPress,
            onReact = onReaction,
            onToggleQuickReaction = onQuickReaction,
            onJumpToQuote = onJump,
            onSwipeReply = onSwipeToReply,
            onRetrySend = onRetry,
            onOpenImage = onOpenImage,
            showSenderName = state.isGroup,
            mentionDisplayNames = if (state.isGroup) state.mentionDisplayNames else emptyList(),
            mentionCandidates = if (state.isGroup) state.mentionProfileCandidates else emptyList(),
            onOpenMentionProfile = remember(state) {
                { token: String ->
                    val mention = resolveMentionProfile(token, state.mentionProfileCandidates)
                    // A token that resolveMentionProfile cannot match leaves the current preview
                    // as it is rather than clearing it.
                    if (mention != null) {
                        mentionProfilePreview.value = mention
                    }
                }
            },
            onOpenMemberProfile = remember(item) {
                { memberPreview.value = item }
            },
            onOpenReactionDetail = remember(reactorNames, item) {
                { emoji: String ->
                    val reaction = item.reactions.firstOrNull { it.emoji == emoji }
                    // An emoji with no matching reaction gives an empty id list, so the detail
                    // still opens with that emoji and whatever reactorNames returns for no ids.
                    val names = reactorNames(reaction?.userIds.orEmpty())
                    reactionDetails.value = emoji to names
                }
            },
            voicePlayback = voicePlayback,
        )
    }
}
