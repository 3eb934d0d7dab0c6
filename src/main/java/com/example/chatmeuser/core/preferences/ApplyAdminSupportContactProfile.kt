/*
 * Copies the admin support contact's id, name, primary name and avatar into mutable preferences,
 * trimming each text value and handing putOrRemove null when it is blank.
 */
package com.example.chatmeuser.core.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.example.chatmeuser.core.preferences.AppPreferencesRepository.Keys

internal fun applyAdminSupportContactProfile(
    repository: AppPreferencesRepository,
    prefs: MutablePreferences,
    id: Long?,
    name: String?,
    primaryName: String?,
    avatarUrl: String?
) {
    // Only positive ids are stored, and as text: 42 becomes "42", while 0 or null removes the key.
    if (id != null && id > 0L) {
        prefs[Keys.ADMIN_SUPPORT_CONTACT_ID] = id.toString()
    } else {
        prefs.remove(Keys.ADMIN_SUPPORT_CONTACT_ID)
    }
    repository.putOrRemove(prefs, Keys.ADMIN_SUPPORT_CONTACT_NAME, name?.trim()?.takeIf { it.isNotBlank() })
    repository.putOrRemove(
        prefs,
        Keys.ADMIN_SUPPORT_CONTACT_PRIMARY_NAME,
        primaryName?.trim()?.takeIf { it.isNotBlank() }
    )
    repository.putOrRemove(
        prefs,
        Keys.ADMIN_SUPPORT_CONTACT_AVATAR,
        avatarUrl?.trim()?.takeIf { it.isNotBlank() }
    )
}
