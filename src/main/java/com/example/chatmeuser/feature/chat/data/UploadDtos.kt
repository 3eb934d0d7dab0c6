/*
 * Request and response shapes for presigned uploads. A status call says whether uploads are
 * enabled. A presign request names the purpose, the mime type and the file. The answer gives an
 * upload URL, a storage key and optional headers.
 */
package com.example.chatmeuser.feature.chat.data

import java.io.File
import kotlinx.serialization.Serializable

/**
 * A missing enabled field decodes as false.
 */
@Serializable
data class UploadStatusDto(
    val enabled: Boolean = false,
)

@Serializable
data class UploadStatusEnvelopeDto(
    val data: UploadStatusDto? = null,
)

@Serializable
data class PresignRequestDto(
    val purpose: String,
    val mimeType: String,
    val fileName: String,
    val conversationId: Long? = null,
)

@Serializable
data class PresignDto(
    val uploadUrl: String,
    val key: String,
    val headers: Map<String, String>? = null,
)

@Serializable
data class PresignEnvelopeDto(
    val data: PresignDto,
)

/** Where an uploaded file ended up: stored by key, or still local for a multipart send. */
sealed interface UploadedMedia {
    data class LocalMultipart(val file: File, val mimeType: String) : UploadedMedia

    data class RemoteKey(val key: String, val mimeType: String) : UploadedMedia
}

data class PreparedChatImage(
    val file: File,
    val mimeType: String,
)
