/*
 * Packs server-active, membership and left flags, in that order, into a Triple.
 */
package com.example.chatmeuser.feature.chat.ui

internal suspend fun groupPostingState(
    serverActive: Boolean,
    isMember: Boolean,
    left: Boolean,
) = Triple(serverActive, isMember, left)
