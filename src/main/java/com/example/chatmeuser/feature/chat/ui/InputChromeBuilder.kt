/*
 * Merges an InputCore and a flag-and-list pair into one InputChrome, copying every value
 * unchanged.
 */
package com.example.chatmeuser.feature.chat.ui

internal class InputChromeBuilder :
    suspend (
        ChatViewModel.InputCore,
        Pair<Boolean, List<String>>,
    ) -> ChatViewModel.InputChrome {
    /**
     * The pair's first value becomes the sixth constructor argument and its second value the
     * seventh, after the five core fields.
     */
    override suspend fun invoke(
        core: ChatViewModel.InputCore,
        attachStaged: Pair<Boolean, List<String>>,
    ): ChatViewModel.InputChrome =
        ChatViewModel.InputChrome(
            core.draft,
            core.syncing,
            core.sendError,
            core.currentUserId,
            core.emojiPanelOpen,
            attachStaged.first,
            attachStaged.second,
        )
}
