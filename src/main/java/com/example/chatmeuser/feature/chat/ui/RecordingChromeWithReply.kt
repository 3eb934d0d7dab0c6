/*
 * Overlays the reply quote, highlight id, scroll target and pin flag from a Quad onto a
 * RecordingChrome, keeping all other fields.
 */
package com.example.chatmeuser.feature.chat.ui

class RecordingChromeWithReply {
    suspend operator fun invoke(
        chrome: ChatViewModel.RecordingChrome,
        quad: Quad<ReplyQuoteUi?, Long?, Long?, Boolean>,
    ) = chrome.copy(
        reply = quad.first,
        highlight = quad.second,
        scrollId = quad.third,
        pin = quad.fourth,
    )
}
