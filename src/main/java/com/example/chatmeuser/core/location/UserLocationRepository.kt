/*
 * Tracks whether the location prompt was shown in the shared Preferences DataStore, reads one
 * location through the fused provider and posts it to the server. syncLocation drives the flow:
 * currentLocation checks permission, suspends until the Play services task answers, and the
 * coordinates then go through SafeApiCaller. The prompt flag and the location calls share no state
 * beyond the injected DataStore and context.
 */
package com.example.chatmeuser.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import com.example.chatmeuser.feature.user.data.UpdateLocationRequestDto
import com.example.chatmeuser.feature.user.data.UserApi
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine

/** The user's location: asked for once, read through Play services' fused client, sent to the server. */
@Singleton
class UserLocationRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dataStore: DataStore<Preferences>,
    private val userApi: UserApi,
    private val safeApiCaller: SafeApiCaller,
) {
    /**
     * The key name is what is stored on the device; renaming it leaves the earlier saved flag
     * unread.
     */
    object Keys {
        val PROMPT_DONE = booleanPreferencesKey("location_prompt_done")
    }

    /** True once the location prompt has been shown. */
    val promptDone: Flow<Boolean> = dataStore.data.map { it[Keys.PROMPT_DONE] ?: false }

    suspend fun markPromptDone() {
        dataStore.edit(MarkPromptFlowDone())
    }

    suspend fun shouldSyncOnAppOpen(): Boolean = SyncOnAppOpen().invoke()

    /**
     * Either fine or coarse permission is enough, so a coarse-only grant still counts as
     * permitted.
     */
    fun hasLocationPermission(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

    /** One fresh fix, or null without permission, on failure or when there is none. */
    @SuppressLint("MissingPermission")
    suspend fun currentLocation(): Location? {
        // Checked first because the fused client's location calls throw SecurityException when
        // neither permission is granted.
        if (!hasLocationPermission()) return null
        val client = LocationServices.getFusedLocationProviderClient(context)
        // Turns the Play services Task into a suspension: the success and failure listeners
        // receive the continuation and resume it.
        return suspendCancellableCoroutine { cont ->
            val tokenSource = CancellationTokenSource()
            // Balanced power accuracy trades precision for battery, which is enough for a
            // city-level position sent to the server.
            client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, tokenSource.token)
                .addOnSuccessListener(OnSuccessListenerAdapter(LocationSuccessCallback(cont)))
                .addOnFailureListener(LocationFailureCallback(cont))
            // If the calling coroutine is cancelled, the token is cancelled too, so Play services
            // drops the pending request.
            cont.invokeOnCancellation(TokenCancelCallback(tokenSource))
        }
    }

    /** Sends the current location; false when there is none or the server call fails. */
    suspend fun syncLocation(): Boolean {
        // With no fix, the server is never called.
        val location = currentLocation() ?: return false
        val result = safeApiCaller.call {
            userApi.updateLocation(
                UpdateLocationRequestDto(latitude = location.latitude, longitude = location.longitude),
            )
        }
        // Both HTTP errors and transport failures come back as false; callers cannot tell which
        // happened.
        return result is NetworkResult.Success
    }
}
