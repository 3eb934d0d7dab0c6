package com.example.chatmeuser.feature.chat.ui

import androidx.compose.ui.unit.sp

private val emojiOnlyRegex = runCatching {
    Regex(
        "^[\\p{Emoji}\\p{Emoji_Presentation}\\s]+$",
    )
}.getOrElse {
    // Java's regex (the JVM under Robolectric) knows no \p{Emoji}, which Android's ICU has: the emoji
    // code point blocks, keycap parts, joiner and variation selector stand in for it there.
    Regex("^[\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}\\x{2B00}-\\x{2BFF}\\x{200D}\\x{FE0F}\\x{20E3}#*0-9\\s]+$")
}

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
