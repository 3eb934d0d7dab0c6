package com.example.chatmeuser.feature.auth.ui

import androidx.compose.runtime.Composable

/** Preview content for the login screen: empty, filled and invalid-input states. */
internal object ComposableSingletons {

    /**
     * Default state, with every field left unset.
     */
    val emptyFormPreview: @Composable () -> Unit = {
        LoginContent(
            LoginUiState(),
            {},
        )
    }

    /**
     * Ten-digit mobile and a password: the submittable state.
     */
    val filledFormPreview: @Composable () -> Unit = {
        LoginContent(
            LoginUiState("9876543210", "1234"),
            {},
        )
    }

    /**
     * Two digits fail the 10-digit rule, so the mobile field shows its error text.
     */
    val invalidMobilePreview: @Composable () -> Unit = {
        LoginContent(
            LoginUiState(
                mobile = "12",
                mobileError = "Enter a 10-digit mobile number.",
            ),
            {},
        )
    }
}
