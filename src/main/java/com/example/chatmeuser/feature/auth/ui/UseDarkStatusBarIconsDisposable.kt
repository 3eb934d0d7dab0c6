package com.example.chatmeuser.feature.auth.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

/** Restores the previous status-bar icon appearance when the login screen leaves composition. */
class UseDarkStatusBarIconsDisposable(
    private val controller: WindowInsetsControllerCompat,
    private val previous: Boolean,
) : DisposableEffectResult {
    /**
     * Passes back the value captured at construction when the screen leaves composition.
     */
    override fun dispose() {
        controller.isAppearanceLightStatusBars = previous
    }
}
