/*
 * Bundles payment links, a sheet flag and an optional scanner item into a Triple, read back in
 * argument order as first, second and third.
 */
package com.example.chatmeuser.feature.chat.ui

import com.example.chatmeuser.feature.chat.data.PaymentLinkItem

internal class PaymentChromeTriple :
    suspend (
        List<PaymentLinkItem>,
        Boolean,
        PaymentLinkItem?,
    ) -> Triple<List<PaymentLinkItem>, Boolean, PaymentLinkItem?> {
    override suspend fun invoke(
        links: List<PaymentLinkItem>,
        sheet: Boolean,
        scanner: PaymentLinkItem?,
    ) = Triple(links, sheet, scanner)
}
