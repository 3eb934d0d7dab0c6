/*
 * Drives the settings tab through MainActivity against the stub server, checking after each action
 * both the screen and the stored state on the server or device. Each test starts through
 * openSettings or openChat from HomeRun, which sign in as Atul. The helpers read Atul's user
 * record from the server store and the session from the activity's SessionManager. logOut brings
 * back the login screen, so a later sign-in can prove what the server now holds.
 */
package com.example.chatmeuser.feature.home

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.core.database.AppDatabase
import com.example.chatmeuser.core.locale.AppLocale
import com.example.chatmeuser.core.push.ChatFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The settings tab, from MainActivity against the stub server, as Atul (user 2). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : HomeRun() {
    /**
     * A getter, not a stored value, because HomeRun starts a new server before each test, and this
     * must read the current store.
     */
    private val atul get() = server.store().users[2L]!!

    /**
     * Takes the first emission of the stored session; after logout it is null. It needs a launched
     * scenario, because activity() reads it.
     */
    private fun session() = runBlocking { activity().sessionManager.getSession().first() }

    private fun logOut() {
        click(text(R.string.tab_settings))
        // Scrolled to first, because the Log out row can lie below the fold of the list at the
        // configured 360x800dp size.
        compose.onNodeWithText(text(R.string.home_logout)).performScrollTo().performClick()
        // The row and the dialog's confirm button both read Log out; the button comes last.
        compose.onAllNodes(hasText(text(R.string.home_logout)) and hasClickAction()).onLast().performClick()
        waitFor(text(R.string.login_action))
    }

    @Test
    fun nameIsSavedOnTheServerAndShownOnHomeButABlankOneIsRefused() {
        openSettings(R.string.settings_profile)
        // A name of only spaces must be refused with profile_name_required before the valid name
        // is tried.
        fields("  ")
        click(text(R.string.profile_save_name))
        waitFor(text(R.string.profile_name_required))
        fields("Atul S")
        click(text(R.string.profile_save_name))
        waitFor(text(R.string.profile_name_updated))
        // Read from the server store, so this proves the save reached the server and not just the
        // screen.
        assertEquals("Atul S", atul.name)
        click(text(R.string.tab_chats))
        waitFor(text(R.string.home_hello, "Atul S"))
    }

    @Test
    fun aPickedPhotoIsUploadedByKeyOrAsAFileAndShowsInPlaceOfTheInitials() {
        // A 300x200 PNG encoded in memory, which the shadow content resolver returns whenever the
        // app opens the photo uri.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val photo = Uri.parse("content://gallery.test/images/me")
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { png.inputStream() }
        openSettings()
        // Atul's initial shows while there is no photo yet.
        waitFor("A")
        // Each pick is uploaded, the server holds the photo under the user's new key, and the
        // session takes its address, so the photo shows in place of the initials.
        fun pick(): String {
            val before = atul.avatarKey
            compose.onNodeWithContentDescription(text(R.string.profile_change_photo)).performClick()
            // Captures the picker request the app started, and then hands the uri back as if the
            // user had chosen it.
            val request = shadowOf(activity()).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadowOf(activity()).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(photo))
            waitUntil { atul.avatarKey != before && session()?.avatarUrl?.endsWith(atul.avatarKey) == true }
            assertTrue(atul.avatarKey in server.store().blobs)
            return atul.avatarKey
        }

        // With object storage the photo goes up presigned; without it, the file itself goes up.
        val presigned = pick()
        // The initial is gone once the first uploaded photo shows.
        waitUntil { count("A") == 0 }
        // With object storage off, the server takes the direct file upload, and a second pick must
        // yield a new key.
        server.store().objectStorage = false
        assertTrue(pick() != presigned)
    }

    @Test
    fun aMismatchOrAWrongOldPasswordIsRefusedAndTheNewOneSignsInNextTime() {
        openSettings(R.string.settings_change_password)
        // New and confirm differ, so this is refused with profile_passwords_no_match.
        fields("atul@123", "secret77", "secret78")
        click(text(R.string.profile_update_password))
        waitFor(text(R.string.profile_passwords_no_match))
        fields("wrong-one", "secret77", "secret77")
        click(text(R.string.profile_update_password))
        // This text is a literal, not a resource string, unlike the app's other messages here.
        waitFor("The current password is incorrect")
        fields("atul@123", "secret77", "secret77")
        click(text(R.string.profile_update_password))
        waitFor(text(R.string.profile_password_updated))

        // The snackbar lies over the bottom of the list until it goes.
        waitUntil { count(text(R.string.profile_password_updated)) == 0 }
        logOut()
        // Signing in with the new password proves that the server stored it.
        signIn(password = "secret77")
    }

    @Test
    fun theLanguageIsStoredAndAppliedToTheApp() {
        openSettings(R.string.settings_language)
        // Recreated as the platform recreates it after a locale change, the page reads in the chosen language.
        fun choose(choice: String, tag: String, pageTitle: String) {
            click(choice)
            waitFor(text(R.string.profile_language_updated))
            waitUntil { AppCompatDelegate.getApplicationLocales().toLanguageTags() == tag }
            // Robolectric's locale service only stores the app's locales; the test applies them as the platform does.
            RuntimeEnvironment.setQualifiers("+b+" + tag.replace('-', '+'))
            scenario.recreate()
            waitFor(pageTitle)
        }
        choose(text(R.string.language_hindi), "hi", "भाषा")
        choose("हिंग्लिश", "hi-Latn", "Bhasha")
        // The Latin-script Hindi tag hi-Latn is read back as AppLocale.HINGLISH.
        assertEquals(AppLocale.HINGLISH, runBlocking { activity().localeManager.currentLocale() })
        choose("English", "en", "Language")
    }

    // Real drawing, to see the theme's colours.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun theThemeAppliesAtOnceAndAfterARestart() {
        fun pageIsDark(): Boolean {
            compose.waitForIdle()
            val view = activity().window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Samples one pixel at the horizontal centre, three quarters of the way down; a
            // luminance under 0.2 counts as dark.
            return Color.luminance(bitmap.getPixel(view.width / 2, view.height * 3 / 4)) < 0.2f
        }
        openSettings(R.string.profile_appearance)
        // The page starts light, before any theme is chosen.
        assertEquals(false, pageIsDark())
        click(text(R.string.theme_dark))
        waitFor(text(R.string.settings_theme_updated))
        assertEquals(true, pageIsDark())

        scenario.close()
        // A fresh launch shows Home, not settings, so this checks that the stored theme survives a
        // restart.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor(text(R.string.tab_chats))
        assertEquals(true, pageIsDark())
    }

    @Test
    fun switchedOffAMessagePushShowsNoNotificationAndSwitchedOnItDoes() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Builds a new service for each push and feeds it FCM-shaped data for conversation 201.
        fun push(messageId: String) = Robolectric.setupService(ChatFirebaseMessagingService::class.java)
            .onMessageReceived(
                RemoteMessage.Builder("chatme@fcm.googleapis.com").setData(
                    mapOf("conversation_id" to "201", "message_id" to messageId, "title" to "Family", "body" to "Hi"),
                ).build(),
            )
        openSettings(R.string.profile_notifications)
        // onNode requires exactly one match, so the notifications switch must be the page's only
        // toggleable node.
        compose.onNode(isToggleable()).performClick()
        waitFor(text(R.string.settings_notifications_off))
        push("901")
        assertEquals(0, notifications.size())

        compose.onNode(isToggleable()).performClick()
        waitFor(text(R.string.settings_notifications_on))
        push("902")
        // Switched back on, the same kind of push posts at least one notification.
        assertTrue(notifications.size() > 0)
    }

    @Test
    fun logOutEndsTheSessionClearsLocalDataDisconnectsAndOpensLogin() {
        openChat("Family")
        // Waits until the server sees Atul connected after opening the chat.
        waitUntil { server.store().isOnline(2L) }
        // Registers a device token, so the test can check that logout removes it from the server.
        Robolectric.setupService(ChatFirebaseMessagingService::class.java).onNewToken("device-1")
        waitUntil { "device-1" in atul.deviceTokens }
        // Back leaves the chat for Home, where logOut can reach the settings tab.
        activity().onBackPressedDispatcher.onBackPressed()
        logOut()
        // A connection that closes without a word is seen only at the server's ping timeout.
        waitUntil(50_000) { !server.store().isOnline(2L) }
        assertTrue(atul.deviceTokens.isEmpty())
        assertNull(session())
        // Opens the app's database file read-only, outside Room, to count the rows left in both
        // tables; both must be zero.
        SQLiteDatabase.openDatabase(app.getDatabasePath(AppDatabase.NAME).path, null, SQLiteDatabase.OPEN_READONLY)
            .use { db ->
                val rows = listOf("inbox_threads", "chat_messages").map {
                    db.rawQuery("SELECT COUNT(*) FROM $it", null).use { c -> c.moveToFirst(); c.getInt(0) }
                }
                assertEquals(listOf(0, 0), rows)
            }
    }
}
