/*
 * Converts payment link DTOs into UI items and drops any entry whose slot value the API parser
 * rejects.
 */
package com.example.chatmeuser.feature.chat.data

fun PaymentLinkDto.toItem(): PaymentLinkItem? {
    val parsed = PaymentLinkSlot.fromApi(slot) ?: return null
    return PaymentLinkItem(
        slot = parsed,
        label = label,
        url = url,
        scannerImageUrl = scannerImageUrl,
    )
}

/**
 * Nested data.links is used before top-level links, and an empty list results when both are null.
 */
fun PaymentLinksEnvelopeDto.resolveLinks(): List<PaymentLinkItem> =
    (data?.links ?: links ?: emptyList()).mapNotNull { it.toItem() }
