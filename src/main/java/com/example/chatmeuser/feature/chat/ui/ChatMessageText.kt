package com.example.chatmeuser.feature.chat.ui

import androidx.compose.ui.unit.sp

private val emojiOnlyRegex = Regex(
    "^[\\p{Emoji}\\p{Emoji_Presentation}\\s]+$",
)

val chatSingleEmojiFontSize = 36.sp
val chatSingleEmojiLineHeight = 40.sp

fun isEmojiOnlyMessage(text: String): Boolean {
    val trimmed = text.trim()
    // The limit counts UTF-16 units, not emoji.
    if (trimmed.isEmpty() || trimmed.length > 16) return false
    // \p{Emoji} matches ASCII digits, so text made only of digits and punctuation, such as "+1
    // (23)", is rejected first.
    if (trimmed.all { ch -> ch.isDigit() || ch in "+-() " }) return false
    return emojiOnlyRegex.matches(trimmed)
}

fun isEmojiSticker(stickerId: String?): Boolean {
    val text = stickerId?.trim().orEmpty()
    return text.isNotEmpty() && isEmojiOnlyMessage(text)
}
