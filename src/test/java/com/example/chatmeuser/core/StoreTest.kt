/*
 * Checks SessionManager and AppPreferencesRepository against the DataStore that DataStoreModule
 * gives for the app context. A saved session is written with its token encrypted through
 * TokenCipher, then read back by a second manager with a new cipher. Profile updates and clearing
 * are checked from that second manager. The preference checks cover defaults and updates, and they
 * check that admin support contact values are trimmed, with blank names, blank phones and a zero
 * id read back as null.
 */
package com.example.chatmeuser.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.example.chatmeuser.core.datastore.Session
import com.example.chatmeuser.core.datastore.SessionLoad
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.datastore.TokenCipher
import com.example.chatmeuser.core.di.DataStoreModule
import com.example.chatmeuser.core.preferences.AppPreferencesRepository
import com.example.chatmeuser.core.preferences.AppThemeMode
import com.example.chatmeuser.core.util.AppDispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val dataStore = DataStoreModule.providePreferencesDataStore(context)

    @Test
    fun sessionIsSavedReadBackAndCleared() = runBlocking {
        val manager = SessionManager(dataStore, TokenCipher(context))
        // Before any save, the load is reported as hydrated with no session, not as still loading.
        assertEquals(SessionLoad(hydrated = true, session = null), manager.sessionLoad.first())
        val session = Session(token = "tok-123", userId = "42", name = "Asha", avatarUrl = "https://a/1.png")
        manager.saveSession(session)
        // The raw stored value differs from the token, since it is stored encrypted.
        assertNotEquals("tok-123", dataStore.data.first()[SessionManager.Keys.TOKEN])
        // A new manager and cipher, as after a restart, read the same session back.
        val restarted = SessionManager(dataStore, TokenCipher(context))
        assertEquals(session, restarted.getSession().first())
        assertEquals("tok-123", restarted.tokenSnapshot())
        restarted.updateProfile(name = "Asha K", avatarUrl = null)
        // A null avatarUrl keeps the stored avatar: the expected value changes only the name.
        assertEquals(session.copy(name = "Asha K"), restarted.getSession().first())
        restarted.clearSession()
        assertNull(restarted.getSession().first())
        // After clearing, both the flow and the snapshot give null.
        assertNull(restarted.tokenSnapshot())
    }

    @Test
    fun preferencesRoundTrip() = runBlocking {
        val dispatchers = AppDispatcherProvider(io = Dispatchers.IO, main = Dispatchers.Unconfined, default = Dispatchers.Default)
        val prefs = AppPreferencesRepository(dataStore, dispatchers)
        // Defaults before any write: the system theme, with notifications on.
        assertEquals(AppThemeMode.SYSTEM, prefs.themeMode.first())
        assertTrue(prefs.notificationsEnabled.first())
        prefs.setThemeMode(AppThemeMode.DARK)
        prefs.setNotificationsEnabled(false)
        assertEquals(AppThemeMode.DARK, prefs.themeMode.first())
        assertFalse(prefs.notificationsEnabled.first())

        // The name is trimmed, and a primary name of spaces only is stored as absent.
        prefs.setAdminSupportContactProfile(id = 7L, name = " Support Desk ", primaryName = " ", avatarUrl = null)
        // Outer spaces are trimmed; the spaces inside the number stay.
        prefs.setAdminSupportDialPhone(" +91 98765 43210 ")
        assertEquals(7L, prefs.adminSupportContactId())
        assertEquals("Support Desk", prefs.adminSupportContactName())
        assertNull(prefs.adminSupportContactPrimaryName())
        assertEquals("+91 98765 43210", prefs.adminSupportDialPhone())
        // An id of 0 with null names clears the profile; the id then reads back as null, not 0.
        prefs.setAdminSupportContactProfile(id = 0L, name = null, primaryName = null, avatarUrl = null)
        // A phone of spaces only clears the stored phone.
        prefs.setAdminSupportDialPhone("  ")
        assertNull(prefs.adminSupportContactId())
        assertNull(prefs.adminSupportContactName())
        assertNull(prefs.adminSupportDialPhone())
    }
}
