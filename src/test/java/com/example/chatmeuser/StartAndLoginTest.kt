/*
 * Drives the login screen end to end. Each test launches MainActivity against a StubServer that
 * the whole class shares, types into the screen's editable fields and waits for localized strings
 * to appear in the semantics tree. The server starts once before the class, and its URL goes into
 * the API base URL property before any launch. Each launched scenario is recorded and closed after
 * its test. One test expects a signed-in session to survive closing and relaunching the activity,
 * and the admin-contact test edits the stub's user record in place and restores it afterwards.
 */
package com.example.chatmeuser

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.chatmeuser.core.network.ApiHosts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Start, log in and contact the admin, from MainActivity against the stub server. */
@RunWith(RobolectricTestRunner::class)
class StartAndLoginTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(ApiHosts.API_BASE_URL_PROPERTY, server.baseUrl())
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

    /**
     * Resolves a string resource, with any format arguments, through the app, so expectations
     * follow the texts the app itself shows.
     */
    private fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    private val started = mutableListOf<ActivityScenario<MainActivity>>()

    /**
     * Each launch is recorded in started so closeActivities can close it after the test.
     */
    private fun start(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { started += it }

    // An activity left running keeps animating into the next test's main looper.
    @After
    fun closeActivities() = started.forEach { it.close() }

    /**
     * Counts merged-tree nodes with a text that matches exactly; 0 means the text is not on
     * screen.
     */
    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    private fun waitForText(text: String) {
        // waitUntil throws ComposeTimeoutException after 15 s, which fails the test.
        compose.waitUntil(15_000) { count(text) > 0 }
    }

    /** Runs the main looper between checks, so the view model's coroutines go on. */
    private fun waitFor(condition: () -> Boolean) {
        // Used for effects outside the composition, such as a started intent or a toast, which the
        // text-based waits cannot see.
        compose.waitUntil(15_000) {
            shadowOf(Looper.getMainLooper()).idle()
            condition()
        }
    }

    private fun signIn(mobile: String, password: String) {
        // Relies on field order: the first editable field is the mobile, the second the password.
        // Replacement overwrites whatever an earlier attempt left in the fields.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement(mobile)
        fields[1].performTextReplacement(password)
        // Scrolls the button into view before clicking, in case it lies below the visible part of
        // a scrolling screen.
        compose.onNodeWithText(text(R.string.login_action)).performScrollTo().performClick()
    }

    @Test
    fun freshInstallOpensLogin() {
        start()
        waitForText(text(R.string.login_action))
        compose.onNodeWithText(text(R.string.login_mobile_label)).assertExists()
    }

    @Test
    fun emptyAndShortFieldsShowTheirMessages() {
        start()
        waitForText(text(R.string.login_action))
        // Empty input shows both required messages together; once the first appears, the second
        // only has to exist.
        signIn("", "")
        waitForText(text(R.string.login_mobile_required))
        compose.onNodeWithText(text(R.string.login_password_required)).assertExists()
        // Two characters in each field move both from the required messages to the format ones;
        // the password message is formatted with a minimum of 4.
        signIn("12", "12")
        waitForText(text(R.string.login_mobile_invalid))
        compose.onNodeWithText(text(R.string.login_password_min, 4)).assertExists()
    }

    @Test
    fun wrongCredentialsAreRefusedAndTheRightOnesSignInAcrossARestart() {
        val first = start()
        waitForText(text(R.string.login_action))
        // An unknown mobile and a known mobile with the wrong password give different messages, so
        // the order of these attempts checks both.
        signIn("9999999999", "atul@123")
        waitForText(text(R.string.login_wrong_mobile))
        signIn("9876543210", "wrong-password")
        waitForText(text(R.string.login_wrong_password))
        signIn("9876543210", "atul@123")
        // The chats tab appears only once sign-in has finished and Home is shown.
        waitForText(text(R.string.tab_chats))
        // Closed, so the next launch is a new activity that must find the stored session.
        first.close()

        start()
        waitForText(text(R.string.tab_chats))
        // No login button after the relaunch: the stored session skips the login screen.
        assertEquals(0, count(text(R.string.login_action)))
    }

    @Test
    fun contactAdminDialsTheSupportPhoneOrSaysItIsUnavailable() {
        start()
        waitForText(text(R.string.login_action))
        val contact = compose.onNodeWithContentDescription(text(R.string.login_contact_phone_cd))
        contact.performScrollTo().performClick()
        // The tap starts an activity rather than drawing anything, so the wait idles the looper
        // until Robolectric has recorded the intent.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+919000000001", dial.dataString)

        // The store is shared with the server, so changing this record changes what the app is
        // served next; the old values are kept for the restore.
        val support = server.store().users[1L]!!
        val (mobile, phone) = support.mobile to support.phone
        support.mobile = null
        support.phone = null
        try {
            // With both numbers cleared, the same tap must show the unavailable toast instead of
            // dialing, so the app reads the contact again and does not reuse the number from the
            // first tap.
            contact.performScrollTo().performClick()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(text(R.string.login_admin_phone_unavailable), ShadowToast.getTextOfLatestToast())
        } finally {
            support.mobile = mobile
            support.phone = phone
        }
    }
}
