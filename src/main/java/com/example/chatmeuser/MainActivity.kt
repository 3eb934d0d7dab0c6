package com.example.chatmeuser

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.chatmeuser.core.datastore.SessionLoad
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.locale.LocaleManager
import com.example.chatmeuser.core.preferences.AppPreferencesRepository
import com.example.chatmeuser.core.preferences.AppThemeMode
import com.example.chatmeuser.core.push.NotificationDeepLinkHandler
import com.example.chatmeuser.core.push.PushNotificationHelper
import com.example.chatmeuser.core.push.PushPermissionAndSync
import com.example.chatmeuser.core.push.PushTokenRepository
import com.example.chatmeuser.core.push.captureNotificationIntent
import com.example.chatmeuser.core.share.ShareIncomingCoordinator
import com.example.chatmeuser.core.share.canReadShareUri
import com.example.chatmeuser.core.share.resetShareLaunchIntentIfNeeded
import com.example.chatmeuser.core.ui.theme.ChatMeTheme
import com.example.chatmeuser.core.update.AppUpdatePrompt
import com.example.chatmeuser.feature.auth.ui.LoginScreen
import com.example.chatmeuser.feature.chat.ui.ChatScreen
import com.example.chatmeuser.feature.home.ui.HomeScreen
import com.example.chatmeuser.feature.home.ui.ShareFlowOverlay
import com.example.chatmeuser.navigation.ChatRoute
import com.example.chatmeuser.navigation.Home
import com.example.chatmeuser.navigation.Login
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var localeManager: LocaleManager
    @Inject lateinit var shareIncomingCoordinator: ShareIncomingCoordinator
    @Inject lateinit var pushNotificationHelper: PushNotificationHelper
    @Inject lateinit var pushTokenRepository: PushTokenRepository
    @Inject lateinit var appPreferences: AppPreferencesRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        // The manifest starts on the splash window theme; the app theme replaces it once running.
        setTheme(R.style.Theme_ChatMeUser)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        lifecycleScope.launch {
            val locale = localeManager.currentLocale()
            if (AppCompatDelegate.getApplicationLocales().toLanguageTags() != locale.tag) {
                localeManager.applyLocaleToApplication(locale)
            }
        }
        // A share that starts the app is new; a restored activity or a relaunch from recents brings
        // back an intent that may have been handled already.
        val launchIntent = intent
        val newShare = savedInstanceState == null &&
            launchIntent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == 0
        lifecycleScope.launch {
            shareIncomingCoordinator.awaitShareStateHydrated()
            if (newShare) shareIncomingCoordinator.prepareForNewShareIntent()
            if (!shareIncomingCoordinator.shouldIgnoreShareIntent()) {
                shareIncomingCoordinator.handleShareIntent(launchIntent) { canReadShareUri(it) }
            }
            resetShareLaunchIntentIfNeeded()
        }
        // A tapped notification opens its chat once; a restored activity still holds that intent.
        if (savedInstanceState == null) captureNotificationIntent(launchIntent)
        setContent {
            val themeMode by appPreferences.themeMode.collectAsStateWithLifecycle(AppThemeMode.SYSTEM)
            val sessionLoad by sessionManager.sessionLoad
                .collectAsStateWithLifecycle(SessionLoad(hydrated = false, session = null))
            val darkTheme = when (themeMode) {
                AppThemeMode.LIGHT -> false
                AppThemeMode.DARK -> true
                AppThemeMode.SYSTEM -> isSystemInDarkTheme()
            }
            ChatMeTheme(darkTheme = darkTheme) {
                // Until the stored session has been read, the splash background stays on screen.
                if (sessionLoad.hydrated) {
                    ChatMeNavHost(signedIn = sessionLoad.session != null)
                    PushPermissionAndSync(
                        enabled = sessionLoad.session != null,
                        onSyncToken = { lifecycleScope.launch { pushTokenRepository.syncToken() } },
                    )
                }
                AppUpdatePrompt()
            }
        }
    }

    /** A share into the running app is always new; with a chat open its images go straight in. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        captureNotificationIntent(intent)
        lifecycleScope.launch {
            shareIncomingCoordinator.awaitShareStateHydrated()
            shareIncomingCoordinator.handleShareIntent(intent) { canReadShareUri(it) }
            resetShareLaunchIntentIfNeeded()
        }
    }
}

@Composable
private fun ChatMeNavHost(signedIn: Boolean) {
    val navController = rememberNavController()
    val startDestination: Any = remember { if (signedIn) Home else Login }
    // A session that ends while the app runs (log out, or a refused token) leads back to Login.
    LaunchedEffect(signedIn) {
        if (!signedIn && navController.currentDestination?.hasRoute<Login>() == false) {
            navController.navigate(Login) {
                popUpTo(navController.graph.id) { inclusive = true }
            }
        }
    }
    NavHost(navController = navController, startDestination = startDestination) {
        composable<Login> {
            LoginScreen(
                onLoggedIn = {
                    navController.navigate(Home) {
                        popUpTo(Login) { inclusive = true }
                    }
                },
            )
        }
        composable<Home> {
            HomeScreen(onOpenChat = { route -> navController.navigate(route) })
        }
        composable<ChatRoute> {
            ChatScreen(onBack = { navController.popBackStack() })
        }
    }
    // Signed out, a tapped notification waits in PendingNotificationStore until login opens Home.
    NotificationDeepLinkHandler(navController, enabled = signedIn)
    // Signed out, a shared image waits in the coordinator until login opens Home.
    if (signedIn) {
        ShareFlowOverlay(navController, onOpenChatAfterShare = { route -> navController.navigate(route) })
    }
}
