/*
 * Decides which requests the interceptor may authorize.
 */
package com.example.chatmeuser.core.network

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * This is a substring match anywhere in the path, so a longer path containing one of these
 * segments also counts as public.
 */
internal fun String.isPublicAuthPath(): Boolean =
    contains("/auth/login") ||
        contains("/auth/refresh") ||
        contains("/auth/register") ||
        contains("/auth/admin/login") ||
        contains("/support-contact")

internal fun isApiHost(url: HttpUrl): Boolean {
    // If the base URL does not parse, every host counts as the API host.
    val apiHost = ApiHosts.apiBaseUrl.toHttpUrlOrNull()?.host ?: return true
    return url.host.equals(apiHost, ignoreCase = true)
}
