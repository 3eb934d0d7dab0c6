/*
 * Sends already-prepared image files into one conversation through ChatRepository one by one in
 * list order, stopping at the first missing file or failed send and otherwise returning the last
 * send's result.
 */
package com.example.chatmeuser.core.share

import com.example.chatmeuser.feature.chat.data.ChatRepository
import com.example.chatmeuser.feature.chat.data.SendResult
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ShareOutboundSender @Inject constructor(
    private val chatRepository: ChatRepository
) {
    suspend fun sendPreparedImages(
        conversationId: Long,
        files: List<File>,
        caption: String
    ): SendResult {
        // An empty list returns Empty without touching the repository.
        if (files.isEmpty()) return SendResult.Empty
        val normalizedCaption = caption.trim()
        var lastResult: SendResult = SendResult.Empty
        files.forEachIndexed { index, file ->
            if (!file.exists()) return SendResult.Failed("Image unavailable")
            lastResult = chatRepository.sendImage(
                conversationId = conversationId,
                file = file,
                mimeType = "image/jpeg",
                resize = true,
                // The caption is attached only to the last image.
                caption = if (normalizedCaption.isNotBlank() && index == files.lastIndex) {
                    normalizedCaption
                } else {
                    null
                }
            )
            // Images before this one are already sent; the ones after it are skipped.
            if (lastResult is SendResult.Failed) return lastResult
        }
        // With three files all sent, this is the third send's result.
        return lastResult
    }
}
