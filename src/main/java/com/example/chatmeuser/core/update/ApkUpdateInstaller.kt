/*
 * Fetches an update APK with the upload client, whose longer timeouts suit large files. The APK is
 * written to a fixed file in the cache, then handed to the system package installer through a
 * FileProvider content URI. download runs on the IO dispatcher and must finish before install is
 * given the returned file.
 */
package com.example.chatmeuser.core.update

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.example.chatmeuser.core.util.DispatcherProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/** Downloads an update APK into the FileProvider's `updates/` cache path and opens the installer. */
class ApkUpdateInstaller @Inject constructor(
    @ApplicationContext private val context: Context,
    @Named("upload") private val http: OkHttpClient,
    private val dispatchers: DispatcherProvider,
) {

    /** Reports progress from 0 to 1 when the size is known; throws IOException on any failure. */
    suspend fun download(url: String, onProgress: (Float) -> Unit): File = withContext(dispatchers.io) {
        // One fixed file name, so each download overwrites the previous APK.
        val file = File(File(context.cacheDir, "updates").apply { mkdirs() }, "update.apk")
        try {
            // execute blocks the thread, which is why the body runs on the IO dispatcher; use
            // closes the response.
            http.newCall(Request.Builder().url(url).get().build()).execute().use { res ->
                if (!res.isSuccessful) throw IOException("HTTP ${res.code}")
                val body = res.body ?: throw IOException("Empty response")
                // contentLength is -1 when the server sends no length, and then no progress is
                // reported.
                val total = body.contentLength()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // For example, 5 MB read of a 20 MB body reports 0.25. The callback
                            // runs on the IO thread, not the main thread.
                            if (total > 0) onProgress(done.toFloat() / total)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // A failed download deletes the partial file, so install is never given a truncated
            // APK.
            file.delete()
            throw e
        }
        file
    }

    fun install(apk: File) {
        // The authority must match the FileProvider declared in the app's manifest, or
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apk)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because the activity is started from the application context.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
