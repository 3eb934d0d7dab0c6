/*
 * Collects the login screen's one-time events and maps each to one side effect: the navigation
 * callback, a long-press haptic, a short toast, or the dialer.
 */
package com.example.chatmeuser.feature.auth.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.example.chatmeuser.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * One-time side effects for the login screen: navigation, the error haptic, the "admin
 * unavailable" toast and dialing the admin.
 */
internal class LoginEventCollector(
    private val onLoggedIn: () -> Unit,
    private val haptic: HapticFeedback,
    private val context: Context,
) : FlowCollector<LoginEvent> {
    override suspend fun emit(value: LoginEvent) {
        // ShowError only triggers the haptic here, not a message; DialAdmin builds a tel: URI from
        // its number, and ACTION_DIAL opens the dialer without placing the call.
        when (value) {
            LoginEvent.NavigateToHome -> onLoggedIn()
            is LoginEvent.ShowError -> haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            // Toast text comes from a string resource.
            LoginEvent.AdminPhoneUnavailable -> Toast.makeText(
                context,
                context.getString(R.string.login_admin_phone_unavailable),
                Toast.LENGTH_SHORT,
            ).show()
            is LoginEvent.DialAdmin -> context.startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:${value.number}")),
            )
        }
    }
}
