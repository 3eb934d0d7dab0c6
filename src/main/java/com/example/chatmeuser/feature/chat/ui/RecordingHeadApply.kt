/*
 * Copies the reaction id, recording flag, pause flag and seconds from a RecordingHead onto a
 * RecordingChrome, keeping everything else.
 */
package com.example.chatmeuser.feature.chat.ui

class RecordingHeadApply {
    suspend operator fun invoke(
        head: ChatViewModel.RecordingHead,
        chrome: ChatViewModel.RecordingChrome,
    ) = chrome.copy(
        reactionId = head.reactionId,
        recording = head.recording,
        recordingPaused = head.recordingPaused,
        recSec = head.recSec,
    )
}
