package com.example.chatmeuser.core.network

import kotlinx.serialization.Serializable

/** The server's error body, e.g. `{"message": "Invalid mobile or password"}`. */
@Serializable
data class ApiErrorDto(
    val message: String? = null,
    val error: String? = null,
) {
    fun readableMessage(): String? =
        message?.trim()?.takeIf { it.isNotBlank() } ?: error?.trim()?.takeIf { it.isNotBlank() }
}
