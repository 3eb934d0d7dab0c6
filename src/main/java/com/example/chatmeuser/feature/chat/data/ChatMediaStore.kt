package com.example.chatmeuser.feature.chat.data

import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Chat media kept on the device: downloads for offline viewing and copies of picked files. */
@Singleton
class ChatMediaStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val okHttpClient: OkHttpClient,
) {
    /** Downloads [url] for one message into the app's files; null when it can't be fetched. */
    suspend fun download(url: String, conversationId: Long, messageId: Long): File? =
        withContext(Dispatchers.IO) {
            val dir = File(context.filesDir, "chat-media/$conversationId").apply { mkdirs() }
            val name = url.substringBefore('?').substringAfterLast('/')
            val target = File(dir, "$messageId-$name")
            if (target.length() > 0L) return@withContext target
            runCatching {
                okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body?.takeIf { response.isSuccessful } ?: return@use null
                    val part = File(dir, "${target.name}.part")
                    body.byteStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                    target.takeIf { part.renameTo(it) }
                }
            }.getOrNull()
        }

    /** Copies a picked or shared [uri] into the cache, named [prefix]-time, for preparing and sending. */
    suspend fun importUri(uri: Uri, prefix: String = "pick"): File? = withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, "chat-outbox").apply { mkdirs() }
        val target = File(dir, "$prefix-${System.currentTimeMillis()}.jpg")
        runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
                target
            }
        }.getOrNull()
    }

    /** A new file for a voice recording. */
    fun newOutboxFile(prefix: String, extension: String): File {
        val dir = File(context.cacheDir, "chat-outbox").apply { mkdirs() }
        return File(dir, "$prefix-${System.currentTimeMillis()}.$extension")
    }

    /** A new file the camera app writes to, shared through the FileProvider's camera path. */
    fun newCameraFile(): File {
        val dir = File(context.cacheDir, "camera").apply { mkdirs() }
        return File(dir, "cam-${System.currentTimeMillis()}.jpg")
    }
}
