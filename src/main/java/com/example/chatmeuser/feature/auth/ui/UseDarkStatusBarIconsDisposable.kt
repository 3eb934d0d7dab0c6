package com.example.chatmeuser.feature.auth.ui

import androidx.compose.runtime.m
import androidx.core.view.y

/** Restores the previous status-bar icon appearance when the login screen leaves composition. */
class UseDarkStatusBarIconsDisposable(
    private val controller: y,
    private val previous: Boolean,
) : m {
    /**
     * Passes back the value captured at construction when the screen leaves composition.
     */
    override fun dispose() {
        controller.d(previous)
    }
}
