package com.example.chatmeuser.feature.auth.domain

import com.example.chatmeuser.core.network.NetworkResult

interface AuthRepository {

    /** Signs in with a 10-digit mobile number and password; on success the session is saved. */
    suspend fun login(mobile: String, password: String): NetworkResult<User>

    /** Signs out: the device token leaves the server, then the local inbox and the session go. */
    suspend fun logout()
}
