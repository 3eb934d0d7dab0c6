/*
 * Click callback that passes the bound target's conversation id to onPick when it is invoked.
 */
package com.example.chatmeuser.feature.chat.ui

private class ForwardTargetClick(
    private val onPick: (Long) -> Unit,
    private val target: ForwardChatTarget,
) : () -> Unit {
    override fun invoke() {
        onPick(target.conversationId)
    }
}
