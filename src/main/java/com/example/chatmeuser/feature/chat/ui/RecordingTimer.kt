/*
 * Polls the view model's voice recorder, mirrors elapsed seconds into recordingSeconds and
 * finishes the recording at the limit.
 */
package com.example.chatmeuser.feature.chat.ui

import kotlinx.coroutines.delay

class RecordingTimer(
    private val viewModel: ChatViewModel,
) {
    /**
     * Returns at once unless recording; otherwise it loops every 200 ms.
     */
    suspend fun tick() {
        if (!viewModel.isRecording.value) return
        while (true) {
            delay(200)
            // While paused, seconds stay unchanged and the limit is not checked.
            if (!viewModel.voiceRecorder.isPaused()) {
                val seconds = viewModel.voiceRecorder.elapsedSeconds()
                viewModel.recordingSeconds.value = seconds
                // Stop automatically once the recording reaches ten minutes
                if (seconds >= 600) {
                    viewModel.finishRecording(autoStopped = true)
                    return
                }
            }
            // Checked on every pass, so a stop made elsewhere ends the loop.
            if (!viewModel.isRecording.value) return
        }
    }
}
