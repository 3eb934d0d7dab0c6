/*
 * Stores the trimmed support dial phone in mutable preferences, or removes the key when the phone
 * is null or blank.
 */
package com.example.chatmeuser.core.preferences

import androidx.datastore.preferences.core.MutablePreferences
import com.example.chatmeuser.core.preferences.AppPreferencesRepository.Keys

internal fun applyAdminSupportDialPhone(prefs: MutablePreferences, phone: String?) {
    val dialPhone = phone?.trim()?.takeUnless { it.isBlank() }
    if (dialPhone == null) {
        prefs.remove(Keys.ADMIN_SUPPORT_DIAL_PHONE)
    } else {
        prefs[Keys.ADMIN_SUPPORT_DIAL_PHONE] = dialPhone
    }
}
