/*
 * Gathers mention data, recording chrome, dial values and an online flag into one
 * MentionRecordingPhone, passing each value through as is, nulls included.
 */
package com.example.chatmeuser.feature.chat.ui

import com.example.chatmeuser.feature.chat.data.MentionCandidate

internal class MentionRecordingPhoneBuilder :
    suspend (
        Pair<List<MentionCandidate>, List<String>>,
        ChatViewModel.RecordingChrome,
        String?,
        String?,
        Boolean,
    ) -> ChatViewModel.MentionRecordingPhone {
    /**
     * Arguments are positional, and dialPhone and dialDisplay share the type String?, so a swap
     * here would still compile.
     */
    override suspend fun invoke(
        mention: Pair<List<MentionCandidate>, List<String>>,
        recording: ChatViewModel.RecordingChrome,
        dialPhone: String?,
        dialDisplay: String?,
        online: Boolean,
    ): ChatViewModel.MentionRecordingPhone =
        ChatViewModel.MentionRecordingPhone(
            mention,
            recording,
            dialPhone,
            dialDisplay,
            online,
        )
}
