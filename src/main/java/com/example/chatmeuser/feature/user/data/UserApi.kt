/*
 * Declares Retrofit suspend calls that change the users/me resource. Every call returns a user
 * envelope except the password change, which returns a login envelope.
 */
package com.example.chatmeuser.feature.user.data

import com.example.chatmeuser.feature.auth.data.LoginEnvelopeDto
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part

interface UserApi {
    @PATCH("users/me")
    suspend fun updateProfile(@Body body: UpdateProfileRequestDto): UserEnvelopeDto

    @PATCH("users/me/password")
    suspend fun changePassword(@Body body: ChangePasswordRequestDto): LoginEnvelopeDto

    @Multipart
    @POST("users/me/avatar")
    suspend fun uploadAvatarMultipart(@Part avatar: MultipartBody.Part): UserEnvelopeDto

    /**
     * Posts to the same path as the multipart upload, but sends an avatar key in a JSON body
     * instead of a file part.
     */
    @POST("users/me/avatar")
    suspend fun setAvatarKey(@Body body: AvatarKeyRequestDto): UserEnvelopeDto

    @PATCH("users/me/location")
    suspend fun updateLocation(@Body body: UpdateLocationRequestDto): UserEnvelopeDto
}
