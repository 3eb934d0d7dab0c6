/*
 * Unpacks two triples, field by field, into the view model's auxiliary chrome state.
 */
package com.example.chatmeuser.feature.chat.ui

/**
 * The head order matches auxListTriple and the tail order matches forwardTriple, so the positions
 * must stay aligned.
 */
internal suspend fun auxChromeState(
    head: Triple<List<String>, Boolean, Int>,
    tail: Triple<Long?, Boolean, List<ForwardChatTarget>>,
) = ChatViewModel.AuxChromeState(
    otherMemberNames = head.first,
    showExitGroupDialog = head.second,
    bubbleActionFocusRequestKey = head.third,
    editingMessageId = tail.first,
    showForwardDialog = tail.second,
    forwardTargets = tail.third,
)
