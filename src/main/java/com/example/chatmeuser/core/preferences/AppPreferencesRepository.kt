/*
 * Keeps app settings and the cached admin support contact in the shared Preferences DataStore
 * under the names in Keys. The settings are offered as flows built on dataStore.data, so
 * collectors see every later change. The support contact fields are instead read once on demand
 * through read, which takes the current snapshot. Every setter goes through write, which runs its
 * change on the IO dispatcher inside a single DataStore edit.
 */
package com.example.chatmeuser.core.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.chatmeuser.core.util.DispatcherProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/** App settings (theme, notifications) and the cached admin support contact. */
@Singleton
class AppPreferencesRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val dispatchers: DispatcherProvider,
) {
    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unread.
     */
    object Keys {
        val ADMIN_SUPPORT_CONTACT_ID = stringPreferencesKey("admin_support_contact_id")
        val ADMIN_SUPPORT_CONTACT_NAME = stringPreferencesKey("admin_support_contact_name")
        val ADMIN_SUPPORT_CONTACT_PRIMARY_NAME = stringPreferencesKey("admin_support_contact_primary_name")
        val ADMIN_SUPPORT_CONTACT_AVATAR = stringPreferencesKey("admin_support_contact_avatar")
        val ADMIN_SUPPORT_DIAL_PHONE = stringPreferencesKey("admin_support_dial_phone")
        val NOTIFICATIONS_ENABLED = booleanPreferencesKey("notifications_enabled")
        val THEME_MODE = stringPreferencesKey("theme_mode")
    }

    val notificationsEnabled: Flow<Boolean> = NotificationsEnabledFlow(dataStore.data)

    val themeMode: Flow<AppThemeMode> = flow { dataStore.data.collect(ThemeModeCollector(this)) }

    suspend fun setNotificationsEnabled(enabled: Boolean) {
        write { applyNotificationsEnabled(it, enabled) }
    }

    suspend fun setThemeMode(mode: AppThemeMode) {
        write { applyThemeMode(it, mode) }
    }

    suspend fun setAdminSupportContactProfile(id: Long?, name: String?, primaryName: String?, avatarUrl: String?) {
        write { applyAdminSupportContactProfile(this, it, id, name, primaryName, avatarUrl) }
    }

    suspend fun setAdminSupportDialPhone(phone: String?) {
        write { applyAdminSupportDialPhone(it, phone) }
    }

    /**
     * The id is stored as a string; a missing key or a value that is not a whole number, such as
     * "12a", gives null.
     */
    suspend fun adminSupportContactId(): Long? = read(Keys.ADMIN_SUPPORT_CONTACT_ID)?.toLongOrNull()

    suspend fun adminSupportContactName(): String? = read(Keys.ADMIN_SUPPORT_CONTACT_NAME)

    suspend fun adminSupportContactPrimaryName(): String? = read(Keys.ADMIN_SUPPORT_CONTACT_PRIMARY_NAME)

    suspend fun adminSupportContactAvatarUrl(): String? = read(Keys.ADMIN_SUPPORT_CONTACT_AVATAR)

    suspend fun adminSupportDialPhone(): String? = read(Keys.ADMIN_SUPPORT_DIAL_PHONE)

    /** Writes [value], or removes the key when it is null. */
    fun putOrRemove(prefs: MutablePreferences, key: Preferences.Key<String>, value: String?) {
        // Removing rather than storing an empty value lets the readers return null for a cleared
        // field.
        if (value == null) prefs.remove(key) else prefs[key] = value
    }

    /**
     * Takes the first emitted snapshot, so the call waits until DataStore has loaded and does not
     * follow later changes.
     */
    private suspend fun read(key: Preferences.Key<String>): String? = dataStore.data.first()[key]

    private suspend fun write(block: (MutablePreferences) -> Unit) {
        // The block runs inside DataStore's edit, so everything it changes is committed together;
        // if it throws, nothing is saved.
        withContext(dispatchers.io) { dataStore.edit { block(it) } }
    }
}
