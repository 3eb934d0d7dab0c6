/*
 * Draws one chat row from a ChatMessageItem. Group events become a centred caption and return
 * early; every other message is wrapped in SwipeToReply and a column aligned to the sender's side.
 * The body is picked in a fixed order: deleted, sticker, emoji-only, image, audio, then plain text
 * with an optional reply quote. Most bodies end with MessageMeta, which shows the edited mark,
 * time and send state, and reaction chips and the quick reaction strip follow below. Voice rows
 * read playingMessageId from the shared ChatVoicePlaybackController, so only the row whose id
 * matches shows a pause icon.
 */
package com.example.chatmeuser.feature.chat.ui

import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.components.ReceiptTicks
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.chatMeCardColor
import com.example.chatmeuser.core.ui.theme.chatMeInk
import com.example.chatmeuser.core.ui.theme.chatMessageMuted
import com.example.chatmeuser.feature.chat.data.ChatVoicePlaybackController
import com.example.chatmeuser.feature.chat.data.MentionCandidate
import kotlinx.coroutines.launch

/**
 * The strip draws these emoji in this order. A choice counts as the user's own only when it equals
 * a reaction's emoji string exactly.
 */
private val QuickReactions = listOf("👍", "❤️", "😂", "😮", "😢", "🙏")
private val StickerSize = 120.dp

/** The centred day label above the first message of each day. */
@Composable
fun ChatDaySeparator(label: String) {
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        Surface(shape = RoundedCornerShape(8.dp), color = chatMeCardColor().copy(alpha = 0.92f)) {
            Text(
                label,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                color = chatMessageMuted(),
            )
        }
    }
}

/**
 * Owns no state: selection, highlight and reactability come in as flags, and every action goes out
 * through a callback. onClick fires only in selection mode and onLongPress only outside it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageBubble(
    item: ChatMessageItem,
    currentUserId: Long,
    isSelected: Boolean,
    isHighlighted: Boolean,
    selectionMode: Boolean,
    canReact: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    onReact: (String) -> Unit,
    onToggleQuickReaction: (String) -> Unit,
    onJumpToQuote: () -> Unit,
    onSwipeReply: () -> Unit,
    onRetrySend: () -> Unit,
    onOpenImage: (String) -> Unit,
    showSenderName: Boolean,
    mentionDisplayNames: List<String>,
    mentionCandidates: List<MentionCandidate>,
    onOpenMentionProfile: (String) -> Unit,
    onOpenMemberProfile: () -> Unit,
    onOpenReactionDetail: (String) -> Unit,
    voicePlayback: ChatVoicePlaybackController,
) {
    // Group events skip the selection background, gestures, swipe, reactions and the quick strip,
    // because the function returns before any of them is built.
    if (item.isGroupEvent) {
        Box(Modifier.fillMaxWidth().padding(vertical = 4.dp), contentAlignment = Alignment.Center) {
            Surface(shape = RoundedCornerShape(10.dp), color = chatMeCardColor().copy(alpha = 0.85f)) {
                Text(
                    item.body,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                    fontSize = 12.sp,
                    color = chatMessageMuted(),
                )
            }
        }
        return
    }
    // Selection is checked first, so a message that is both selected and highlighted shows the
    // selection tint.
    val rowBackground = when {
        isSelected -> ChatMeColors.primary.copy(alpha = 0.14f)
        isHighlighted -> Color(0x40FACC15)
        else -> Color.Transparent
    }
    // The deleted, sticker, emoji-only and audio bodies share this modifier. A tap outside
    // selection mode does nothing here.
    val gestures = Modifier.combinedClickable(
        onClick = { if (selectionMode) onClick() },
        onLongClick = { if (!selectionMode) onLongPress() },
    )
    // Swipe is off while selecting, on deleted messages and for ids of 0 or below. For example, an
    // item with id 0 can't be swiped to reply.
    SwipeToReply(
        enabled = !selectionMode && !item.isDeleted && item.id > 0L,
        onReply = onSwipeReply,
        modifier = Modifier.background(rowBackground),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 3.dp),
            horizontalAlignment = if (item.isMe) Alignment.End else Alignment.Start,
        ) {
            // The name appears only when the caller asks for it and only on other people's
            // messages. Its colour is looked up with accentForKey using the sender name as the
            // key.
            if (showSenderName && !item.isMe) {
                Text(
                    item.senderName,
                    color = accentForKey(item.senderName),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickable(onClick = onOpenMemberProfile).padding(bottom = 2.dp),
                )
            }
            when {
                // Deleted is tested first, so a deleted sticker, image or voice note shows the
                // placeholder. That branch draws no MessageMeta.
                item.isDeleted -> TextBubble(item, gestures) {
                    Text(
                        stringResource(R.string.chat_message_deleted),
                        fontStyle = FontStyle.Italic,
                        color = bubbleMuted(item.isMe),
                    )
                }
                // A sticker needs a non-null reference and must not be emoji-only. Otherwise it
                // falls through to the later branches.
                item.type == "sticker" && !item.isEmojiOnly && item.stickerReference != null ->
                    Column(gestures, horizontalAlignment = Alignment.End) {
                        ChatStickerContent(stickerId = item.stickerReference, size = StickerSize)
                        MessageMeta(item, onRetrySend, onDark = false)
                    }
                // For an emoji-only sticker the reference itself is shown as large text, or
                // nothing if it is null. onDark is false because there is no coloured bubble
                // behind the time.
                item.isEmojiOnly -> Column(gestures, horizontalAlignment = Alignment.End) {
                    Text(
                        if (item.type == "sticker") item.stickerReference.orEmpty() else item.body,
                        fontSize = chatSingleEmojiFontSize,
                        lineHeight = chatSingleEmojiLineHeight,
                    )
                    MessageMeta(item, onRetrySend, onDark = false)
                }
                // A null image model becomes an empty string, and a body that is exactly "Photo"
                // gives no caption. The image takes its own clicks: in selection mode a tap
                // toggles, a failed send retries, and otherwise playbackMediaUrl opens if it is
                // not null.
                item.type == "image" -> ChatImageBubble(
                    model = rememberChatImageModel(item.playbackMediaUrl) ?: "",
                    caption = item.body.takeIf { it != "Photo" },
                    textColor = chatMeInk(),
                    timeLabel = item.createdAtLabel,
                    isOutgoing = item.isMe,
                    receipt = item.receipt,
                    isPending = item.isPending,
                    isFailed = item.isFailed,
                    onRetry = onRetrySend,
                    modifier = Modifier.combinedClickable(
                        onClick = {
                            when {
                                selectionMode -> onClick()
                                item.isFailed -> onRetrySend()
                                else -> item.playbackMediaUrl?.let(onOpenImage)
                            }
                        },
                        onLongClick = { if (!selectionMode) onLongPress() },
                    ),
                )
                item.type == "audio" -> TextBubble(item, gestures) {
                    VoiceMessageRow(item, voicePlayback)
                    MessageMeta(item, onRetrySend, onDark = item.isMe, Modifier.align(Alignment.End))
                }
                else -> TextBubble(item, Modifier) {
                    // When there is a quote, it is drawn above the text with a 4dp gap, and
                    // tapping it calls onJumpToQuote.
                    item.replyQuote?.let { quote ->
                        BubbleReplyQuote(quote = quote, mine = item.isMe, onClick = onJumpToQuote)
                        Spacer(Modifier.size(4.dp))
                    }
                    // The text bubble gets a plain Modifier instead of gestures, so BubbleText's
                    // own pointer handler takes taps and long presses. Mention taps are enabled
                    // only when candidates exist, because otherwise the callback passed is null.
                    BubbleText(
                        item = item,
                        selectionMode = selectionMode,
                        onClick = onClick,
                        onLongPress = onLongPress,
                        mentionDisplayNames = mentionDisplayNames,
                        onOpenMentionProfile = onOpenMentionProfile.takeIf { mentionCandidates.isNotEmpty() },
                    )
                    MessageMeta(item, onRetrySend, onDark = item.isMe, Modifier.align(Alignment.End))
                }
            }
            // Each chip shows the emoji and its count, such as "👍 3". A tap opens the reaction
            // detail and a long press toggles that emoji.
            if (item.reactions.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp), modifier = Modifier.padding(top = 2.dp)) {
                    item.reactions.forEach { reaction ->
                        Surface(
                            shape = RoundedCornerShape(12.dp),
                            color = chatMeCardColor(),
                            shadowElevation = 1.dp,
                            modifier = Modifier.combinedClickable(
                                onClick = { onOpenReactionDetail(reaction.emoji) },
                                onLongClick = { onToggleQuickReaction(reaction.emoji) },
                            ),
                        ) {
                            Text(
                                "${reaction.emoji} ${reaction.count}",
                                fontSize = 13.sp,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                            )
                        }
                    }
                }
            }
            if (canReact) {
                Surface(shape = RoundedCornerShape(20.dp), color = chatMeCardColor(), shadowElevation = 3.dp) {
                    Row(Modifier.padding(horizontal = 6.dp, vertical = 4.dp)) {
                        QuickReactions.forEach { emoji ->
                            val mine = item.reactions.any { it.emoji == emoji && currentUserId in it.userIds }
                            Text(
                                emoji,
                                fontSize = 22.sp,
                                modifier = Modifier
                                    .background(if (mine) ChatMeColors.primary.copy(alpha = 0.16f) else Color.Transparent, RoundedCornerShape(12.dp))
                                    .clickable { onReact(emoji) }
                                    .padding(6.dp),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Picks the muted colour from the background. The first value is for the primary-filled own bubble
 * and the second for the card bubble. MessageMeta passes onDark here rather than the sender.
 */
private fun bubbleMuted(mine: Boolean) = if (mine) Color(0xCCFFFFFF) else Color(0xFF6B7280)

@Composable
private fun TextBubble(item: ChatMessageItem, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The small 4dp corner sits at the bottom on the sender's side: bottom end for own messages
    // and bottom start for others. Width is capped at 300dp.
    Surface(
        shape = RoundedCornerShape(
            topStart = 14.dp,
            topEnd = 14.dp,
            bottomStart = if (item.isMe) 14.dp else 4.dp,
            bottomEnd = if (item.isMe) 4.dp else 14.dp,
        ),
        color = if (item.isMe) ChatMeColors.primary else chatMeCardColor(),
        shadowElevation = 1.dp,
        modifier = modifier.widthIn(max = 300.dp),
    ) {
        Column(Modifier.padding(horizontal = 10.dp, vertical = 6.dp), content = content)
    }
}

@Composable
private fun BubbleText(
    item: ChatMessageItem,
    selectionMode: Boolean,
    onClick: () -> Unit,
    onLongPress: () -> Unit,
    mentionDisplayNames: List<String>,
    onOpenMentionProfile: ((String) -> Unit)?,
) {
    val context = LocalContext.current
    val textColor = if (item.isMe) Color.White else chatMeInk()
    val linkColor = if (item.isMe) Color.White else Color(0xFF1D4ED8)
    // Holds the last text layout. onTextLayout fills it, and BubbleTapHandler receives it so taps
    // can be related to the laid-out text.
    val textLayout = remember { mutableStateOf<TextLayoutResult?>(null) }
    // The annotated text is rebuilt only when the body, the mention names, the text colour or the
    // clickability changes. The key is whether the mention callback is null, not the lambda
    // itself, so a new lambda instance alone doesn't trigger a rebuild.
    val text = remember(item.body, mentionDisplayNames, textColor, onOpenMentionProfile != null) {
        buildChatBubbleAnnotatedText(
            text = item.body,
            mentionNames = mentionDisplayNames,
            baseColor = textColor,
            linkColor = linkColor,
            clickableMentions = onOpenMentionProfile != null,
        )
    }
    val handler = BubbleTapHandler(selectionMode, onLongPress, onClick, text, textLayout, onOpenMentionProfile, context)
    Text(
        text,
        fontSize = 15.sp,
        modifier = Modifier
            .pointerInput(selectionMode, text, onOpenMentionProfile) { with(handler) { invoke() } },
        onTextLayout = { textLayout.value = it },
    )
}

@Composable
private fun MessageMeta(item: ChatMessageItem, onRetrySend: () -> Unit, onDark: Boolean, modifier: Modifier = Modifier) {
    val muted = bubbleMuted(onDark)
    Row(verticalAlignment = Alignment.CenterVertically, modifier = modifier.padding(top = 2.dp)) {
        if (item.isEdited) {
            Text(stringResource(R.string.chat_edited), fontSize = 11.sp, color = muted)
            Spacer(Modifier.width(4.dp))
        }
        Text(item.createdAtLabel, fontSize = 11.sp, color = muted)
        // Failed beats pending, and only the failed label is clickable to retry. Receipt ticks
        // appear only when the message is neither failed nor pending.
        when {
            item.isFailed -> Text(
                " · " + stringResource(R.string.chat_send_failed) + " · " + stringResource(R.string.chat_tap_retry),
                fontSize = 11.sp,
                color = if (onDark) Color.White else ChatMeColors.error,
                modifier = Modifier.clickable(onClick = onRetrySend),
            )
            item.isPending -> Text(" · " + stringResource(R.string.chat_sending), fontSize = 11.sp, color = muted)
            else -> {
                Spacer(Modifier.width(4.dp))
                ReceiptTicks(receipt = item.receipt, deliveredTint = if (onDark) Color(0xCCFFFFFF) else Color(0xFF4B5563))
            }
        }
    }
}

@Composable
private fun VoiceMessageRow(item: ChatMessageItem, voicePlayback: ChatVoicePlaybackController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Every voice row collects the same flow, so starting one message redraws each row, and only
    // the matching id shows pause.
    val playingId by voicePlayback.playingMessageId.collectAsState()
    val tint = if (item.isMe) Color.White else ChatMeColors.primary
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            if (playingId == item.id) Icons.Filled.Pause else Icons.Filled.PlayArrow,
            contentDescription = stringResource(R.string.chat_voice),
            tint = tint,
            modifier = Modifier
                .size(36.dp)
                .clickable {
                    // toggle runs in a coroutine tied to this row's composition. A false result
                    // shows a short toast.
                    scope.launch {
                        if (!voicePlayback.toggle(item.id, item.playbackMediaUrl, item.mediaUrl)) {
                            Toast.makeText(context, R.string.chat_voice_playback_failed, Toast.LENGTH_SHORT).show()
                        }
                    }
                },
        )
        // A null duration shows as 0:00. For example, 125 seconds gives 125 / 60 = 2 and 125 % 60
        // = 5, which displays "2:05".
        val seconds = item.mediaDurationSeconds ?: 0
        Text("%d:%02d".format(seconds / 60, seconds % 60), color = tint, fontSize = 14.sp)
    }
}
