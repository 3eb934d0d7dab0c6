/*
 * Builds a ChatViewModel.InputCore from the draft, sync flag, send error, user id and emoji-panel
 * flag.
 */
package com.example.chatmeuser.feature.chat.ui

/**
 * Arguments are bound by name, so a swap here cannot misplace a value the way position-read
 * triples can.
 */
internal suspend fun inputCore(
    draft: String,
    sync: Boolean,
    err: String?,
    uid: Long,
    emoji: Boolean,
) = ChatViewModel.InputCore(
    draft = draft,
    syncing = sync,
    sendError = err,
    currentUserId = uid,
    emojiPanelOpen = emoji,
)
