/*
 * Packs the reply quote, highlight id, scroll id and pin flag into the Quad that
 * RecordingChromeWithReply reads.
 */
package com.example.chatmeuser.feature.chat.ui

class ReplyQuoteQuad {
    suspend operator fun invoke(
        reply: ReplyQuoteUi?,
        highlight: Long?,
        scrollId: Long?,
        pin: Boolean,
    ) = Quad(reply, highlight, scrollId, pin)
}
