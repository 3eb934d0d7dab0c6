// Stand-in for Google Play services' fused location provider, which does not run under Robolectric.
// A Robolectric shadow of LocationServices.getFusedLocationProviderClient (named in
// src/test/resources/robolectric.properties) hands out a client whose getCurrentLocation answers
// with the location a run sets in FusedLocationStandIn.location (null: no fix). It serves only the
// call the app makes; any other call fails loudly.
package com.example.chatmeuser.stubs

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object FusedLocationStandIn {
    /** The device's location as this run sets it. */
    @Volatile
    var location: Location? = null

    val client: FusedLocationProviderClient = Proxy.newProxyInstance(
        FusedLocationProviderClient::class.java.classLoader,
        arrayOf(FusedLocationProviderClient::class.java),
    ) { proxy, method, args ->
        when (method.name) {
            "getCurrentLocation" -> Tasks.forResult(location)
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            "toString" -> "FusedLocationStandIn"
            else -> throw UnsupportedOperationException("FusedLocationStandIn does not serve ${method.name}")
        }
    } as FusedLocationProviderClient
}

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = FusedLocationStandIn.client
    }
}
