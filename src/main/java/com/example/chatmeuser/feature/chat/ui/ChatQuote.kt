/*
 * Produces the reply-quote text and widgets for chat. replyPreview turns a message's type, body
 * and deleted flag into a one-line label. BubbleReplyQuote and ComposerReplyBanner each display a
 * ReplyQuoteUi's senderName and preview, one inside a message bubble and one above the composer.
 * Neither composable holds state; taps are handed back through the caller's callbacks.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chatmeuser.R
import com.example.chatmeuser.core.ui.theme.ChatMeColors
import com.example.chatmeuser.core.ui.theme.chatComposerSurface
import com.example.chatmeuser.feature.chat.data.AdminStickers

/** Short one-line summary of a message shown inside a reply quote. */
fun replyPreview(type: String, body: String?, isDeleted: Boolean): String {
    // The deleted check runs before the type switch, so a deleted message never shows its type
    // label or body.
    if (isDeleted) return "This message was deleted"
    // Image and audio get fixed labels, and stickers use AdminStickers.previewLabel on the raw
    // body. Any other type shows the trimmed body, and a null or blank body becomes "Message"; for
    // example, "  " trims to "" and yields "Message".
    return when (type) {
        "image" -> "Photo"
        "audio" -> "Voice message"
        "sticker" -> AdminStickers.previewLabel(body)
        else -> body?.trim().orEmpty().ifBlank { "Message" }
    }
}

@Composable
fun BubbleReplyQuote(
    quote: ReplyQuoteUi,
    mine: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This one accent, chosen by mine, colours both the side bar and the sender name.
    val accent = if (mine) ChatMeColors.primary else Color(0xFF0866D8)
    // Clip comes before background and clickable, so both the fill and the touch ripple keep the
    // rounded corners. Padding comes last, so the padded area is still clickable.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(
                Color(if (mine) 0x1F0866D8 else 0x14000000),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp),
    ) {
        Row {
            // The fixed 3×36 dp bar marks the block as a quote.
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .height(36.dp)
                    .background(accent, RoundedCornerShape(2.dp)),
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the text column the width left after the bar, so long names and
            // previews are cut off with an ellipsis.
            Column(Modifier.weight(1f)) {
                Text(
                    quote.senderName,
                    color = accent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The preview may take two lines here, while the composer banner allows only one.
                Text(
                    quote.preview,
                    color = Color(0xFF6B7280),
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

@Composable
fun ComposerReplyBanner(
    quote: ReplyQuoteUi,
    onClose: () -> Unit,
    onJump: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The first padding sits outside the clip and gives a margin around the rounded surface. The
    // final padding(8.dp) insets the content inside the clickable area, and tapping the row calls
    // onJump.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(
                chatComposerSurface().copy(alpha = 0.92f),
            )
            .clickable(onClick = onJump)
            .padding(8.dp),
    ) {
        Spacer(
            Modifier
                .width(4.dp)
                .height(36.dp)
                .background(ChatMeColors.primary, RoundedCornerShape(2.dp)),
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // The string resource is formatted with senderName as its argument.
            Text(
                stringResource(R.string.chat_replying_to, quote.senderName),
                color = ChatMeColors.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                quote.preview,
                color = Color(0xFF6B7280),
                fontSize = 13.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The close button has its own click handler, so closing runs onClose rather than the
        // row's onJump.
        IconButton(onClick = onClose) {
            Icon(Icons.Default.Close, contentDescription = stringResource(R.string.common_cancel))
        }
    }
}
