/*
 * Uploads avatar and message media either straight to object storage through a presigned URL or,
 * when storage is off or that path fails, hands back the local file as a multipart descriptor for
 * the caller to send. Whether storage is on is fetched once and cached in storageEnabled. Any
 * failed presigned upload sets it to false, so later calls on this singleton skip storage. The
 * presigned path requests a presign, PUTs the file with the returned headers, and yields the
 * object key.
 */
package com.example.chatmeuser.feature.chat.data

import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

@Singleton
class MediaUploader @Inject constructor(
    private val uploadApi: UploadApi,
    private val safeApiCaller: SafeApiCaller,
    @Named("upload") private val uploadClient: OkHttpClient,
) {
    // Cached result of the storage status check; reset to false once a presigned upload fails.
    private var storageEnabled: Boolean? = null

    suspend fun isObjectStorageEnabled(): Boolean {
        // A cached false is returned too, so the status endpoint is queried only while nothing is
        // cached.
        storageEnabled?.let { return it }
        val result = safeApiCaller.call { uploadApi.status() }
        // A network error or a missing data field counts as disabled, and that answer is cached as
        // well.
        val enabled = result is NetworkResult.Success && result.data.data?.enabled == true
        storageEnabled = enabled
        return enabled
    }

    suspend fun uploadAvatar(file: File, mimeType: String): UploadedMedia {
        if (isObjectStorageEnabled()) {
            uploadViaPresign(
                purpose = "avatar",
                file = file,
                mimeType = mimeType,
                conversationId = null,
            ).getOrNull()?.let { return it }
            // After one presign or PUT failure, every later upload goes straight to the local
            // multipart fallback.
            storageEnabled = false
        }
        return UploadedMedia.LocalMultipart(file, mimeType)
    }

    suspend fun uploadMessageMedia(
        purpose: String,
        file: File,
        mimeType: String,
        conversationId: Long,
    ): Result<UploadedMedia> {
        if (isObjectStorageEnabled()) {
            uploadViaPresign(
                purpose = purpose,
                file = file,
                mimeType = mimeType,
                conversationId = conversationId,
            ).getOrNull()?.let { return Result.success(it) }
            storageEnabled = false
        }
        // Both paths return success, so callers never see a failure from this method.
        return Result.success(UploadedMedia.LocalMultipart(file, mimeType))
    }

    private suspend fun uploadViaPresign(
        purpose: String,
        file: File,
        mimeType: String,
        conversationId: Long?,
    ): Result<UploadedMedia> {
        val presign = safeApiCaller.call {
            uploadApi.presign(
                PresignRequestDto(
                    purpose,
                    mimeType,
                    file.name,
                    conversationId,
                ),
            )
        }
        if (presign !is NetworkResult.Success) {
            return Result.failure(IllegalStateException("Could not prepare upload"))
        }
        val body = presign.data.data
        val requestBody = file.asRequestBody(mimeType.toMediaType())
        val requestBuilder = Request.Builder()
            .url(body.uploadUrl)
            .put(requestBody)
        // header() replaces any earlier value with the same name, so the presign response's
        // headers are sent exactly as given.
        body.headers?.forEach { (name, value) ->
            requestBuilder.header(name, value)
        }
        val response = runCatching {
            // execute() blocks, so it runs on the IO dispatcher, and a thrown exception becomes a
            // failed Result.
            withContext(Dispatchers.IO) { uploadClient.newCall(requestBuilder.build()).execute() }
        }.getOrNull() ?: return Result.failure(IllegalStateException("Upload failed"))
        // use closes the response whether or not the status was successful.
        response.use {
            if (!it.isSuccessful) {
                return Result.failure(IllegalStateException("Upload failed"))
            }
        }
        return Result.success(UploadedMedia.RemoteKey(body.key, mimeType))
    }
}
