/*
 * Wraps each user API call in safeApiCaller, so it returns a NetworkResult instead of throwing. On
 * success it writes the returned user, or the new session, into SessionManager. An avatar change
 * first copies the picked content into the cache and runs it through the image processor. The file
 * is then uploaded, and the server is told about it by one of two paths, depending on what the
 * uploader returned.
 */
package com.example.chatmeuser.feature.user.data

import android.content.Context
import android.net.Uri
import com.example.chatmeuser.core.datastore.Session
import com.example.chatmeuser.core.datastore.SessionManager
import com.example.chatmeuser.core.network.NetworkResult
import com.example.chatmeuser.core.network.SafeApiCaller
import com.example.chatmeuser.feature.auth.data.UserDto
import com.example.chatmeuser.feature.chat.data.ChatImageProcessor
import com.example.chatmeuser.feature.chat.data.MediaUploader
import com.example.chatmeuser.feature.chat.data.UploadedMedia
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The signed-in user's profile, password and photo. Each answer from the server updates the
 * stored session, so Home shows the new name and photo.
 */
@Singleton
class UserRepository @Inject constructor(
    private val userApi: UserApi,
    private val safeApiCaller: SafeApiCaller,
    private val sessionManager: SessionManager,
    private val mediaUploader: MediaUploader,
    private val imageProcessor: ChatImageProcessor,
    @ApplicationContext private val context: Context,
) {
    /**
     * The session gets the name and avatar the server sends back, not the name passed in.
     */
    suspend fun updateName(name: String): NetworkResult<UserDto> =
        safeApiCaller.call { userApi.updateProfile(UpdateProfileRequestDto(name = name)).data }
            .alsoOnSuccess { sessionManager.updateProfile(name = it.name, avatarUrl = it.avatarUrl) }

    /** The server checks the current password and answers with a fresh session. */
    suspend fun changePassword(currentPassword: String, newPassword: String): NetworkResult<Unit> {
        val result = safeApiCaller.call {
            userApi.changePassword(
                ChangePasswordRequestDto(currentPassword = currentPassword, newPassword = newPassword),
            )
        }
        // On success the whole session is replaced with the returned token and user, with the id
        // stored as a string. Failures are returned as they are, and the stored session is left
        // untouched.
        return when (result) {
            is NetworkResult.Success -> {
                val data = result.data.data
                sessionManager.saveSession(
                    Session(
                        token = data.token,
                        userId = data.user.id.toString(),
                        name = data.user.name,
                        avatarUrl = data.user.avatarUrl,
                    ),
                )
                NetworkResult.Success(Unit)
            }
            is NetworkResult.Error -> result
            is NetworkResult.Exception -> result
        }
    }

    /**
     * Copies the picked image, shrinks it, uploads it (object storage key, or the file itself as
     * multipart when storage is off) and stores the new avatar URL.
     */
    suspend fun updateAvatar(uri: Uri): NetworkResult<UserDto> {
        // Falls back to image/jpeg when the resolver reports no type. nanoTime gives each pick its
        // own cache file name.
        val mimeType = context.contentResolver.getType(uri) ?: "image/jpeg"
        val source = File(context.cacheDir, "avatar-${System.nanoTime()}")
        // A null stream makes the !! throw inside runCatching. Like any copy error, it comes back
        // as an Exception result, with an empty message when the throwable has none.
        val copied = runCatching {
            context.contentResolver.openInputStream(uri)!!.use { input ->
                source.outputStream().use { input.copyTo(it) }
            }
        }
        if (copied.isFailure) {
            return NetworkResult.Exception(
                message = copied.exceptionOrNull()?.message.orEmpty(),
                throwable = copied.exceptionOrNull()!!,
            )
        }
        // The processor's output file and MIME type are the ones uploaded.
        val prepared = imageProcessor.prepareForUpload(source, mimeType)
        // RemoteKey means the file is already in storage and only its key is sent. LocalMultipart
        // sends the file itself in an "avatar" form part.
        val result = when (val media = mediaUploader.uploadAvatar(prepared.file, prepared.mimeType)) {
            is UploadedMedia.RemoteKey -> safeApiCaller.call {
                userApi.setAvatarKey(AvatarKeyRequestDto(key = media.key)).data
            }
            is UploadedMedia.LocalMultipart -> safeApiCaller.call {
                val part = MultipartBody.Part.createFormData(
                    "avatar",
                    media.file.name,
                    media.file.asRequestBody(media.mimeType.toMediaType()),
                )
                userApi.uploadAvatarMultipart(part).data
            }
        }
        return result.alsoOnSuccess { sessionManager.updateProfile(name = it.name, avatarUrl = it.avatarUrl) }
    }

    /**
     * Runs block only on Success and returns the same result, so callers see the server's answer
     * unchanged.
     */
    private suspend fun <T> NetworkResult<T>.alsoOnSuccess(block: suspend (T) -> Unit): NetworkResult<T> {
        if (this is NetworkResult.Success) block(data)
        return this
    }
}
