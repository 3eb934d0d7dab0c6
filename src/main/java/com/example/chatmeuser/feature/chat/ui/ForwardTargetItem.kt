/*
 * Draws one destination row of a forward-message lazy list from items[index]. The row shows an
 * avatar and the title on one line, and a tap passes the target's conversationId to onPick.
 */
package com.example.chatmeuser.feature.chat.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.chatmeuser.core.ui.components.ProfileAvatar

internal class ForwardTargetItem(
    private val items: List<Any?>,
    private val onPick: (Long) -> Unit,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException unless every entry in items is a ForwardChatTarget.
        @Suppress("UNCHECKED_CAST")
        val target = items[index] as ForwardChatTarget
        // clickable comes before padding, so the padded area is also part of the tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onPick(target.conversationId) }
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Initials and accent are both derived from the title, so two targets with the same
            // title get the same avatar text and colour.
            ProfileAvatar(
                initials = initialsFor(target.title),
                accent = accentForKey(target.title),
                imageUrl = target.avatarUrl,
                size = 44.dp,
            )
            Spacer(Modifier.width(12.dp))
            // A long title is cut to one line and ends with an ellipsis.
            Text(
                text = target.title,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
