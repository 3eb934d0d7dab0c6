/*
 * Applies a receipt event's payload to the repository as receipt updates.
 */
package com.example.chatmeuser.feature.chat.data

internal suspend fun ChatRealtimeService.applyReceiptPayload(
    args: Array<Any?>,
    receipt: String
) {
    // No arguments or an unparseable payload returns without any update.
    val payload = args.firstOrNull() ?: return
    val (conversationId, ids) = parseReceiptPayload(payload) ?: return
    chatRepository.applyReceiptUpdates(
        conversationId,
        ids,
        receipt
    )
}
