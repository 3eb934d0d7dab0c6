/*
 * Holds the last successfully resolved list of payment links in memory for the singleton's
 * lifetime. That list is returned whenever the device is offline or the call does not succeed.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.network.NetworkConnectivity
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PaymentLinksRepository @Inject constructor(
    private val api: PaymentLinksApi,
    private val safeApiCaller: SafeApiCaller,
    private val networkConnectivity: NetworkConnectivity,
) {
    /** The links the server offers; offline, the last links fetched. */
    suspend fun fetchLinks(): List<PaymentLinkItem> {
        // Offline, no request is made at all; before the first success the cache is an empty list.
        if (!networkConnectivity.isOnline()) return cached
        val result = safeApiCaller.call { api.paymentLinks() }
        // Only a Success replaces the cache, so a failed call keeps the previous links.
        if (result is NetworkResult.Success) cached = result.data.resolveLinks()
        return cached
    }

    private var cached: List<PaymentLinkItem> = emptyList()
}
