/*
 * Wraps a theme-mode collector so that it can collect preferences snapshots directly.
 */
package com.example.chatmeuser.core.preferences

import androidx.datastore.preferences.core.Preferences
import com.example.chatmeuser.core.preferences.AppPreferencesRepository.Keys
import kotlinx.coroutines.flow.FlowCollector

internal class ThemeModeCollector(private val collector: FlowCollector<AppThemeMode>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Each snapshot's stored key goes through AppThemeMode.fromStorage, which gets null when
        // no theme has been saved yet.
        collector.emit(AppThemeMode.fromStorage(value[Keys.THEME_MODE]))
    }
}
