/*
 * Maps a stored inbox thread to the route that opens its chat screen.
 */
package com.example.chatmeuser.core.push

import com.example.chatmeuser.core.database.InboxThreadEntity
import com.example.chatmeuser.feature.home.ui.stripInactiveGroupSuffix
import com.example.chatmeuser.navigation.ChatRoute

/**
 * Group titles pass through stripInactiveGroupSuffix, only groups take canSend from isActive, and
 * a missing groupId becomes 0L.
 */
internal fun InboxThreadEntity.toChatRoute() =
    ChatRoute(
        conversationId = conversationId,
        title = if (isGroup) name.stripInactiveGroupSuffix() else name,
        avatarUrl = avatarUrl,
        isGroup = isGroup,
        groupId = groupId ?: 0L,
        peerPhone = peerPhone,
        peerOnline = peerOnline,
        canSend = if (isGroup) isActive else true,
    )
