package com.example.chatmeuser.core.datastore

/** [hydrated] turns true once the stored preferences have been read; [session] is null when signed out. */
data class SessionLoad(
    val hydrated: Boolean,
    val session: Session?,
)
