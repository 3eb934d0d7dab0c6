package com.example.chatmeuser.core.locale

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.chatmeuser.core.util.DispatcherProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Single source of truth for the user's in-app language choice.
 *
 * Persists the choice in DataStore. On change, calls
 * `AppCompatDelegate.setApplicationLocales(...)` to apply it to the app.
 */
@Singleton
class LocaleManager @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val dispatchers: DispatcherProvider
) {
    private object Keys {
        /**
         * Renaming these keys orphans already-stored choices.
         */
        val LOCALE = stringPreferencesKey("app_locale")
        val USER_PICKED = stringPreferencesKey("app_locale_user_picked")
    }

    /** Stream of the locale resolved from the stored tag. */
    val locale: Flow<AppLocale> = dataStore.data.map { prefs ->
        AppLocale.fromTag(prefs[Keys.LOCALE])
    }

    /** Returns the current locale from the stream. */
    suspend fun currentLocale(): AppLocale = locale.first()

    /** Apply the locale immediately to the running process. */
    fun applyLocaleToApplication(locale: AppLocale) {
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(locale.tag)
        )
    }

    /** Persist + apply in one step. */
    suspend fun setLocale(locale: AppLocale) {
        withContext(dispatchers.io) {
            // Both keys are written in one edit, so readers never see the new tag without the
            // user-picked flag.
            dataStore.edit { prefs ->
                prefs[Keys.LOCALE] = locale.tag
                // The flag is stored as a string.
                prefs[Keys.USER_PICKED] = "1"
            }
        }
        // Runs only after the edit completes, so the stored tag already matches when activities
        // recreate under the new locale. Applying on the main dispatcher is needed because
        // AppCompat may recreate activities.
        withContext(dispatchers.main) {
            applyLocaleToApplication(locale)
        }
    }
}
