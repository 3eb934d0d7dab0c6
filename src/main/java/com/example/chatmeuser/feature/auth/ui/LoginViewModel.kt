/*
 * Runs the login screen. onAction routes typed text, the password toggle and submit into
 * LoginUiState, while one-off outcomes (navigation, error messages, dialing the admin) go out as
 * LoginEvents through a buffered channel. submit validates both fields locally and calls
 * AuthRepository.login only when both pass. isLoading blocks repeat submits until the result
 * arrives. onContactClick looks up the support number and emits either a dial event or an
 * unavailable event.
 */
package com.example.chatmeuser.feature.auth.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chatmeuser.R
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.feature.auth.domain.AuthRepository
import com.example.chatmeuser.feature.home.data.AdminSupportContactRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The login form: the 10-digit mobile number and the password, with their errors. */
data class LoginUiState(
    val mobile: String = "",
    val password: String = "",
    val mobileError: String? = null,
    val passwordError: String? = null,
    val formError: String? = null,
    val isLoading: Boolean = false,
    val isPasswordVisible: Boolean = false,
)

/**
 * One-shot outcomes sent through the channel rather than held in state, so each is received once
 * and not replayed.
 */
sealed interface LoginEvent {
    data object NavigateToHome : LoginEvent
    data class ShowError(val message: String) : LoginEvent
    data object AdminPhoneUnavailable : LoginEvent
    data class DialAdmin(val number: String) : LoginEvent
}

/**
 * User input that onAction dispatches.
 */
sealed interface LoginAction {
    data class MobileChanged(val value: String) : LoginAction
    data class PasswordChanged(val value: String) : LoginAction
    data object TogglePassword : LoginAction
    data object Submit : LoginAction
}

/**
 * After whitespace is removed the mobile must be exactly this many digits; for example "98765
 * 43210" becomes ten digits and passes.
 */
private const val MOBILE_LENGTH = 10
/**
 * A shorter password gets the minimum-length error, with this number passed into the string.
 */
private const val MIN_PASSWORD_LENGTH = 4

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val adminSupportContactRepository: AdminSupportContactRepository,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    /**
     * BUFFERED lets trySend in submit succeed without a collector waiting, until the buffer is
     * full.
     */
    private val _events = Channel<LoginEvent>(Channel.BUFFERED)
    val events: Flow<LoginEvent> = _events.receiveAsFlow()

    /**
     * Editing a field clears that field's error and the form error, but leaves the other field's
     * error in place.
     */
    fun onAction(action: LoginAction) {
        when (action) {
            is LoginAction.MobileChanged ->
                _state.update { it.copy(mobile = action.value, mobileError = null, formError = null) }
            is LoginAction.PasswordChanged ->
                _state.update { it.copy(password = action.value, passwordError = null, formError = null) }
            LoginAction.TogglePassword ->
                _state.update { it.copy(isPasswordVisible = !it.isPasswordVisible) }
            LoginAction.Submit -> submit()
        }
    }

    /**
     * A null number from the repository means no support phone is available, which becomes
     * AdminPhoneUnavailable.
     */
    fun onContactClick() {
        viewModelScope.launch {
            val number = adminSupportContactRepository.dialPhone()
            _events.send(if (number == null) LoginEvent.AdminPhoneUnavailable else LoginEvent.DialAdmin(number))
        }
    }

    private fun submit() {
        val current = _state.value
        // Submit is ignored while a login is running.
        if (current.isLoading) return
        // Whitespace is removed, and this cleaned value, not the typed text, is what gets sent.
        val mobile = current.mobile.filterNot { it.isWhitespace() }
        val password = current.password
        val mobileError = when {
            mobile.isEmpty() -> context.getString(R.string.login_mobile_required)
            // Non-empty but wrong, for example 9 digits, or 10 characters that include a letter.
            mobile.length != MOBILE_LENGTH || !mobile.all { it.isDigit() } ->
                context.getString(R.string.login_mobile_invalid)
            else -> null
        }
        val passwordError = when {
            // The password is not trimmed, so spaces count toward its length.
            password.isEmpty() -> context.getString(R.string.login_password_required)
            password.length < MIN_PASSWORD_LENGTH ->
                context.getString(R.string.login_password_min, MIN_PASSWORD_LENGTH)
            else -> null
        }
        // Both errors are set on their fields, but the message event carries only one: the mobile
        // error if there is one, otherwise the password error.
        if (mobileError != null || passwordError != null) {
            _state.update { it.copy(mobileError = mobileError, passwordError = passwordError, formError = null) }
            // trySend is used because submit doesn't suspend; with a buffered channel it fails
            // only when the buffer is full.
            _events.trySend(LoginEvent.ShowError(mobileError ?: passwordError.orEmpty()))
            return
        }
        // Set before the launch, so a second Submit that arrives right away is rejected by the
        // check above.
        _state.update { it.copy(isLoading = true, formError = null) }
        viewModelScope.launch {
            // The cleaned mobile is sent, not the text as typed.
            when (val result = authRepository.login(mobile, password)) {
                is NetworkResult.Success -> {
                    _state.update { it.copy(isLoading = false) }
                    // Loading is cleared before the navigation event goes out.
                    _events.send(LoginEvent.NavigateToHome)
                }
                is NetworkResult.Error -> fail(result.message)
                is NetworkResult.Exception -> fail(result.message)
            }
        }
    }

    /**
     * Server errors and exceptions both end here: the message is shown on the form and sent as an
     * event.
     */
    private suspend fun fail(message: String) {
        _state.update { it.copy(isLoading = false, formError = message) }
        _events.send(LoginEvent.ShowError(message))
    }
}
