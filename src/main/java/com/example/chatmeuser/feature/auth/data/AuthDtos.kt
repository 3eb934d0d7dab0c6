/*
 * Serializable login request and nested response (envelope, then token plus user), with a
 * positional mapper from the wire user to the domain User.
 */
package com.example.chatmeuser.feature.auth.data

import com.example.chatmeuser.feature.auth.domain.User
import kotlinx.serialization.Serializable

/** Maps the auth wire [UserDto] to the domain [User]. */
fun UserDto.toDomain(): User = User(
    id,
    name,
    avatarUrl,
    role,
    mobile,
)

@Serializable
data class LoginRequestDto(
    val mobile: String,
    val password: String,
)

@Serializable
data class LoginEnvelopeDto(
    val data: LoginDataDto,
)

@Serializable
data class LoginDataDto(
    val token: String,
    val user: UserDto,
)

/**
 * Only id and name must be present; the other fields default to null.
 */
@Serializable
data class UserDto(
    val id: Long,
    val name: String,
    val avatarUrl: String? = null,
    val role: String? = null,
    val mobile: String? = null,
)
