/*
 * Declares Retrofit suspend calls: one fetches the upload status, and the other posts a presign
 * request and returns its envelope.
 */
package com.example.chatmeuser.feature.chat.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** GET /uploads/status and POST /uploads/presign. */
interface UploadApi {
    @GET("uploads/status")
    suspend fun status(): UploadStatusEnvelopeDto

    @POST("uploads/presign")
    suspend fun presign(@Body body: PresignRequestDto): PresignEnvelopeDto
}
