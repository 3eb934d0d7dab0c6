/*
 * Turns a message's stored media reference into a loadable URL. Local file paths pass through,
 * absolute http(s) URLs keep their path but lose a localhost host, and relative paths go under the
 * API base's /api/v1 prefix.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.network.ApiHosts
import java.net.URI

fun resolveMessageMediaUrl(mediaUrl: String?, mediaPath: String? = null): String? {
    val raw = mediaUrl?.trim().orEmpty()
    if (raw.startsWith("file://") || raw.startsWith("/data/")) return raw
    if (raw.startsWith("http://") || raw.startsWith("https://")) {
        return rewriteStaleHost(raw)
    }

    if (raw.startsWith("/")) {
        return buildApiUrl(raw)
    }

    // mediaPath is used only when mediaUrl matched no earlier branch, and a raw value without a
    // scheme also counts. For example, null plus chat/a.jpg becomes
    // base/api/v1/storage/chat/a.jpg.
    val path = mediaPath?.trim()
        ?.takeIf { it.isNotBlank() }
        ?: raw.takeIf { it.isNotEmpty() && !raw.contains("://") }

    if (path != null) {
        val cleaned = path.trimStart('/')
        return buildApiUrl("/storage/$cleaned")
    }

    if (raw.isBlank()) return null
    return raw
}

private fun buildApiUrl(path: String): String {
    val host = ApiHosts.apiBaseUrl.trimEnd('/')
    val normalizedPath = if (path.startsWith("/api/v1")) {
        path
    } else {
        "/api/v1${path.ensureLeadingSlash()}"
    }
    return "$host$normalizedPath"
}

private fun String.ensureLeadingSlash(): String =
    if (startsWith("/")) this else "/$this"

/**
 * Maps localhost / 127.0.0.1 URLs to the active API host.
 */
private fun rewriteStaleHost(url: String): String {
    return runCatching {
        val incoming = URI(url)
        val current = URI(ApiHosts.apiBaseUrl.trimEnd('/'))
        val host = incoming.host?.lowercase() ?: return@runCatching url
        if (host != "localhost" && host != "127.0.0.1") return@runCatching url

        // Scheme, host and port come from the API base, while path, query and fragment come from
        // the incoming URL. Parse errors return the URL as given.
        URI(
            current.scheme,
            null,
            current.host,
            current.port,
            incoming.path,
            incoming.query,
            incoming.fragment,
        ).toString()
    }.getOrDefault(url)
}
