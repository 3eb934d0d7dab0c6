/*
 * Checks connectivity by asking ConnectivityManager for the capabilities of the currently active
 * network.
 */
package com.example.chatmeuser.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Answers whether the device has a network with internet access right now. */
@Singleton
class NetworkConnectivity @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    fun isOnline(): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        // No active network, or none with readable capabilities, counts as offline.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // Only NET_CAPABILITY_INTERNET is checked; NET_CAPABILITY_VALIDATED is not consulted.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
