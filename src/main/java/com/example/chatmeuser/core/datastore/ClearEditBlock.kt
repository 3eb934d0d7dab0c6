package com.example.chatmeuser.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

// Edit block used when clearing the stored session: drops every stored preference.
internal suspend fun clearEditBlock(prefs: MutablePreferences) {
    // Removes every key in these preferences, not only the session's.
    prefs.clear()
}
