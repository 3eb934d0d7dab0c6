package com.example.chatmeuser.feature.chat.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

// Gestures on a message's text: in selection mode a tap goes to onClick; otherwise a tap takes an @ mention first, then opens a link.
internal class BubbleTapHandler(
    private val selectionMode: Boolean,
    private val onLongPress: () -> Unit,
    private val onClick: () -> Unit,
    private val bubbleText: AnnotatedString,
    private val textLayout: MutableState<TextLayoutResult?>,
    private val onMentionClick: ((String) -> Unit)?,
    private val bubbleContext: Context,
) {

    suspend fun PointerInputScope.invoke() {
        // In selection mode long presses are dropped and taps only go to onClick.
        detectTapGestures(
            onLongPress = { tapLongPress(it) },
            onTap = { tapAt(it) },
        )
    }

    private fun tapLongPress(@Suppress("UNUSED_PARAMETER") offset: Offset) {
        if (!selectionMode) {
            onLongPress()
        }
    }

    private fun tapAt(offset: Offset) {
        if (!selectionMode) {
            // Taps before the text has been laid out do nothing.
            val layoutResult = textLayout.value ?: return
            val textOffset = layoutResult.getOffsetForPosition(offset)
            val mentionName = mentionAnnotationAtOffset(bubbleText, textOffset)
            // A mention wins over a link at the same offset, and is consumed even without a
            // handler.
            if (mentionName != null) {
                onMentionClick?.invoke(mentionName)
                return
            }
            val url = urlLinkAtOffset(bubbleText, textOffset)
            if (url != null) {
                // Opens the link in whatever app handles ACTION_VIEW for that URI. runCatching
                // swallows a failed launch, for example when no app handles the link.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                runCatching { bubbleContext.startActivity(intent) }
            }
        } else {
            onClick()
        }
    }
}
