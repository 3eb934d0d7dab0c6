/*
 * Packs the values in the tail order that auxChromeState reads.
 */
package com.example.chatmeuser.feature.chat.ui

internal suspend fun forwardTriple(
    editingId: Long?,
    forwardOpen: Boolean,
    forwardList: List<ForwardChatTarget>,
) = Triple(editingId, forwardOpen, forwardList)
