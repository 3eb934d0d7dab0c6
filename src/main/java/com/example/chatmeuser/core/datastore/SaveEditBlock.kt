package com.example.chatmeuser.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

// Edit block used when saving a session; a missing avatar removes any stored one.
internal suspend fun saveEditBlock(
    prefs: MutablePreferences,
    encrypted: String,
    session: Session
) {
    prefs[SessionManager.Keys.TOKEN] = encrypted
    prefs[SessionManager.Keys.USER_ID] = session.userId
    prefs[SessionManager.Keys.NAME] = session.name
    if (session.avatarUrl != null) {
        prefs[SessionManager.Keys.AVATAR] = session.avatarUrl
    } else {
        // Removing here keeps a previous session's avatar from surviving a save without one.
        prefs.remove(SessionManager.Keys.AVATAR)
    }
}
