/*
 * Turns each upstream preferences snapshot into one notifications-enabled value and emits them in
 * order.
 */
package com.example.chatmeuser.core.preferences

import androidx.datastore.preferences.core.Preferences
import com.example.chatmeuser.core.preferences.AppPreferencesRepository.Keys
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationsEnabledFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A missing key reads as true, so notifications count as enabled until
        // applyNotificationsEnabled writes false.
        upstream.collect { prefs ->
            collector.emit(prefs[Keys.NOTIFICATIONS_ENABLED] ?: true)
        }
    }
}
