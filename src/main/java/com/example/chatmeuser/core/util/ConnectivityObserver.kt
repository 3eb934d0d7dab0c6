/*
 * Exposes online status as a cold Flow. Each collector first gets the current state from
 * NetworkConnectivity, then true or false as the default network becomes available or is lost. The
 * callback is registered for each collection and removed when that collector stops.
 * distinctUntilChanged drops repeats, such as an initial true followed by onAvailable.
 */
package com.example.chatmeuser.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.example.chatmeuser.core.network.NetworkConnectivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Watches the default network: emits whether the device is online now and on every change. */
@Singleton
class ConnectivityObserver @Inject constructor(
    @ApplicationContext private val context: Context,
    private val networkConnectivity: NetworkConnectivity,
) {
    val isOnline: Flow<Boolean> = callbackFlow {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }
        }
        // Sent before registering, so a collector gets a value even if no callback ever fires.
        trySend(networkConnectivity.isOnline())
        manager.registerDefaultNetworkCallback(callback)
        // Keeps the flow open until collection is cancelled, then removes the callback.
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
