package com.example.chatmeuser.feature.chat.ui

/**
 * d becomes draft. Fields are passed by name, so their order is free.
 */
internal suspend fun inputCore(
    d: String,
    sync: Boolean,
    err: String?,
    uid: Long,
    emoji: Boolean,
) = ChatViewModel.InputCore(
    draft = d,
    syncing = sync,
    sendError = err,
    currentUserId = uid,
    emojiPanelOpen = emoji,
)
