/*
 * Copies images that other apps share as content URIs into a share-inbox folder and prepares each
 * copy for upload. materializeForSend runs on the IO dispatcher and maps each URI through
 * materializeOne, which picks a MIME type, copies the stream and passes the file to
 * ChatImageProcessor. A URI failing at any step is dropped, so the list can be shorter than the
 * input.
 */
package com.example.chatmeuser.core.share

import android.content.Context
import android.net.Uri
import com.example.chatmeuser.core.util.DispatcherProvider
import com.example.chatmeuser.feature.chat.data.ChatImageProcessor
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext

/**
 * Copies the `content://` URIs that other apps share into local files
 * and prepares them for sending through [ChatImageProcessor].
 */
@Singleton
class ShareOutboundPreparer @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val chatImageProcessor: ChatImageProcessor,
    private val dispatchers: DispatcherProvider,
) {

    suspend fun materializeForSend(uris: List<Uri>): List<File> = withContext(dispatchers.io) {
        uris.mapNotNull { materializeOne(it) }
    }

    private fun materializeOne(uri: Uri): File? = runCatching {
        // A missing or blank type falls back to image/jpeg.
        val mime = context.contentResolver.getType(uri)?.ifBlank { null } ?: "image/jpeg"
        // Because runCatching is inline, this return null leaves materializeOne itself; any thrown
        // exception also ends as null.
        val source = copyUriToShareInbox(uri, mime) ?: return null
        chatImageProcessor.prepareForUpload(source, mime, true)
            .file
    }.getOrNull()

    private fun copyUriToShareInbox(uri: Uri, mimeType: String): File? {
        // Matching is by substring: image/png gives png, while any type naming none of gif, png or
        // webp gives jpg.
        val ext = when {
            mimeType.contains("gif", ignoreCase = true) -> "gif"
            mimeType.contains("png", ignoreCase = true) -> "png"
            mimeType.contains("webp", ignoreCase = true) -> "webp"
            else -> "jpg"
        }
        val dir = File(context.filesDir, "share-inbox").apply { if (!exists()) mkdirs() }
        val out = File(dir, "share-${System.nanoTime()}-${uri.hashCode()}.$ext")
        context.contentResolver.openInputStream(uri)?.use { input ->
            out.outputStream().use { output -> input.copyTo(output) }
        } ?: return null
        // A zero-byte copy yields null but stays on disk.
        return out.takeIf { it.exists() && it.length() > 0L }
    }
}
