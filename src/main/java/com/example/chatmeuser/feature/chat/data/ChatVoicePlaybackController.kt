/*
 * Keeps at most one MediaPlayer alive and publishes the id of the message it is playing through
 * playingMessageId. toggle stops whatever is playing and resolves a source. If that source is
 * http(s), fetch downloads it into the cache. The player is then prepared synchronously and
 * started. stop releases the player and clears the id, and it is also set as the completion
 * listener, so the id resets when a clip ends on its own.
 */
package com.example.chatmeuser.feature.chat.data

import android.content.Context
import android.media.MediaPlayer
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Plays one voice message at a time: the local file when there is one, else the server's copy. */
@Singleton
class ChatVoicePlaybackController @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
) {
    /**
     * Set only after setDataSource, prepare and start have all succeeded inside apply; stop
     * releases it and sets it back to null.
     */
    private var player: MediaPlayer? = null
    private val _playingMessageId = MutableStateFlow<Long?>(null)
    val playingMessageId: StateFlow<Long?> = _playingMessageId.asStateFlow()

    /** Starts [messageId], or stops it when it is playing; false when it can't be played. */
    suspend fun toggle(messageId: Long, displayUrl: String?, mediaUrl: String?): Boolean {
        // Pressing the message that is already playing stops it and reports success, which is what
        // makes the call a toggle.
        if (_playingMessageId.value == messageId) {
            stop()
            return true
        }
        // Any other clip is stopped first, so two players never overlap.
        stop()
        val source = resolveVoicePlaybackLocalPath(displayUrl, mediaUrl) ?: return false
        // Any source that starts with "http", https included, is downloaded through fetch; any
        // other string goes to MediaPlayer as a file path. A failed download returns false, with
        // the playing state already cleared.
        val path = if (source.startsWith("http")) fetch(messageId, source) ?: return false else source
        return runCatching {
            player = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener { stop() }
                prepare()
                start()
            }
            // The id is published only after start succeeds; on any exception onFailure calls
            // stop, which leaves the id null and makes toggle return false.
            _playingMessageId.value = messageId
        }.onFailure { stop() }.isSuccess
    }

    fun stop() {
        player?.release()
        player = null
        _playingMessageId.value = null
    }

    /** The server's file, downloaded with the app's authorised client into the cache. */
    private suspend fun fetch(messageId: Long, url: String): String? = withContext(Dispatchers.IO) {
        // The cache file is named after the message id, so playing the same message again reuses
        // it.
        val file = File(context.cacheDir, "voice-$messageId.m4a")
        // A file of 512 bytes or more is taken as already downloaded; a missing file has length 0,
        // so it is fetched, and a shorter one is fetched again and overwritten.
        if (file.length() >= 512L) return@withContext file.absolutePath
        runCatching {
            okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.takeIf { response.isSuccessful } ?: return@use null
                body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                file.absolutePath
            }
        }.getOrNull()
    }
}
