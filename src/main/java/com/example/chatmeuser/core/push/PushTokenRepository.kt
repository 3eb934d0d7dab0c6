package com.example.chatmeuser.core.push

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import com.example.chatmeuser.core.preferences.AppPreferencesRepository
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.tasks.await
import timber.log.Timber

/**
 * Keeps the server's copy of this device's FCM token for the signed-in user, and hands incoming
 * pushes to [PushNotificationHelper].
 */
@Singleton
class PushTokenRepository @Inject constructor(
    private val api: DeviceTokenApi,
    private val safeApiCaller: SafeApiCaller,
    private val sessionManager: SessionManager,
    private val notificationHelper: PushNotificationHelper,
    private val dataStore: DataStore<Preferences>,
    private val appPreferences: AppPreferencesRepository,
    @ApplicationContext private val context: Context,
) {

    private object Keys {
        val FCM_TOKEN = stringPreferencesKey("push_fcm_token")
    }

    /** Sends the current token for the signed-in user (at sign-in and once notifications are allowed). */
    suspend fun syncToken(): NetworkResult<Unit>? {
        notificationHelper.ensureChannel()
        val token = currentToken() ?: return null
        return register(token)
    }

    /** A token Firebase rotated: kept for the next sign-in and sent now when signed in. */
    suspend fun onNewToken(token: String): NetworkResult<Unit>? {
        dataStore.edit { it[Keys.FCM_TOKEN] = token }
        return register(token)
    }

    suspend fun onMessageReceived(message: RemoteMessage) {
        notificationHelper.show(
            data = message.data,
            title = message.notification?.title ?: message.data["title"],
            body = message.notification?.body ?: message.data["body"],
        )
    }

    /** Removes the token from the server for the user signing out; call while still signed in. */
    suspend fun unregisterToken(): NetworkResult<Unit>? {
        val token = dataStore.data.first()[Keys.FCM_TOKEN] ?: return null
        if (sessionManager.getSession().first() == null) return null
        return safeApiCaller.call { api.unregister(token) }
    }

    private suspend fun register(token: String): NetworkResult<Unit>? {
        // Signed out, nothing is sent: the server ties the token to the bearer's user.
        if (sessionManager.getSession().first() == null) return null
        return safeApiCaller.call { api.register(DeviceTokenRequestDto(token = token)) }
            .also { if (it !is NetworkResult.Success) Timber.w("Device token sync failed: %s", it) }
    }

    /**
     * Firebase's token, or the last one onNewToken stored when Firebase is not set up in this
     * process (with no FirebaseApp, getInstance throws IllegalStateException) or cannot reach its
     * servers.
     */
    private suspend fun currentToken(): String? {
        val fromFirebase = if (FirebaseApp.getApps(context).isEmpty()) {
            null
        } else {
            try {
                FirebaseMessaging.getInstance().token.await()
            } catch (e: Exception) {
                Timber.w(e, "FCM token unavailable")
                null
            }
        }
        if (!fromFirebase.isNullOrBlank()) {
            dataStore.edit { it[Keys.FCM_TOKEN] = fromFirebase }
            return fromFirebase
        }
        return dataStore.data.first()[Keys.FCM_TOKEN]
    }
}
