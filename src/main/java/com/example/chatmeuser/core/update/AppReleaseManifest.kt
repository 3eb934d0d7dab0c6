package com.example.chatmeuser.core.update

import kotlinx.serialization.Serializable

/** The release manifest at APP_UPDATE_MANIFEST_URL: the newest build and where its APK is. */
@Serializable
data class AppReleaseManifest(
    val versionCode: Int,
    val versionName: String? = null,
    val apkUrl: String,
    val notes: String? = null,
)
