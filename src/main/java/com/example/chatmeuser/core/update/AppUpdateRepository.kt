/*
 * Fetches an app release manifest over HTTP, parses it as JSON, and keeps a per-version snooze
 * window in DataStore. fetchManifest returns null on a blank URL, unsuccessful response, empty
 * body or any exception. snooze writes an expiry time and a version code together, and isSnoozed
 * reads both back.
 */
package com.example.chatmeuser.core.update

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.example.chatmeuser.core.network.ApiHosts
import com.example.chatmeuser.core.util.DispatcherProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class AppUpdateRepository @Inject constructor(
    @Named("upload") private val http: OkHttpClient,
    private val json: Json,
    private val dataStore: DataStore<Preferences>,
    private val dispatchers: DispatcherProvider
) {

    private object Keys {
        val UPDATE_DISMISS_UNTIL_MS = longPreferencesKey("app_update_dismiss_until_ms")
        val UPDATE_DISMISS_FOR_VERSION = intPreferencesKey("app_update_dismiss_for_version")
    }

    suspend fun fetchManifest(): AppReleaseManifest? = withContext(dispatchers.io) {
        val url = ApiHosts.updateManifestUrl.trim()
        // A blank configured URL skips the request entirely.
        if (url.isBlank()) return@withContext null
        try {
            val req = Request.Builder().url(url).get().build()
            http.newCall(req).execute().use { res ->
                if (!res.isSuccessful) return@withContext null
                val body = res.body?.string()?.trim().orEmpty()
                if (body.isBlank()) return@withContext null
                // A malformed body throws here and is turned into null by the catch below.
                json.decodeFromString(AppReleaseManifest.serializer(), body)
            }
        } catch (e: Exception) {
            Timber.w(e, "App update manifest fetch failed")
            null
        }
    }

    suspend fun isSnoozed(manifestVersionCode: Int, nowMs: Long = System.currentTimeMillis()): Boolean {
        val prefs = dataStore.data.first()
        val until = prefs[Keys.UPDATE_DISMISS_UNTIL_MS] ?: 0L
        // With no stored expiry, until is 0, so any positive time means not snoozed.
        if (until <= nowMs) return false
        val forVersion = prefs[Keys.UPDATE_DISMISS_FOR_VERSION]
        // The snooze only covers the version that was dismissed: snoozed for 12, a manifest with
        // 13 gives false even inside the window.
        return forVersion == manifestVersionCode
    }

    suspend fun snooze(manifestVersionCode: Int, hours: Int = 24) {
        withContext(dispatchers.io) {
            // The 60L factors make the product Long, so large hours cannot overflow Int; the
            // default 24 hours adds 86,400,000 ms.
            val until = System.currentTimeMillis() + hours * 60L * 60L * 1000L
            dataStore.edit { prefs ->
                prefs[Keys.UPDATE_DISMISS_UNTIL_MS] = until
                prefs[Keys.UPDATE_DISMISS_FOR_VERSION] = manifestVersionCode
            }
        }
    }
}
