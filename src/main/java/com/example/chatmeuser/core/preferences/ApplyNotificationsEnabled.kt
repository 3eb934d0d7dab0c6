/*
 * Writes the notifications switch into mutable preferences as a plain boolean, overwriting any
 * earlier value.
 */
package com.example.chatmeuser.core.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.example.chatmeuser.core.preferences.AppPreferencesRepository.Keys

internal fun applyNotificationsEnabled(prefs: MutablePreferences, enabled: Boolean) {
    prefs[Keys.NOTIFICATIONS_ENABLED] = enabled
}
