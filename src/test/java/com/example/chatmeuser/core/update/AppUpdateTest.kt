package com.example.chatmeuser.core.update

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.chatmeuser.BuildConfig
import com.example.chatmeuser.ChatApp
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.core.network.ApiHosts
import com.example.chatmeuser.core.util.AppDispatcherProvider
import java.io.File
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The update prompt from MainActivity against the stub server's manifest and APK. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(ApiHosts.API_BASE_URL_PROPERTY, server.baseUrl())
            System.setProperty(ApiHosts.UPDATE_MANIFEST_URL_PROPERTY, server.manifestUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ChatApp>()

    private fun text(id: Int): String = app.getString(id)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun release(versionCode: Int, notes: String = "Release $versionCode") {
        server.store().release = mutableMapOf("versionCode" to versionCode, "versionName" to "1.$versionCode", "notes" to notes)
        server.store().releaseBroken = false
    }

    private var scenario: ActivityScenario<MainActivity>? = null

    /** (Re)starts MainActivity; returns the update view model its prompt uses. */
    private fun start(): AppUpdateViewModel {
        scenario?.close()
        lateinit var viewModel: AppUpdateViewModel
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity {
            viewModel = ViewModelProvider(it)[AppUpdateViewModel::class.java]
        }
        return viewModel
    }

    private fun promptAfterCheck(viewModel: AppUpdateViewModel): Boolean {
        val check = viewModel.checkForUpdate()
        compose.waitUntil(15_000) { idle(); check.isCompleted }
        compose.waitForIdle()
        return count(text(R.string.app_update_title)) > 0
    }

    @Test
    fun promptShowsOnlyForANewerReadableManifest() {
        release(BuildConfig.VERSION_CODE)
        val viewModel = start()
        assertFalse(promptAfterCheck(viewModel))
        release(BuildConfig.VERSION_CODE - 1)
        assertFalse(promptAfterCheck(viewModel))
        server.store().releaseBroken = true
        assertFalse(promptAfterCheck(viewModel))
        System.setProperty(ApiHosts.UPDATE_MANIFEST_URL_PROPERTY, "http://127.0.0.1:1/app/android-release.json")
        try {
            release(BuildConfig.VERSION_CODE + 1)
            assertFalse(promptAfterCheck(viewModel))
        } finally {
            System.setProperty(ApiHosts.UPDATE_MANIFEST_URL_PROPERTY, server.manifestUrl())
        }
        release(BuildConfig.VERSION_CODE + 1, notes = "Faster chat loading")
        assertTrue(promptAfterCheck(viewModel))
        compose.onNodeWithText("Faster chat loading").assertExists()
    }

    @Test
    fun laterSnoozesThatVersionUntilANewerOneComes() {
        release(15)
        start()
        compose.waitUntil(15_000) { count("Release 15") > 0 }
        compose.onNodeWithText(text(R.string.app_update_later)).performClick()
        compose.waitUntil(15_000) { count(text(R.string.app_update_title)) == 0 }

        val restarted = start()
        assertFalse(promptAfterCheck(restarted))
        release(16)
        assertTrue(promptAfterCheck(restarted))
        compose.onNodeWithText("Release 16").assertExists()
    }

    @Test
    fun snoozeLastsTwentyFourHoursForItsVersionOnly() = runBlocking {
        val dataStore = PreferenceDataStoreFactory.create { File(app.filesDir, "snooze.preferences_pb") }
        val dispatchers = AppDispatcherProvider(Dispatchers.IO, Dispatchers.Main, Dispatchers.Default)
        val repository = AppUpdateRepository(OkHttpClient(), Json, dataStore, dispatchers)
        val before = System.currentTimeMillis()
        repository.snooze(15)
        val day = 24 * 60 * 60 * 1000L
        assertTrue(repository.isSnoozed(15, before + day - 1_000))
        assertFalse(repository.isSnoozed(15, before + day + 60_000))
        assertFalse(repository.isSnoozed(16, before))
    }

    @Test
    fun updateNowDownloadsAndOpensTheInstallerOrShowsTheErrorWithRetry() {
        release(15)
        val viewModel = start()
        compose.waitUntil(15_000) { count(text(R.string.app_update_now)) > 0 }
        val port = server.port()
        server.close()
        compose.onNodeWithText(text(R.string.app_update_now)).performClick()
        compose.waitUntil(15_000) { count(text(R.string.app_update_error_title)) > 0 }

        server = StubServer.start("127.0.0.1", port, Path.of(StubServer.DEFAULT_SEED), null)
        release(15)
        compose.onNodeWithText(text(R.string.app_update_retry)).performClick()
        compose.waitUntil(15_000) { idle(); shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://${app.packageName}.fileprovider/updates/update.apk", install.dataString)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("PK", File(app.cacheDir, "updates/update.apk").readText().take(2))
        assertEquals(1f, viewModel.state.value.progress)
    }
}
