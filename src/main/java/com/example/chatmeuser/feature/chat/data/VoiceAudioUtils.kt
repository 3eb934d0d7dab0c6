/*
 * Reads a voice clip's duration and picks a playable source from a message's display URL or stored
 * URL; local files under 512 bytes count as unusable.
 */
package com.example.chatmeuser.feature.chat.data

import android.media.MediaMetadataRetriever
import android.net.Uri
import java.io.File

internal fun readAudioDurationSeconds(file: File): Int? {
    // A missing file or one under 512 bytes gives null without opening the retriever.
    if (!file.exists() || file.length() < 512L) return null
    return runCatching {
        MediaMetadataRetriever().use { mmr ->
            mmr.setDataSource(file.absolutePath)
            // The duration is stored in milliseconds as text, so 2500 becomes 2 seconds; any
            // failure during retrieval becomes null through runCatching.
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull()
                ?.let { (it / 1000L).toInt().coerceAtLeast(0) }
        }
    }.getOrNull()
}

fun resolveVoicePlaybackLocalPath(mediaDisplayUrl: String?, mediaUrl: String?): String? {
    // The display URL is tried before the media URL. A remote URL returns at once without a check,
    // and a local path returns only when its file is present and large enough.
    for (raw in listOfNotNull(mediaDisplayUrl, mediaUrl)) {
        when {
            raw.startsWith("file://") ->
                Uri.parse(raw).path?.let { path ->
                    val f = File(path)
                    if (f.exists() && f.length() >= 512L) return f.absolutePath
                }
            raw.startsWith("http://") || raw.startsWith("https://") -> return raw
            raw.startsWith("/") -> {
                val f = File(raw)
                if (f.exists() && f.length() >= 512L) return f.absolutePath
            }
        }
    }
    return null
}
