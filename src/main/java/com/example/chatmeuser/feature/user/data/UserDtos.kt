/*
 * Serializable bodies for the user API: requests for a name update, a password change and an
 * avatar key, plus an envelope whose data carries one user.
 */
package com.example.chatmeuser.feature.user.data

import com.example.chatmeuser.feature.auth.data.UserDto
import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileRequestDto(
    val name: String,
)

@Serializable
data class ChangePasswordRequestDto(
    val currentPassword: String,
    val newPassword: String,
)

@Serializable
data class AvatarKeyRequestDto(
    val key: String,
)

@Serializable
data class UserEnvelopeDto(
    val data: UserDto,
)
