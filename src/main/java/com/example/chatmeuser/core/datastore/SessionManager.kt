package com.example.chatmeuser.core.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Stores the signed-in session in the app's preferences, the token encrypted. */
@Singleton
class SessionManager @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val tokenCipher: TokenCipher,
) {
    object Keys {
        val TOKEN = stringPreferencesKey("session_token")
        val USER_ID = stringPreferencesKey("session_user_id")
        val NAME = stringPreferencesKey("session_name")
        val AVATAR = stringPreferencesKey("session_avatar")
    }

    /** One load per preferences snapshot, always hydrated. */
    val sessionLoad: Flow<SessionLoad> = SessionLoadFlow(dataStore.data, this)

    /** True once the stored session has been read. */
    val hydrated: Flow<Boolean> = HydratedFlow(sessionLoad)

    fun getSession(): Flow<Session?> = SessionFlow(sessionLoad)

    /** The current token for the OkHttp thread; blocks on the first preferences read. */
    fun tokenSnapshot(): String? = runBlocking { getSession().first()?.token }

    /** Null unless a token and a user id are stored; a token that no longer decrypts reads as signed out. */
    fun toSession(prefs: Preferences): Session? {
        val token = prefs[Keys.TOKEN]?.let { runCatching { tokenCipher.decrypt(it) }.getOrNull() } ?: return null
        val userId = prefs[Keys.USER_ID] ?: return null
        return Session(
            token = token,
            userId = userId,
            name = prefs[Keys.NAME].orEmpty(),
            avatarUrl = prefs[Keys.AVATAR],
        )
    }

    suspend fun saveSession(session: Session) {
        val encrypted = tokenCipher.encrypt(session.token)
        dataStore.edit { saveEditBlock(it, encrypted, session) }
    }

    /** Null arguments keep the stored values. */
    suspend fun updateProfile(name: String?, avatarUrl: String?) {
        dataStore.edit { updateProfileEditBlock(it, name, avatarUrl) }
    }

    suspend fun clearSession() {
        dataStore.edit { clearEditBlock(it) }
    }
}
