package com.example.chatmeuser.feature.home

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import coil.Coil
import com.example.chatmeuser.ChatApp
import com.example.chatmeuser.MainActivity
import com.example.chatmeuser.R
import com.example.chatmeuser.core.network.ApiHosts
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/** MainActivity against a fresh stub server per test, signed in through the login screen. */
@Config(qualifiers = "w360dp-h800dp")
abstract class HomeRun {
    companion object {
        lateinit var server: StubServer
        private var port = 0

        // ChatApp builds the API client as it starts, so the address is set before any test's app.
        @BeforeClass
        @JvmStatic
        fun setAddress() {
            server = StubServer.start(0)
            port = server.port()
            System.setProperty(ApiHosts.API_BASE_URL_PROPERTY, server.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.close()
    }

    lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * The composition's coroutines, frames included, run on the main thread only, as on a device. The
     * rule's default resumed them on whichever thread came back (a DataStore write's), and a frame
     * started there now and then ran effects off the main thread.
     */
    private val effects = StandardTestDispatcher()

    /**
     * Applies the state written outside the composition, as the UI dispatcher does on a device, and runs
     * the effects that came back in the meantime.
     */
    private fun settle() {
        Snapshot.sendApplyNotifications()
        effects.scheduler.runCurrent()
        Snapshot.sendApplyNotifications()
    }

    /** Settles whenever the test waits for the app. */
    private val effectsRunner = object : IdlingResource {
        override fun getName() = "composition effects"
        override fun isIdleNow() = true.also { settle() }
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) = Unit
    }.also { IdlingRegistry.getInstance().register(it) } // before the rule first waits, ahead of @Before

    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createEmptyComposeRule(effectContext = effects)

    val app: ChatApp get() = ApplicationProvider.getApplicationContext()

    /** Seeded data again for each test, on the same address; Robolectric's network has internet. */
    @Before
    fun freshServerAndNetwork() {
        // Coil's singleton outlives the app in this sandbox; each test's app builds its own loader, as each process does.
        Coil.reset()
        server.close()
        server = StubServer.start(port)
        internet(true)
    }

    private fun internet(on: Boolean): ConnectivityManager {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        return manager
    }

    /** Takes internet away or gives it back, and tells the registered callbacks as the device would. */
    fun online(on: Boolean) {
        val manager = internet(on)
        // The shadow posts its own notices (an onAvailable the first time); they run before these.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(manager).networkCallbacks.forEach {
            if (on) it.onAvailable(manager.activeNetwork!!) else it.onLost(manager.activeNetwork!!)
        }
    }

    // An activity left running keeps its view models working into the next test of this sandbox.
    @After
    fun closeActivity() {
        IdlingRegistry.getInstance().unregister(effectsRunner)
        if (::scenario.isInitialized) scenario.close()
    }

    fun text(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** The server's message with [body]. */
    fun message(body: String) = synchronized(server.store()) {
        server.store().messages.values.first { it.body == body }
    }

    fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size

    fun waitFor(text: String) = compose.waitUntil(15_000) { count(text) > 0 }

    fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** Runs the main looper and settles between checks, so work that comes back from the IO threads goes on. */
    fun waitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) = compose.waitUntil(timeoutMillis) {
        shadowOf(Looper.getMainLooper()).idle()
        settle()
        condition()
    }

    fun fields(vararg values: String) = values.forEachIndexed { i, value ->
        compose.onAllNodes(hasSetTextAction())[i].performTextReplacement(value)
    }

    fun activity(): MainActivity {
        lateinit var activity: MainActivity
        scenario.onActivity { activity = it }
        return activity
    }

    /** Opens the app as Atul (or [mobile]) and waits for Home. */
    fun signIn(mobile: String = "9876543210", password: String = "atul@123") {
        if (!::scenario.isInitialized) scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor(text(R.string.login_action))
        fields(mobile, password)
        click(text(R.string.login_action))
        waitFor(text(R.string.tab_chats))
    }

    /** Signs in and opens the chat named [name] from Home. */
    fun openChat(name: String) {
        signIn()
        waitFor(name)
        click(name)
        waitFor(text(R.string.chat_hint))
    }

    fun openSettings(page: Int? = null) {
        signIn()
        click(text(R.string.tab_settings))
        if (page != null) {
            waitFor(text(page))
            click(text(page))
        }
    }
}
