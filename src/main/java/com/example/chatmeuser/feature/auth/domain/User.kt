package com.example.chatmeuser.feature.auth.domain

/** The signed-in user as the app uses it. */
data class User(
    val id: Long,
    val name: String,
    val avatarUrl: String?,
    val role: String?,
    val mobile: String?,
)
