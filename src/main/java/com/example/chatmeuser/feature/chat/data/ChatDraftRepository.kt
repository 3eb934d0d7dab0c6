/*
 * Stores one unsent text draft per conversation in a preferences DataStore, keyed by conversation
 * id. Ids of zero or below are ignored: reads return empty and writes do nothing.
 */
package com.example.chatmeuser.feature.chat.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class ChatDraftRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    suspend fun read(conversationId: Long): String {
        if (conversationId <= 0L) return ""
        val key = keyFor(conversationId)
        // Takes only the current snapshot, and a missing key reads as empty.
        return dataStore.data
            .map { prefs -> prefs[key].orEmpty() }
            .first()
    }

    suspend fun write(conversationId: Long, text: String) {
        if (conversationId <= 0L) return
        val key = keyFor(conversationId)
        dataStore.edit { prefs ->
            if (text.isBlank()) {
                prefs.remove(key)
            } else {
                prefs[key] = text
            }
        }
    }

    /**
     * Id 42 gives the key "chat_draft_42".
     */
    private fun keyFor(conversationId: Long) = stringPreferencesKey("chat_draft_$conversationId")
}
