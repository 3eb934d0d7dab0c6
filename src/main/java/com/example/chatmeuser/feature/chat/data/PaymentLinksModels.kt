/*
 * A Retrofit endpoint and its models for payment links. The envelope may carry the links at the
 * top level or under data. PaymentLinkSlot.fromApi maps a raw slot string to upi1, upi2 or upi3
 * and gives null for anything else, null included.
 */
package com.example.chatmeuser.feature.chat.data

import kotlinx.serialization.Serializable
import retrofit2.http.GET

/** The admin's UPI payment links. */
interface PaymentLinksApi {
    @GET("payment-links")
    suspend fun paymentLinks(): PaymentLinksEnvelopeDto
}

@Serializable
data class PaymentLinkDto(
    val slot: String? = null,
    val label: String = "",
    val url: String = "",
    val scannerImageUrl: String? = null,
)

@Serializable
data class PaymentLinksDataDto(
    val links: List<PaymentLinkDto>? = null,
)

/**
 * Both data.links and the top-level links are optional, so either layout decodes without error.
 */
@Serializable
data class PaymentLinksEnvelopeDto(
    val data: PaymentLinksDataDto? = null,
    val links: List<PaymentLinkDto>? = null,
)

enum class PaymentLinkSlot(val apiValue: String) {
    UPI1("upi1"),
    UPI2("upi2"),
    UPI3("upi3"),
    ;

    companion object {
        /**
         * The input is trimmed and compared ignoring case: " UPI2 " becomes "UPI2" and matches
         * UPI2. A null value never equals an apiValue, so it returns null.
         */
        fun fromApi(value: String?): PaymentLinkSlot? =
            entries.firstOrNull { it.apiValue.equals(value?.trim(), ignoreCase = true) }
    }
}

data class PaymentLinkItem(
    val slot: PaymentLinkSlot,
    val label: String,
    val url: String,
    val scannerImageUrl: String?,
)
