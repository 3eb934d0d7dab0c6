/*
 * Tests MainActivity's in-app update prompt against a manifest and APK served by the stub server.
 * A @Before points the manifest URL system property at the server, and an @After clears it after
 * each test. release() writes the manifest the server will serve. start() launches the activity
 * and takes its AppUpdateViewModel, and prompts() runs the check again and tells whether the
 * dialog title is on screen. One test calls AppUpdateRepository directly with its own DataStore
 * file to check how long a snooze lasts.
 */
package com.example.chatmeuser.core.update

import android.content.Intent
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.chatmeuser.BuildConfig
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.core.network.ApiHosts
import com.example.chatmeuser.core.util.AppDispatcherProvider
import com.example.chatmeuser.feature.home.HomeRun
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The update prompt from MainActivity against the stub server's manifest and APK. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest : HomeRun() {
    /**
     * Assigned in start(); a test that reads it before then gets
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: AppUpdateViewModel

    @Before
    fun manifestOnStub() {
        // Set before each test body, so the check made when start() launches the activity already
        // goes to this server.
        System.setProperty(ApiHosts.UPDATE_MANIFEST_URL_PROPERTY, server.manifestUrl())
    }

    @After
    fun manifestOff() {
        System.clearProperty(ApiHosts.UPDATE_MANIFEST_URL_PROPERTY)
    }

    private fun release(versionCode: Int) {
        // versionName and notes come from the code: 15 gives "1.15" and "Release 15", and the
        // notes text is what the tests wait for on screen.
        server.store().release = mutableMapOf("versionCode" to versionCode, "versionName" to "1.$versionCode", "notes" to "Release $versionCode")
    }

    /** Starts MainActivity and takes the update view model that its prompt uses. */
    private fun start() {
        // Assigns the inherited scenario field, which a test closes before calling start() again.
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // ViewModelProvider on the activity returns the instance already stored for that class, so
        // the test and the prompt share one state.
        scenario.onActivity { viewModel = ViewModelProvider(it)[AppUpdateViewModel::class.java] }
    }

    /** Checks the manifest again and tells whether the prompt shows. */
    private fun prompts(): Boolean {
        // waitUntil polls the returned handle's isCompleted, then waitForIdle lets Compose redraw
        // before the title is counted.
        val check = viewModel.checkForUpdate()
        waitUntil { check.isCompleted }
        compose.waitForIdle()
        return count(text(R.string.app_update_title)) > 0
    }

    @Test
    fun onlyANewerReadableManifestPromptsWithItsNotes() {
        // None of these must prompt: the same version, an older one, a broken manifest and no
        // server at all; only a higher versionCode does.
        release(BuildConfig.VERSION_CODE)
        start()
        assertFalse(prompts())
        release(BuildConfig.VERSION_CODE - 1)
        assertFalse(prompts())
        // The server now serves a manifest that cannot be read.
        server.store().releaseBroken = true
        assertFalse(prompts())
        // With the server closed, the check fails on the network, and that must also stay silent.
        server.close()
        assertFalse(prompts())
        // release() comes after the new server is up, so it writes to that server's store.
        freshServerAndNetwork()
        release(BuildConfig.VERSION_CODE + 1)
        assertTrue(prompts())
        waitFor("Release ${BuildConfig.VERSION_CODE + 1}")
    }

    @Test
    fun laterSnoozesThatVersionUntilANewerOneComes() {
        // The prompt shows for 15, so this test relies on the build's VERSION_CODE being lower
        // than 15.
        release(15)
        start()
        waitFor("Release 15")
        // Later hides the dialog and snoozes version 15.
        click(text(R.string.app_update_later))
        waitUntil { count(text(R.string.app_update_title)) == 0 }

        // A new activity reads the stored snooze, so 15 stays quiet after the restart while 16 is
        // not covered by it.
        scenario.close()
        start()
        assertFalse(prompts())
        release(16)
        assertTrue(prompts())
        waitFor("Release 16")
    }

    @Test
    fun snoozeLastsTwentyFourHoursForItsVersionOnly() = runBlocking {
        // A DataStore made in this test, so the repository reads only the snooze written here.
        val dataStore = PreferenceDataStoreFactory.create { File(app.filesDir, "snooze.preferences_pb") }
        val dispatchers = AppDispatcherProvider(Dispatchers.IO, Dispatchers.Main, Dispatchers.Default)
        val repository = AppUpdateRepository(OkHttpClient(), Json, dataStore, dispatchers)
        // Taken before snooze(), so the stored time is at or after this value; the bounds below
        // allow for that.
        val before = System.currentTimeMillis()
        repository.snooze(15)
        // 24 × 60 × 60 × 1000 = 86,400,000 ms.
        val day = 24 * 60 * 60 * 1000L
        // A snooze made at t ≥ before lasts until t + day, so before + day − 1 s still falls
        // inside it. before + day + 60 s is past it as long as snooze() ran within 60 s.
        assertTrue(repository.isSnoozed(15, before + day - 1_000))
        assertFalse(repository.isSnoozed(15, before + day + 60_000))
        // Version 16 is free even at the earliest moment, because a snooze holds for one version
        // only.
        assertFalse(repository.isSnoozed(16, before))
    }

    @Test
    fun updateNowDownloadsAndOpensTheInstallerOrShowsTheErrorWithRetry() {
        release(15)
        start()
        waitFor(text(R.string.app_update_now))
        // With the server closed before the tap, the download fails and the error dialog with its
        // retry must appear.
        server.close()
        click(text(R.string.app_update_now))
        waitFor(text(R.string.app_update_error_title))

        freshServerAndNetwork()
        // After the server is back, retry downloads the APK and starts the installer.
        click(text(R.string.app_update_retry))
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK goes out as a content URI of the app's FileProvider under updates/update.apk,
        // and the read grant flag lets the installer open it.
        assertEquals("content://${app.packageName}.fileprovider/updates/update.apk", install.dataString)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // "PK" is the ZIP signature that begins every APK file.
        assertEquals("PK", File(app.cacheDir, "updates/update.apk").readText().take(2))
        // Progress reaches 1f once the download is complete.
        assertEquals(1f, viewModel.state.value.progress)
    }
}
