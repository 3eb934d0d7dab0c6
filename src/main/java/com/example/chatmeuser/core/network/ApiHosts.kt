package com.example.chatmeuser.core.network

import com.example.chatmeuser.BuildConfig

/**
 * The server addresses: BuildConfig's settings, each overridable by one system property so that
 * runs and tests reach a server on this machine.
 */
object ApiHosts {
    const val API_BASE_URL_PROPERTY = "chatme.apiBaseUrl"
    const val UPDATE_MANIFEST_URL_PROPERTY = "chatme.updateManifestUrl"

    /** Scheme, host and port of the API, e.g. `https://api.sample-chat.example`, no trailing slash. */
    val apiBaseUrl: String
        get() = setting(API_BASE_URL_PROPERTY, BuildConfig.API_BASE_URL).trimEnd('/')

    /** Retrofit's base URL: the API's `/api/v1/` path. */
    val retrofitBaseUrl: String
        get() = "$apiBaseUrl/api/v1/"

    val updateManifestUrl: String
        get() = setting(UPDATE_MANIFEST_URL_PROPERTY, BuildConfig.APP_UPDATE_MANIFEST_URL)

    private fun setting(property: String, default: String): String =
        System.getProperty(property)?.takeIf { it.isNotBlank() } ?: default
}
