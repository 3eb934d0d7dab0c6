/*
 * Marks the prompt flow finished by setting the prompt-done flag inside a DataStore preferences
 * edit.
 */
package com.example.chatmeuser.core.location

import androidx.datastore.preferences.core.MutablePreferences

internal class MarkPromptFlowDone : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[UserLocationRepository.Keys.PROMPT_DONE] = true
    }
}
