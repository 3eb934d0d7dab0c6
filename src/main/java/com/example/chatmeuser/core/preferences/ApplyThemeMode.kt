/*
 * Saves the chosen theme mode into mutable preferences as the mode's storageKey value.
 */
package com.example.chatmeuser.core.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.example.chatmeuser.core.preferences.AppPreferencesRepository.Keys

internal fun applyThemeMode(prefs: MutablePreferences, mode: AppThemeMode) {
    prefs[Keys.THEME_MODE] = mode.storageKey
}
