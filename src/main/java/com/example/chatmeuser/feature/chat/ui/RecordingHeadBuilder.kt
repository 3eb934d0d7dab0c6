/*
 * Packs a reaction id, two recording flags and a seconds count into a RecordingHead.
 */
package com.example.chatmeuser.feature.chat.ui

internal class RecordingHeadBuilder :
    suspend (
        Long?,
        Boolean,
        Boolean,
        Int,
    ) -> ChatViewModel.RecordingHead {
    /**
     * rec and recPaused are both Boolean, so only argument order keeps them apart.
     */
    override suspend fun invoke(
        react: Long?,
        rec: Boolean,
        recPaused: Boolean,
        sec: Int,
    ): ChatViewModel.RecordingHead =
        ChatViewModel.RecordingHead(react, rec, recPaused, sec)
}
