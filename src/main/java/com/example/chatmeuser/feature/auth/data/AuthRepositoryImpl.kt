/*
 * Signs the user in and out against the auth API. login saves the session from the server's reply,
 * then refreshes the inbox and syncs the push token and the location, in that order. It maps 404
 * and 401 to localized messages, while other errors and exceptions pass through unchanged. logout
 * reverses this: it unregisters the push token first, then clears local inbox data and the
 * session.
 */
package com.example.chatmeuser.feature.auth.data

import android.content.Context
import com.example.chatmeuser.R
import com.example.chatmeuser.core.datastore.Session
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.location.UserLocationRepository
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import com.example.chatmeuser.core.push.PushTokenRepository
import com.example.chatmeuser.feature.auth.domain.AuthRepository
import com.example.chatmeuser.feature.auth.domain.User
import com.example.chatmeuser.feature.home.data.InboxRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val authApi: AuthApi,
    private val safeApiCaller: SafeApiCaller,
    private val sessionManager: SessionManager,
    private val inboxRepository: InboxRepository,
    private val userLocationRepository: UserLocationRepository,
    private val pushTokenRepository: PushTokenRepository,
    @ApplicationContext private val context: Context,
) : AuthRepository {

    override suspend fun login(mobile: String, password: String): NetworkResult<User> =
        when (val result = safeApiCaller.call { authApi.login(LoginRequestDto(mobile = mobile, password = password)) }) {
            is NetworkResult.Success -> {
                // result.data is the response envelope; its own data holds the token and the user.
                val data = result.data.data
                // The session stores the server's numeric user id as a string.
                sessionManager.saveSession(
                    Session(
                        token = data.token,
                        userId = data.user.id.toString(),
                        name = data.user.name,
                        avatarUrl = data.user.avatarUrl,
                    ),
                )
                // The new user's inbox, device token and location follow the sign-in.
                inboxRepository.refresh()
                pushTokenRepository.syncToken()
                userLocationRepository.syncLocation()
                // Returned only after the three calls above have returned, so the caller continues
                // with them done.
                NetworkResult.Success(data.user.toDomain())
            }
            // The server refuses an unknown mobile with 404 and a wrong password with 401.
            is NetworkResult.Error -> when (result.code) {
                // Only the message is replaced; the code is kept, so callers can still tell the
                // cases apart.
                404 -> NetworkResult.Error(result.code, context.getString(R.string.login_wrong_mobile))
                401 -> NetworkResult.Error(result.code, context.getString(R.string.login_wrong_password))
                else -> result
            }
            is NetworkResult.Exception -> result
        }

    override suspend fun logout() {
        // Runs first, while the session is still stored.
        pushTokenRepository.unregisterToken()
        inboxRepository.clearLocalData()
        // Cleared last, after the local inbox data.
        sessionManager.clearSession()
    }
}
