package com.example.chatmeuser.core.datastore

/** The signed-in user as stored on the device; [token] is the bearer token in plain text. */
data class Session(
    val token: String,
    val userId: String,
    val name: String,
    val avatarUrl: String?,
)
