/*
 * Builds a new RecordingChrome from the selection Triple (mode, ids, clear dialog) and the delete
 * Triple (dialog, count, everyone dialog).
 */
package com.example.chatmeuser.feature.chat.ui

class RecordingChromeMerge {
    /**
     * The recording and reply fields start at defaults, with pin true; RecordingHeadApply and
     * RecordingChromeWithReply replace exactly those fields.
     */
    suspend operator fun invoke(
        head: Triple<Boolean, Set<Long>, Boolean>,
        tail: Triple<Boolean, Int, Boolean>,
    ) = ChatViewModel.RecordingChrome(
        reactionId = null,
        recording = false,
        recordingPaused = false,
        recSec = 0,
        selectionMode = head.first,
        selectedIds = head.second,
        reply = null,
        highlight = null,
        scrollId = null,
        pin = true,
        clearChatDialog = head.third,
        deleteMessagesDialog = tail.first,
        deleteConfirmCount = tail.second,
        deleteForEveryoneDialog = tail.third,
    )
}
