package com.example.chatmeuser.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

// Edit block used when updating the profile; only non-null values are written.
internal suspend fun updateProfileEditBlock(
    prefs: MutablePreferences,
    name: String?,
    avatarUrl: String?
) {
    // A null argument keeps the stored value, so this never clears the avatar.
    name?.let { prefs[SessionManager.Keys.NAME] = it }
    avatarUrl?.let { prefs[SessionManager.Keys.AVATAR] = it }
}
