/*
 * Returned from a DisposableEffect, it restores the status bar icon appearance and colour that
 * were saved before the screen changed them.
 */
package com.example.chatmeuser.feature.chat.ui

import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

class StatusBarRestore(
    private val controller: WindowInsetsControllerCompat,
    private val previous: Boolean,
    private val window: Window,
    private val previousColor: Int,
) : DisposableEffectResult {
    override fun dispose() {
        controller.isAppearanceLightStatusBars = previous
        // statusBarColor is deprecated on newer Android versions; the suppression keeps this
        // restore free of warnings.
        @Suppress("DEPRECATION")
        window.statusBarColor = previousColor
    }
}
